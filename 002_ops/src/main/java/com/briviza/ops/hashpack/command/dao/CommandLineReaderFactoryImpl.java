/*
 * Factory that builds a new CommandLineReaderImpl on every call, so no two calls share a reader.
 */
package com.briviza.ops.hashpack.command.dao;

/**
 * <code>ICommandLineReaderFactory</code> implementation.
 */
public class CommandLineReaderFactoryImpl implements ICommandLineReaderFactory {

	public ICommandLineReader getCommandLineReader() {
		return new CommandLineReaderImpl();
	}
}
