package com.briviza.ops.hashpack.argument;

import com.briviza.ops.hashpack.command.dao.ICommandLineReaderFactory;
import com.briviza.ops.hashpack.config.dao.IConfigReaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Gathers the tool arguments from the command line, a configuration file and default values,
 * in that order of precedence.
 */
public interface IArgumentParser {

	void setCommandLineReaderFactory(ICommandLineReaderFactory commandLineReaderFactory);

	void setConfigReaderFactory(IConfigReaderFactory configReaderFactory);

	void setDefaultArguments(Map<String, String[]> defaultArguments) throws InstantiationException;

	void parseCommandLine(String[] args) throws InstantiationException;

	void loadConfig(File file) throws IOException, InstantiationException;

	/**
	 * @return the values of the argument, an empty array for a flag, or null when it is not set.
	 */
	String[] getArgumentValues(String argumentKey);
}
