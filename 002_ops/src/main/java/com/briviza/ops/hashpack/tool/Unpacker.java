/*
 * Command-line entry point that verifies or unpacks the pack found in the current working
 * directory, with the pack name from getName. It reads no config file. After help, verbosity and
 * version handling it settles the output directory, runs verification or unpacking, and saves a
 * report when asked. Exceptions are logged as SEVERE and exit with status 1; otherwise status 0.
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
 * Execute unpack job in the current directory.
 * 
 * </p>
 */
public class Unpacker extends AbstractUnpacker {

	private static Logger LOGGER = Logger.getLogger(LOGGER_NAME);

	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		try {
			Unpacker unpacker = new Unpacker();
			IArgumentParser parser = unpacker.getArgumentParser();

			parser.parseCommandLine(args);

			/*
			 * Set the logger level to 'info' until the verbose option is read. The final level
			 * is set later on by 'setVerbose'.
			 */
			setLoggerLevel(Level.INFO);

			boolean help = parser.getArgumentValues("-help") != null;
			if (help) {
				printHelp("com/briviza/ops/hashpack/tool/unpacker-help.properties");
				System.exit(0);
			}
			boolean verbose = parser.getArgumentValues("-verbose") != null;
			setVerbose(verbose);
			boolean version = parser.getArgumentValues("-version") != null;
			if (version) {
				String message = Resources.getMessageResource().getString("hashpack-018");
				unpacker.printVersion(message);
			}
			IUnpack unpack = unpacker.getUnpack();

			// The source is always the working directory, so no -dir option is read.
			File directory = new File(".");
			File outDirectory;
			String out = parser.getArgumentValues("-outdir")[0];
			// When out is null the working directory doubles as output; otherwise the given
			// directory is created if missing.
			if (out == null) {
				outDirectory = directory;
			} else {
				outDirectory = new File(out);
				if (!outDirectory.exists()) {
					outDirectory.mkdirs();
				}
				ToolSet.checkIsDirectory(directory);
				ToolSet.checkCanRead(directory);
			}
			// Both branches end here: the output directory must be a writable directory.
			ToolSet.checkIsDirectory(outDirectory);
			ToolSet.checkCanWrite(outDirectory);

			String name = unpacker.getName();
			boolean verifyOnly = parser.getArgumentValues("-verifyonly") != null;
			boolean force = parser.getArgumentValues("-force") != null;

			boolean saveReport;
			IReport report;
			// Verification always saves the report; unpacking saves it only with -report and
			// passes -force on.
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

	public Unpacker() {
		super(new UnpackImpl());
	}

}
