/*
 * Command-line entry point that packs a directory's files into an output directory, optionally as
 * a single self-extracting jar and optionally signed. main parses arguments, falls back to
 * hashpack.cfg, loads the config, and handles help, verbosity and version. It then validates both
 * directories, checks for existing outputs, selects files by filters and hands them to the pack
 * implementation. Exceptions are logged as SEVERE and end the process with status 1; otherwise it
 * exits with 0.
 */
package com.briviza.ops.hashpack.tool;

import com.briviza.ops.hashpack.Resources;
import com.briviza.ops.hashpack.ToolSet;
import com.briviza.ops.hashpack.api.IPack;
import com.briviza.ops.hashpack.api.impl.PackImpl;
import com.briviza.ops.hashpack.argument.IArgumentParser;
import com.briviza.ops.hashpack.keystore.IKeyStore;

import java.io.File;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * Execute pack job
 * </p>
 */
public class PackTool extends AbstractTool {

	private static Logger LOGGER = Logger.getLogger(LOGGER_NAME);

	/**
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		try {
			PackTool tool = new PackTool();
			IArgumentParser parser = tool.getArgumentParser();
			parser.parseCommandLine(args);
			String[] dir = parser.getArgumentValues("-dir");
			String[] conf = parser.getArgumentValues("-conf");
			// No -dir and no -conf means hashpack.cfg is loaded as the config.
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
				printHelp("com/briviza/ops/hashpack/tool/pack-help.properties");
				System.exit(0);
			}
			boolean verbose = parser.getArgumentValues("-verbose") != null;
			setVerbose(verbose);
			boolean version = parser.getArgumentValues("-version") != null;
			if (version) {
				String message = Resources.getMessageResource().getString("hashpack-016");
				tool.printVersion(message);
			}
			// Re-read after config loading, which may provide -dir.
			dir = parser.getArgumentValues("-dir");
			boolean sign = false;
			if (dir != null) {
				IPack pack = tool.getPack();

				sign = parser.getArgumentValues("-sign") != null;

				File directory = new File(dir[0]);
				String out = parser.getArgumentValues("-outdir")[0];
				File outDirectory = new File(out);
				// The output directory is created on demand; if creation fails, the directory
				// check below throws.
				if (!outDirectory.exists()) {
					outDirectory.mkdirs();
				}
				ToolSet.checkIsDirectory(directory);
				ToolSet.checkCanRead(directory);
				ToolSet.checkIsDirectory(outDirectory);
				ToolSet.checkCanWrite(outDirectory);
				boolean force = parser.getArgumentValues("-force") != null;
				String name = parser.getArgumentValues("-name")[0];
				boolean sfx = parser.getArgumentValues("-sfx") != null;
				File hashFile = new File(outDirectory, name + ".lst");
				if (!force) {
					// Which files count as collisions depends on -sfx: only <name>-sfx.jar, or
					// else <name>.lst, <name>.dat and <name>-unpacker.jar; e.g. the default name
					// gives pack-sfx.jar.
					if (sfx) {
						ToolSet.checkFileNotExist(new File(outDirectory, name + "-sfx.jar"));
					} else {
						ToolSet.checkFileNotExist(hashFile);
						ToolSet.checkFileNotExist(new File(outDirectory, name + ".dat"));
						ToolSet.checkFileNotExist(new File(outDirectory, name + "-unpacker.jar"));
					}
				}
				String[] includeFilters = parser.getArgumentValues("-include");
				String[] excludeFilters = parser.getArgumentValues("-exclude");
				File[] files = pack.getFiles(directory, includeFilters, excludeFilters);

				if (force) {
					// With -force a previous list in the output directory is dropped from the
					// inputs, which matters when the output directory lies inside the packed tree,
					// e.g. when both are ".".
					files = ToolSet.removeFromArray(files, hashFile);
				}

				if (sign) {
					String[] signArguments = parser.getArgumentValues("-sign");
					String format = parser.getArgumentValues("-certype")[0];
					String[] aliases = parser.getArgumentValues("-ceralias");
					String alias = aliases == null ? null : aliases[0];
					String[] password = parser.getArgumentValues("-cerpassword");
					char[] aliasPassword = password == null ? null : password[0].toCharArray();
					// The keystore comes from the two -sign values, file and password; the
					// optional alias and alias password are null when absent.
					IKeyStore keyStore = pack.loadKeyStore(new File(signArguments[0]), format, signArguments[1].toCharArray(), alias,
							aliasPassword);
					pack.pack(directory, files, outDirectory, name, sfx, force, keyStore);
				} else {
					pack.pack(directory, files, outDirectory, name, sfx, force);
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

	public PackTool() {
		super(new PackImpl());
	}

	public IPack getPack() {
		return (IPack) getTool();
	}
}
