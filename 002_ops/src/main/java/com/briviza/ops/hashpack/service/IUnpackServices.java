package com.briviza.ops.hashpack.service;

import com.briviza.ops.hashpack.archive.dao.IArchiveReader;

import java.io.IOException;
import java.util.Map;

/**
 * Services verifying the entries of an archive.
 */
public interface IUnpackServices extends IServices {

	/**
	 * @param hashCodes expected hash code of each entry name.
	 * @param version tool version of the hash codes, which selects the digest algorithm.
	 * @param archiveReader the archive to check.
	 * @return the result of each entry, listed or found.
	 */
	Map<String, Result> verifyHashCodes(Map<String, byte[]> hashCodes, float version, IArchiveReader archiveReader) throws IOException;
}
