package com.briviza.ops.hashpack.command.dao;

import java.util.Map;

/**
 * Reads command line arguments into a map of option keys to their values.
 */
public interface ICommandLineReader {

	Map<String, String[]> read(String[] args);
}
