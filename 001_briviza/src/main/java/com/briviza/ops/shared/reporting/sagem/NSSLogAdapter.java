/*
 * Builds on the log4j log adapter but swaps in the logger made from the NSS log library's
 * configuration file. bite and security go through that library's own methods, while error, warn
 * and info keep the inherited plain log4j levels.
 */
package com.briviza.ops.shared.reporting.sagem;

import com.briviza.ops.shared.reporting.log4j.Log4jLogAdapter;
import com.sagem.nss.bs.log.Log;
import com.sagem.nss.bs.log.NSSLog;
import com.sagem.nss.bs.log.NSSLogException;
import com.sagem.nss.bs.log.customLogLevel.LogLevel;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * NSS log adapter
 */
public class NSSLogAdapter extends Log4jLogAdapter {

	/**
	 * Constructor
	 * 
	 * @param source The log source
	 */
	public NSSLogAdapter(String source) {
        // The parent stores a plain log4j logger first; it stays in place if the NSS setup below
        // throws NSSLogException, while any other exception leaves the constructor.
        super(source);
		try {
			// The chosen configuration file is printed to standard output before the NSS logger is
			// built from it.
			String configFileName = Log.CONFIGURATION_FILE;
			String f = "[{0}] Use log configuration file: {1}";
			String str = MessageFormat.format(f, NSSLogAdapter.class.getName(), configFileName);
			System.out.println(str);
			setLogger(new Log(configFileName, source).getLogger());
		}
		catch (NSSLogException e) {
			String f = "[{0}] The log service {1} is not available. Cause: {2}";
			String str = MessageFormat.format(f, NSSLogAdapter.class.getName(), source, e.getMessage());
			System.err.println(str);
		}
	}
	
	/**
	 * Return NSS log generator
	 * 
	 * @return NSS log generator
	 */
	private NSSLog getNSSLogger() {
		// The cast succeeds only when the stored logger is an NSSLog, as it is after the
		// constructor's NSS setup has completed.
		return (NSSLog) getLogger();
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#bite(java.lang.String)
	 */
	public void bite(String message) {
		getNSSLogger().bite(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ILog#security(java.lang.String)
	 */
	public void security(String message) {
		getNSSLogger().security(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.log4j.Log4jLogAdapter#isLoggable(int)
	 */
	@Override
	public boolean isLoggable(int level) {
		Logger tmpLogger = getLogger();
		if (tmpLogger == null) {
			return false;
		}
		else {
			// Uses the NSS library's own level conversion instead of the inherited getLevel, so
			// the parent's 1 to 5 map does not apply here.
			return tmpLogger.isEnabledFor(LogLevel.toLevel(level));
		}
	}

}
