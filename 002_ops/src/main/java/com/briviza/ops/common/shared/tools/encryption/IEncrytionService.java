package com.briviza.ops.common.shared.tools.encryption;

/**
 * Encrypts passwords with a configurable algorithm.
 */
public interface IEncrytionService {

	void setAlgorithm(String algo);

	String encryptPassword(String password);
}
