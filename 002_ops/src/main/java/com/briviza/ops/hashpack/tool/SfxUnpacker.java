/*
 * Command-line entry point that verifies or extracts a self-extracting jar named <name>-sfx.jar,
 * resolved against the working directory, with the name taken from getName. It reads no config
 * file and takes no -dir. After help, verbosity and version handling it prepares the output
 * directory, then verifies or unpacks, and optionally saves a report and a hash-codes list.
 * Exceptions are logged as SEVERE and exit with status 1; otherwise status 0.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.impl.SfxUnpackImpl;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.report.IReport;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SfxUnpacker extends AbstractUnpacker {

	private static Logger LOGGER = Logger.getLogger(LOGGER_NAME);

	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		try {
			SfxUnpacker sfxUnpacker = new SfxUnpacker();
			IArgumentParser parser = sfxUnpacker.getArgumentParser();

			parser.parseCommandLine(args);

			/*
			 * Set the logger level to 'info' until the verbose option is read. The final level
			 * is set later on by 'setVerbose'.
			 */
			setLoggerLevel(Level.INFO);

			boolean help = parser.getArgumentValues("-help") != null;
			if (help) {
				printHelp("com/briviza/ops/hashpack/tool/sfxunpacker-help.properties");
				System.exit(0);
			}
			boolean verbose = parser.getArgumentValues("-verbose") != null;
			setVerbose(verbose);
			boolean version = parser.getArgumentValues("-version") != null;
			if (version) {
				String message = Resources.getMessageResource().getString("hashpack-019");
				sfxUnpacker.printVersion(message);
			}
			SfxUnpackImpl sfxUnpack = (SfxUnpackImpl) sfxUnpacker.getUnpack();

			String out = parser.getArgumentValues("-outdir")[0];
			File outDirectory = new File(out);
			// Created when missing; the checks that follow fail if it still is not a writable
			// directory.
			if (!outDirectory.exists()) {
				outDirectory.mkdirs();
			}

			ToolSet.checkIsDirectory(outDirectory);
			ToolSet.checkCanWrite(outDirectory);

			String name = sfxUnpacker.getName();

			boolean verifyOnly = parser.getArgumentValues("-verifyonly") != null;
			boolean force = parser.getArgumentValues("-force") != null;

			File sfxFile = new File(name + "-sfx.jar");

			boolean saveReport;
			IReport report;
			// Verify-only always saves the report; an unpack saves it only when -report is given.
			if (verifyOnly) {
				report = sfxUnpack.verify(sfxFile, name);
				saveReport = true;
			} else {
				report = sfxUnpack.unpack(sfxFile, name, outDirectory, force);
				saveReport = parser.getArgumentValues("-report") != null;
			}

			if (saveReport) {
				sfxUnpack.saveReport(report, outDirectory, name);
			}

			boolean lst = parser.getArgumentValues("-lst") != null;
			if (lst) {
				// -lst writes a hash-codes list derived from the jar into the output directory,
				// with -force passed through.
				sfxUnpack.saveHashCodesFile(sfxFile, outDirectory, name, force);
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

	public SfxUnpacker() {
		super(new SfxUnpackImpl());
	}

}
