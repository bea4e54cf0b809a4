/*
 * Shared base for the command-line tools. It holds the tool implementation passed in by each
 * subclass constructor, configures the named 'log.hashpack' logger on construction, and lazily
 * builds an argument parser seeded with default option values. Subclass main methods create an
 * instance, take its parser, then use the static logger-level helpers and printHelp/printVersion
 * before running their job. The logger is a JVM-wide named logger, so level changes made through
 * the static methods affect every tool in the process.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.api.IShared;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.argument.impl.ArgumentParserImpl;
import com.briviza.ops.hashpack.command.dao.CommandLineReaderFactoryImpl;
import com.briviza.ops.hashpack.config.dao.ConfigReaderFactoryImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.XMLFormatter;

abstract class AbstractTool {

	protected static final String DEFAULT_CONFIG_FILE_NAME = "hashpack.cfg";

	private IShared tool;

	private IArgumentParser argumentParser;

	protected static final String LOGGER_NAME = "log.hashpack";

	protected static void setLoggerLevel(Level level) {
		Logger logger = Logger.getLogger(LOGGER_NAME);
		logger.setLevel(level);
	}

	public static void printHelp(String helpFile) throws IOException {
		InputStream in = AbstractTool.class.getClassLoader().getResourceAsStream(helpFile);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			while (reader.ready()) {
				System.out.println(reader.readLine());
			}
		} finally {
			in.close();
		}
	}

	public void printVersion(String toolName) {
		String message = Resources.getMessageResource().getString("hashpack-006");
		// Argument 0 is the tool name and argument 1 the version with at least one and at most two
		// decimals, e.g. 1.0f gives "1.0" and 1.25f gives "1.25".
		message = MessageFormat.format(message, toolName, new DecimalFormat("0.0#").format(getVersion()));
		System.out.println(message);
	}

	protected AbstractTool(IShared tool) {
		super();
		setTool(tool);
		initLogger();
	}

	private void initLogger() {
		Level level = Level.WARNING;

		Logger logger = Logger.getLogger(LOGGER_NAME);
		logger.setUseParentHandlers(false);
		setLoggerLevel(level);

		// The console handler passes INFO and above, so what reaches the console is governed by
		// the logger level set through setLoggerLevel or setVerbose.
		Handler handler = new ConsoleHandler();
		handler.setLevel(Level.INFO);
		handler.setFormatter(new ConsoleFormatter());
		logger.addHandler(handler);

		try {
			File logFile = new File("hashpack.log");
			// FileHandler patterns use '/' as the path separator, so backslashes are converted;
			// with append false, hashpack.log is overwritten on each run and only receives SEVERE
			// records, as XML.
			handler = new FileHandler(logFile.getCanonicalPath().replace('\\', '/'), false);
			handler.setLevel(Level.SEVERE);
			handler.setFormatter(new XMLFormatter());
			logger.addHandler(handler);
		} catch (Exception e) {
			System.err.println("Error creating log file.");
		}
	}

	protected IShared getTool() {
		return tool;
	}

	private void setTool(IShared tool) {
		if (tool == null) {
			throw new NullPointerException();
		}
		this.tool = tool;
	}

	public float getVersion() {
		return getTool().getVersion();
	}

	protected IArgumentParser getArgumentParser() {
		if (argumentParser == null) {
			argumentParser = new ArgumentParserImpl();
			argumentParser.setCommandLineReaderFactory(new CommandLineReaderFactoryImpl());
			argumentParser.setConfigReaderFactory(new ConfigReaderFactoryImpl());
			try {
				// Built once and cached; the checked InstantiationException from installing the
				// defaults is rethrown unchecked, so callers need no throws clause.
				argumentParser.setDefaultArguments(getDefaultArguments());
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			}
		}
		return argumentParser;
	}

	protected Map<String, String[]> getDefaultArguments() {
		// The tools read element 0 of -name, -certype and -outdir without null checks; when these
		// defaults apply, the list file becomes "pack.lst" and output goes to ".".
		Map<String, String[]> defaultArguments = new HashMap<String, String[]>();
		defaultArguments.put("-include", new String[] { "**" });
		defaultArguments.put("-name", new String[] { "pack" });
		defaultArguments.put("-certype", new String[] { "pkcs#12" });
		defaultArguments.put("-outdir", new String[] { "." });
		return defaultArguments;
	}

	protected static void setVerbose(boolean verbose) {
		setLoggerLevel(verbose ? Level.INFO : Level.SEVERE);
	}

}
