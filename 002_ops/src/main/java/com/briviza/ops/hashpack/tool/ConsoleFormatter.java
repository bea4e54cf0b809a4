/*
 * Formats console records as level, colon, raw message and newline, e.g. "WARNING: text";
 * parameters and exceptions are omitted.
 */
package com.briviza.ops.hashpack.tool;

import java.text.MessageFormat;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

public class ConsoleFormatter extends SimpleFormatter {

	@Override
	public synchronized String format(LogRecord record) {
		String pattern = "{0}: {1}\n";
		Object[] arguments = { record.getLevel(), record.getMessage() };
		return MessageFormat.format(pattern, arguments);
	}
	
}
