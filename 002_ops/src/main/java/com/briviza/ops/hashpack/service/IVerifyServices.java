package com.briviza.ops.hashpack.service;

import java.io.File;
import java.security.cert.Certificate;
import java.util.Map;

/**
 * Services verifying files on disk and check codes.
 */
public interface IVerifyServices extends IServices {

	/**
	 * @param hashCodes expected hash code of each file.
	 * @param version tool version of the hash codes, which selects the digest algorithm.
	 * @return the result of each file.
	 */
	Map<File, Result> verifyHashCodes(Map<File, byte[]> hashCodes, float version);

	/**
	 * Verifies an unsigned check code.
	 */
	Result verifyCheckCode(Map hashCodes, byte[] checkCode, float version);

	/**
	 * Verifies a check code signed with the key of the certificate.
	 */
	Result verifyCheckCode(Map hashCodes, byte[] checkCode, Certificate certificate, float version);
}
