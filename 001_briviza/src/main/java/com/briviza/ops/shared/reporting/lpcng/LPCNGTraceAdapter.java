package com.briviza.ops.shared.reporting.lpcng;

import com.briviza.bs.lnt.trace.LnTTrace;
import com.briviza.bs.lnt.trace.Trace;
import com.briviza.ops.shared.reporting.ITrace;

import java.text.MessageFormat;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * LPCNG trace adapter
 * 
 * Use Trace library as trace generator
 */
public class LPCNGTraceAdapter implements ITrace {

	/**
	 * LPCNG trace generator
	 */
	private LnTTrace tracer;
	
	/**
	 * Constructor
	 * 
	 * @param source The trace source
	 */
	public LPCNGTraceAdapter(String source) {
		// Any exception from Trace is caught, so construction never fails. The tracer then stays
		// null and isLoggable returns false.
		try {
			setTracer(new Trace(source).getLogger());
		}
		catch (Exception e) {
			String f = "[{0}] The trace service {1} is not available. Cause: {2}";
			// The source and cause are passed as arguments, so braces or quotes in them are not
			// read as pattern syntax.
			String str = MessageFormat.format(f, LnTTrace.class.getName(), source, e.getMessage());
			System.err.println(str);
		}
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#addAppender(org.apache.log4j.Appender)
	 */
	public void addAppender(Appender appender) {
		// not implemented 
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#getAppender(java.lang.String)
	 */
	public Appender getAppender(String name) {
		// Always null, because this adapter exposes no log4j appenders.
		return null;
	}
	
	/**
	 * @return The LPCNG trace generator
	 */
	public LnTTrace getTracer() {
		return tracer;
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#isLoggable(int)
	 */
	public boolean isLoggable(int level) {
		// The level is ignored: this is true for every level once a tracer was obtained.
		return getTracer() != null;
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level1(java.lang.String)
	 */
	public void level1(String message) {
		// Requires the tracer to have been obtained. Check isLoggable first when construction may
		// have failed.
		getTracer().level1(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level2(java.lang.String)
	 */
	public void level2(String message) {
		getTracer().level2(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level3(java.lang.String)
	 */
	public void level3(String message) {
		getTracer().level3(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level4(java.lang.String)
	 */
	public void level4(String message) {
		getTracer().level4(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.ITrace#level5(java.lang.String)
	 */
	public void level5(String message) {
		getTracer().level5(message);
	}
	
	/**
	 * @see com.briviza.ops.shared.reporting.IReporting#setLevel(org.apache.log4j.Level)
	 */
	public void setLevel(Level level) {
		// not implemented 
	}
	
	/**
	 * Set the LPCNG trace generator
	 * 
	 * @param tracer The LPCNG trace generator to set
	 */
	public void setTracer(LnTTrace tracer) {
		this.tracer = tracer;
	}

}
