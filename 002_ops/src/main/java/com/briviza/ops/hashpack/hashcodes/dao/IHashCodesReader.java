/*
 * Declares parsing a hash codes file from an input stream into IHashCodes, with read or format
 * problems reported as IOException.
 */
package com.briviza.ops.hashpack.hashcodes.dao;

import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.shared.dao.IDao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a hash codes file.
 */
public interface IHashCodesReader extends IDao {

	IHashCodes read(InputStream in) throws IOException;
}
