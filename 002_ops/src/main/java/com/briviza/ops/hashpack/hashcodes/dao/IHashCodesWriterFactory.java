package com.briviza.ops.hashpack.hashcodes.dao;

/**
 * Gives the hash codes writer of a file version.
 */
public interface IHashCodesWriterFactory {

	IHashCodesWriter getHashCodesWriter(float version) throws InstantiationException;
}
