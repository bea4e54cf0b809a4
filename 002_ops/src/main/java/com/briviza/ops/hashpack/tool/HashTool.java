/*
 * Command-line entry point that writes a hash-code list for a directory, optionally signed with a
 * key from a keystore. main parses arguments, falls back to the default config file, loads it, and
 * handles help, verbosity and version. It then validates the directory, collects files by
 * include/exclude filters, computes hash codes and saves them as <name>.lst in that same
 * directory. Any Exception is logged as SEVERE and ends the process with status 1; normal
 * completion exits with 0.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IHash;
import com.briviza.ops.hashpack.api.impl.HashImpl;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.hashcodes.IHashCodes;
import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Execute build of hashcodes only
 * </p>
 */
public class HashTool extends AbstractTool {

	private static Logger LOGGER = Logger.getLogger(LOGGER_NAME);

	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		try {
			HashTool tool = new HashTool();
			IArgumentParser parser = tool.getArgumentParser();
			parser.parseCommandLine(args);
			String[] dir = parser.getArgumentValues("-dir");
			String[] conf = parser.getArgumentValues("-conf");
			// With neither -dir nor -conf given, hashpack.cfg, resolved against the working
			// directory, is tried as the config.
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
					// A missing or unreadable config only yields a warning; the run continues with
					// the command-line values and the defaults.
					if (LOGGER.isLoggable(Level.WARNING)) {
						String pattern = Resources.getErrorResource().getString("hashpack-err-019");
						String message = MessageFormat.format(pattern, e.getMessage());
						LOGGER.log(Level.WARNING, message);
					}
				}
			}

			boolean help = parser.getArgumentValues("-help") != null;
			if (help) {
				printHelp("com/briviza/ops/hashpack/tool/hash-help.properties");
				System.exit(0);
			}
			boolean verbose = parser.getArgumentValues("-verbose") != null;
			setVerbose(verbose);
			boolean version = parser.getArgumentValues("-version") != null;
			if (version) {
				String message = Resources.getMessageResource().getString("hashpack-013");
				tool.printVersion(message);
			}
			// Read again because the loaded config may have supplied -dir.
			dir = parser.getArgumentValues("-dir");
			boolean sign = false;
			if (dir != null) {
				IHash hash = tool.getHash();
				File directory = new File(dir[0]);
				ToolSet.checkIsDirectory(directory);
				ToolSet.checkCanRead(directory);
				// The directory must also be writable since the .lst file is saved into it.
				ToolSet.checkCanWrite(directory);
				sign = parser.getArgumentValues("-sign") != null;

				boolean force = parser.getArgumentValues("-force") != null;
				String name = parser.getArgumentValues("-name")[0];
				File hashFile = new File(directory, name + ".lst");
				// Without -force an existing list, e.g. pack.lst for the default name, aborts the
				// run.
				if (!force) {
					ToolSet.checkFileNotExist(hashFile);
				}

				String[] includeFilters = parser.getArgumentValues("-include");
				String[] excludeFilters = parser.getArgumentValues("-exclude");
				File[] files = hash.getFiles(directory, includeFilters, excludeFilters);

				if (force) {
					// With -force the old list file is dropped from the inputs so it is not hashed
					// into its own replacement.
					files = ToolSet.removeFromArray(files, hashFile);
				}

				IHashCodes hashCodes;
				if (sign) {
					String[] signArguments = parser.getArgumentValues("-sign");
					String format = parser.getArgumentValues("-certype")[0];
					String[] aliases = parser.getArgumentValues("-ceralias");
					String alias = aliases == null ? null : aliases[0];
					String[] password = parser.getArgumentValues("-cerpassword");
					char[] aliasPassword = password == null ? null : password[0].toCharArray();
					// -sign takes two values, the keystore file and its password; alias and alias
					// password stay null when not given.
					IKeyStore keyStore = hash.loadKeyStore(new File(signArguments[0]), format, signArguments[1].toCharArray(), alias, aliasPassword);
					hashCodes = hash.computeHashCodes(directory, files, keyStore);
				} else {
					hashCodes = hash.computeHashCodes(directory, files);
				}

				hash.saveHashCodes(hashCodes, directory, name);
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

	public HashTool() {
		super(new HashImpl());
	}

	public IHash getHash() {
		return (IHash) getTool();
	}
}
