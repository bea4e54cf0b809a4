/*
 * Serializes an IHashCodes into the hashfilelist XML form that the v1.0 reader parses. write
 * builds a DOM document with the version and tool version attributes, an optional Base64
 * certificate, a check code element and one hashedfile element per map entry. It then hands the
 * document to ToolSet for output with UTF-8 named as the encoding. createHashedFile and
 * createHashCode attach Base64 text to elements through one lazily created codec.
 */
package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Hash files list v1.0 writer.
 * 
 */
public class HashCodesWriterImpl extends AbstractHashCodesDao implements IHashCodesWriter {

	private Base64 base64Encoder;

	public HashCodesWriterImpl() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	public void write(OutputStream out, IHashCodes hashCodes) throws IOException {
		Document doc = getDocumentBuilder().newDocument();
		Element root = doc.createElement("hashfilelist");
		root.setAttribute("version", String.valueOf(getVersion()));
		// String.valueOf on a float gives text such as "1.0", which the reader parses back with
		// Float.parseFloat.
		root.setAttribute("toolVersion", String.valueOf(hashCodes.getToolVersion()));
		Certificate certificate = hashCodes.getCertificate();
		if (certificate != null) {
			Element node = doc.createElement("certificate");
			String encoded;
			try {
				// If the certificate cannot give its encoded bytes, the failure is rethrown as
				// IOException with the original exception as cause.
				encoded = getBase64Encoder().encodeToString(certificate.getEncoded());
			} catch (CertificateEncodingException e) {
				IOException ioe = new IOException();
				ioe.initCause(e);
				throw ioe;
			}
			Node content = doc.createTextNode(encoded);
			node.appendChild(content);
			root.appendChild(node);
		}
		Map hashedfiles = hashCodes.getHashCodes();
		byte[] checkCode = hashCodes.getCheckCode();
		// The checkcode element is written every time, whereas the certificate element is skipped
		// when there is none.
		Element node = doc.createElement("checkcode");
		this.createHashCode(node, checkCode);
		root.appendChild(node);
		// The raw map is cast entry by entry, so keys must be String and values byte[], or a
		// ClassCastException stops the write.
		for (Iterator i = hashedfiles.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			String key = (String) entry.getKey();
			this.createHashedFile(root, "hashedfile", key, (byte[]) entry.getValue());
		}
		doc.appendChild(root);

		ToolSet.writeDocumentToStream(doc, out, "UTF-8");
	}

	private void createHashedFile(Element node, String tag, String name, byte[] hashCode) {
		assert node != null : "Node is null";
		Document doc = node.getOwnerDocument();
		Element fileNode = doc.createElement(tag);
		fileNode.setAttribute("href", name);
		this.createHashCode(fileNode, hashCode);
		node.appendChild(fileNode);
	}

	private void createHashCode(Element node, byte[] hashCode) {
		Document doc = node.getOwnerDocument();
		String encoded = getBase64Encoder().encodeToString(hashCode);
		Node content = doc.createTextNode(encoded);
		node.appendChild(content);
	}

	private Base64 getBase64Encoder() {
		if(base64Encoder == null) {
			base64Encoder = new Base64();
		}
		return base64Encoder;
	}

}
