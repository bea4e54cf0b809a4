/*
 * Builds on the log4j trace adapter but replaces its logger with one built from the NSS trace
 * library's configuration file, and sends level1 to level5 to that library's own methods. Every
 * trace call first checks that the stored logger is an NSSTrace. When it is not, as after setup
 * has fallen back to the plain log4j logger, the call writes nothing. isLoggable relies on the NSS
 * level conversion rather than the inherited map.
 */
package com.briviza.ops.shared.reporting.sagem;

import com.briviza.ops.shared.reporting.log4j.Log4jTraceAdapter;
import com.sagem.nss.bs.trace.NSSTrace;
import com.sagem.nss.bs.trace.NSSTraceException;
import com.sagem.nss.bs.trace.Trace;
import com.sagem.nss.bs.trace.customLevel.TraceLevel;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * NSS trace adapter
 */
public class NSSTraceAdapter extends Log4jTraceAdapter {

	/**
	 * Constructor
	 * 
	 * @param source The trace source
	 */
	public NSSTraceAdapter(String source) {
        // Installs a plain log4j logger first; it remains if the NSS setup throws
        // NSSTraceException, while any other exception propagates out of the constructor.
        super(source);
		try {
			// The configuration file name is printed to standard output before the tracer is built
			// from it.
			String configFileName = Trace.CONFIGURATION_FILE;
			String f = "[{0}] Use trace configuration file: {1}";
			String str = MessageFormat.format(f, NSSTraceAdapter.class.getName(), configFileName);
			System.out.println(str);
			setLogger(new Trace(configFileName, source).getLogger());
		}
		catch (NSSTraceException e) {
			String f = "[{0}] The trace service {1} is not available. Cause: {2}";
			String str = MessageFormat.format(f, NSSTraceAdapter.class.getName(), source, e.getMessage());
			System.err.println(str);
		}
	}
	
	/**
	 * Return NSS trace generator
	 * 
	 * @return NSS trace generator, or null if the logger is not an NSS tracer
	 */
	private NSSTrace getNSSTracer() {
		// The type check turns each level method into a no-op, rather than a failed cast, whenever
		// the stored logger is not an NSSTrace.
		if (getLogger() instanceof NSSTrace) {
			return (NSSTrace) getLogger();
		}
		else {
			return null;
		}
	}

	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level1(java.lang.String)
	 */
	public void level1(String message) {
		// Drops the message when no NSS tracer is present, instead of falling back to the parent's
		// FATAL logging; level2 to level5 follow the same pattern.
		NSSTrace nssTracer = getNSSTracer();
		if (nssTracer != null) {
			nssTracer.level1(message);
		}
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level2(java.lang.String)
	 */
	public void level2(String message) {
		NSSTrace nssTracer = getNSSTracer();
		if (nssTracer != null) {
			nssTracer.level2(message);
		}
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level3(java.lang.String)
	 */
	public void level3(String message) {
		NSSTrace nssTracer = getNSSTracer();
		if (nssTracer != null) {
			nssTracer.level3(message);
		}
	}
		
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level4(java.lang.String)
	 */
	public void level4(String message) {
		NSSTrace nssTracer = getNSSTracer();
		if (nssTracer != null) {
			nssTracer.level4(message);
		}
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level5(java.lang.String)
	 */
	public void level5(String message) {
		NSSTrace nssTracer = getNSSTracer();
		if (nssTracer != null) {
			nssTracer.level5(message);
		}
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.log4j.Log4jTraceAdapter#isLoggable(int)
	 */
	@Override
	public boolean isLoggable(int level) {
		Logger tmpLogger = getLogger();
		if (tmpLogger == null) {
			return false;
		}
		else {
			// TraceLevel.toLevel replaces the inherited getLevel, so the parent's 1 to 5 map, with
			// DEBUG for out-of-range numbers, is not used here.
			return tmpLogger.isEnabledFor(TraceLevel.toLevel(level));
		}
	}

}
