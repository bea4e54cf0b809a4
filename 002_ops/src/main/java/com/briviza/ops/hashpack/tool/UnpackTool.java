/*
 * Command-line entry point that verifies or unpacks a pack stored in a directory into an output
 * directory. main parses arguments, falls back to hashpack.cfg when neither -dir nor -conf is
 * given, loads the config with only a warning on failure, and handles help, verbosity and version.
 * With -dir set, it validates both directories, then verifies or unpacks the pack named by -name
 * and optionally saves a report. Exceptions are logged as SEVERE with exit status 1; otherwise
 * status 0.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IUnpack;
import com.briviza.ops.hashpack.api.impl.UnpackImpl;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * 
 * Execute unpack job
 * 
 * </p>
 */
public class UnpackTool extends AbstractUnpack {

	private static Logger LOGGER = Logger.getLogger(LOGGER_NAME);

	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		try {
			UnpackTool tool = new UnpackTool();
			IArgumentParser parser = tool.getArgumentParser();
			parser.parseCommandLine(args);
			String[] dir = parser.getArgumentValues("-dir");
			String[] conf = parser.getArgumentValues("-conf");
			if (dir == null && conf == null) {
				conf = new String[] { DEFAULT_CONFIG_FILE_NAME };
			}

			/*
			 * Set the logger level to 'info' so that messages raised while loading the config
			 * file are shown. The final level is set later on by 'setVerbose'.
			 */
			setLoggerLevel(Level.INFO);

			if (conf != null) {
				try {
					parser.loadConfig(new File(conf[0]));
				} catch (Exception e) {
					if (LOGGER.isLoggable(Level.WARNING)) {
						String pattern = Resources.getErrorResource().getString("hashpack-err-019");
						String message = MessageFormat.format(pattern, e.getMessage());
						LOGGER.log(Level.WARNING, message);
					}
				}
			}

			boolean help = parser.getArgumentValues("-help") != null;
			if (help) {
				printHelp("com/briviza/ops/hashpack/tool/unpack-help.properties");
				System.exit(0);
			}
			boolean verbose = parser.getArgumentValues("-verbose") != null;
			setVerbose(verbose);
			boolean version = parser.getArgumentValues("-version") != null;
			if (version) {
				String message = Resources.getMessageResource().getString("hashpack-017");
				tool.printVersion(message);
			}
			// Read again since the config may have supplied -dir; without it nothing is unpacked.
			dir = parser.getArgumentValues("-dir");
			if (dir != null) {
				IUnpack unpack = tool.getUnpack();

				File directory = new File(dir[0]);
				String out = parser.getArgumentValues("-outdir")[0];
				File outDirectory = new File(out);
				// Created when missing; the directory checks then throw if creation failed.
				if (!outDirectory.exists()) {
					outDirectory.mkdirs();
				}
				ToolSet.checkIsDirectory(directory);
				ToolSet.checkCanRead(directory);
				// The source directory only needs to be readable, the output directory writable.
				ToolSet.checkIsDirectory(outDirectory);
				ToolSet.checkCanWrite(outDirectory);

				// The default argument set gives "pack" here.
				String name = parser.getArgumentValues("-name")[0];
				boolean verifyOnly = parser.getArgumentValues("-verifyonly") != null;
				boolean force = parser.getArgumentValues("-force") != null;

				boolean saveReport;
				IReport report;
				// Verification always saves a report; unpacking saves one only with -report, and
				// -force is handed to it.
				if (verifyOnly) {
					report = unpack.verify(directory, name);
					saveReport = true;
				} else {
					report = unpack.unpack(directory, name, outDirectory, force);
					saveReport = parser.getArgumentValues("-report") != null;
				}

				if (saveReport) {
					unpack.saveReport(report, outDirectory, name);
				}
			}
		} catch (Exception e) {
			if (LOGGER.isLoggable(Level.SEVERE)) {
				String pattern = Resources.getErrorResource().getString("hashpack-err-020");
				String message = MessageFormat.format(pattern, e.getMessage());
				LOGGER.log(Level.SEVERE, message);
			}
			System.exit(1);
		}
		System.exit(0);
	}

	public UnpackTool() {
		super(new UnpackImpl());
	}

}
