package com.briviza.ops.hashpack.command.dao;

import com.briviza.ops.hashpack.Resources;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>ICommandLineReader</code> implementation.
 *
 */
public class CommandLineReaderImpl implements ICommandLineReader {
	
	/**
	 * {@inheritDoc}
	 */
	public Map<String, String[]> read(String[] args) {
		// Each key keeps its leading '-' and maps to the values after it, or to an empty array if
		// none follow. A repeated key replaces its earlier values, e.g. "-f a -f b" gives -f
		// mapped to [b].
		Map<String, String[]> arguments = new HashMap<String, String[]>();
		String key = null;
		List<String> values = null;
		// for each argument
		for(int i = 0; i < args.length; i++) {
			String arg = args[i];
			// if the argument is a key (begins with '-')
			if(arg.startsWith("-")) {
				// if the old key, if any, name is not null
				if(key != null) {
					// put the array of values to the arguments map with the key
					arguments.put(key, values.toArray(new String[0]));
				}
				// stores the new key
				key = arg;
				// allocates a new list for values
				values = new ArrayList<String>();
			} else {
				// if the key is null throw an exception
				if(key == null) {
					// A value before the first key belongs to no key, so it is rejected and named
					// in the message.
					String pattern = Resources.getErrorResource().getString("hashpack-err-000");
					String message = MessageFormat.format(pattern, arg);
					throw new IllegalArgumentException(message);
				}
				// adds the value to the list
				values.add(arg);
			}
		}
		// if there were arguments
		if(args.length != 0) {
			// put the values of the last key
			arguments.put(key, values.toArray(new String[0]));
		}
		return arguments;
	}

}
