/*
 * Declares writing an IHashCodes to an output stream as a hash codes file, with failures reported
 * as IOException.
 */
package com.briviza.ops.hashpack.hashcodes.dao;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a hash codes file.
 */
public interface IHashCodesWriter extends IDao {

	void write(OutputStream out, IHashCodes hashCodes) throws IOException;
}
