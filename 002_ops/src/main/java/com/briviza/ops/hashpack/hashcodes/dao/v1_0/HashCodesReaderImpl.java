/*
 * Reads a hash list from an XML stream into a HashCodesImpl and checks its structure as it goes.
 * read parses the stream with the superclass's builder and validates the hashfilelist root and its
 * version and toolVersion attributes. It then takes an optional X.509 certificate, an optional
 * check code and one or more hashedfile entries, decoding each Base64 text through one lazily
 * created codec. Every format problem surfaces as an IOException, with parser and certificate
 * failures kept as its cause.
 */
package com.briviza.ops.hashpack.hashcodes.dao.v1_0;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.hashcodes.HashCodesImpl;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.hashcodes.dao.IHashCodesReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.MessageFormat;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Hash files list v1.0 reader.
 *
 */
public class HashCodesReaderImpl extends AbstractHashCodesDao implements IHashCodesReader {
	
	/**
	 * Created on first use by getBase64Decoder and reused for every later decode by this instance.
	 */
	private Base64 base64Decoder;
	
	public HashCodesReaderImpl() {
		super();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public IHashCodes read(InputStream in) throws IOException {
		Document doc;
		try {
			DocumentBuilder db = getDocumentBuilder();
			doc = db.parse(in);
		} catch (SAXException e) {
			// SAX errors are rethrown as IOException so callers handle one checked type, and the
			// parser exception is kept as the cause.
			IOException ioe = new IOException();
			ioe.initCause(e);
			throw ioe;
		}
		Element root = doc.getDocumentElement();
		String name = root.getNodeName();
		if (!"hashfilelist".equals(name)) {
			String pattern = Resources.getErrorResource().getString("hashpack-err-015");
			String message = MessageFormat.format(pattern, name);
			throw new IOException(message);
		}
		// getAttribute returns an empty string for an absent attribute, and trimming makes a value
		// of only spaces count as missing too.
		String versionAttribute = root.getAttribute("version").trim();
		if (versionAttribute.length() == 0) {
			String pattern = Resources.getErrorResource().getString("hashpack-err-016");
			String message = MessageFormat.format(pattern, "version");
			throw new IOException(message);
		}
		float version;
		try {
			version = Float.parseFloat(versionAttribute);
		} catch (Exception e) {
			// An unparseable value becomes -1, so it reaches the mismatch error below, which
			// quotes the raw attribute text.
			version = -1;
		}
		// This is an exact float comparison, so "1", "1.0" and "1.00" all parse to 1.0f and are
		// treated alike.
		if (getVersion() != version) {
			String pattern = Resources.getErrorResource().getString("hashpack-err-017");
			String message = MessageFormat.format(pattern, "version", versionAttribute);
			throw new IOException(message);
		}
		HashCodesImpl hashCodes = new HashCodesImpl();
		String toolVersionAttribute = root.getAttribute("toolVersion").trim();
		if (toolVersionAttribute.length() == 0) {
			String pattern = Resources.getErrorResource().getString("hashpack-err-016");
			String message = MessageFormat.format(pattern, "toolVersion");
			throw new IOException(message);
		}
		try {
			final float toolVersion = Float.parseFloat(toolVersionAttribute);
			hashCodes.setToolVersion(toolVersion);
		} catch (Exception e) {
			String pattern = Resources.getErrorResource().getString("hashpack-err-017");
			String message = MessageFormat.format(pattern, "toolVersion", toolVersionAttribute);
			throw new IOException(message);
		}
		// getElementsByTagName searches all descendants, not only direct children, and only the
		// first certificate element found is used.
		NodeList nodeList = root.getElementsByTagName("certificate");
		if (nodeList != null && nodeList.getLength() != 0) {
			try {
				// If the element is empty this child is null, and the resulting
				// NullPointerException is wrapped by the catch below like any decode or
				// certificate error.
				Node node = nodeList.item(0).getFirstChild();
				InputStream content = new ByteArrayInputStream(getBase64Decoder().decode(node.getNodeValue()));
				Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(content);
				hashCodes.setCertificate(certificate);
			} catch (Exception e) {
				IOException ioe = new IOException();
				ioe.initCause(e);
				throw ioe;
			}
		}
		nodeList = root.getElementsByTagName("checkcode");
		if (nodeList != null && nodeList.getLength() != 0) {
			Element node = (Element) nodeList.item(0);
			byte[] checkCode = getHashCode(node);
			hashCodes.setCheckCode(checkCode);
		}
		nodeList = root.getElementsByTagName("hashedfile");
		// At least one hashedfile element is required, unlike the certificate and check code.
		if (nodeList == null || nodeList.getLength() == 0) {
			String pattern = Resources.getErrorResource().getString("hashpack-err-018");
			String message = MessageFormat.format(pattern, "hashedfile");
			throw new IOException(message);
		}
		// Entries are added from the last matching element to the first.
		for (int i = nodeList.getLength() - 1; i >= 0; i--) {
			this.addHashCode((Element) nodeList.item(i), hashCodes);
		}
		return hashCodes;
	}
	
	private String addHashCode(Element node, HashCodesImpl hashCodes) throws IOException {
		String ref = node.getAttribute("href").trim();
		if (ref.length() == 0) {
			String pattern = Resources.getErrorResource().getString("hashpack-err-016");
			String message = MessageFormat.format(pattern, "href");
			throw new IOException(message);
		}
		byte[] hashCode = getHashCode(node);
		hashCodes.addHashCode(ref, hashCode);
		return ref;
	}
	
	/**
	 * Decodes the element's first child as Base64. If there is no child, or the first child has no
	 * value (such as a nested element), it fails with an IOException whose message is only the
	 * element name.
	 */
	private byte[] getHashCode(Element node) throws IOException {
		Node child = node.getFirstChild();
		String encoded = child == null ? null : child.getNodeValue();
		if (encoded == null) {
			throw new IOException(node.getNodeName());
		}
		return getBase64Decoder().decode(encoded);
	}
	
	private Base64 getBase64Decoder() {
		if (base64Decoder == null) {
			base64Decoder = new Base64();
		}
		return base64Decoder;
	}
	
}
