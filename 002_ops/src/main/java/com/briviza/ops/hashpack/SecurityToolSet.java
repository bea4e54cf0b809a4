package com.briviza.ops.hashpack;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;

/**
 * Digests and signatures computed over a whole stream.
 */
public class SecurityToolSet {

	private static final int BUFFER_SIZE = 8192;

	private SecurityToolSet() {
	}

	/**
	 * @return the digest of the stream content.
	 */
	public static byte[] computeDigest(InputStream in, MessageDigest algorithm) throws IOException {
		algorithm.reset();
		byte[] buffer = new byte[BUFFER_SIZE];
		int size;
		while ((size = in.read(buffer)) != -1) {
			algorithm.update(buffer, 0, size);
		}
		return algorithm.digest();
	}

	/**
	 * @return true when the digest of the stream content equals the expected one.
	 */
	public static boolean verifyDigest(InputStream in, MessageDigest algorithm, byte[] digest) throws IOException {
		return MessageDigest.isEqual(computeDigest(in, algorithm), digest);
	}

	/**
	 * @return the signature of the stream content made with the private key.
	 */
	public static byte[] computeSignature(InputStream in, Signature algorithm, PrivateKey privateKey) throws IOException, InvalidKeyException, SignatureException {
		algorithm.initSign(privateKey);
		byte[] buffer = new byte[BUFFER_SIZE];
		int size;
		while ((size = in.read(buffer)) != -1) {
			algorithm.update(buffer, 0, size);
		}
		return algorithm.sign();
	}

	/**
	 * @return true when the signature of the stream content is verified by the certificate key.
	 */
	public static boolean verifySignature(InputStream in, Signature algorithm, Certificate certificate, byte[] signature) throws IOException, InvalidKeyException, SignatureException {
		algorithm.initVerify(certificate);
		byte[] buffer = new byte[BUFFER_SIZE];
		int size;
		while ((size = in.read(buffer)) != -1) {
			algorithm.update(buffer, 0, size);
		}
		return algorithm.verify(signature);
	}
}
