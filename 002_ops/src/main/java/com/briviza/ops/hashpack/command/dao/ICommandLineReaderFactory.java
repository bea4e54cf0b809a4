package com.briviza.ops.hashpack.command.dao;

/**
 * Gives the command line reader.
 */
public interface ICommandLineReaderFactory {

	ICommandLineReader getCommandLineReader();
}
