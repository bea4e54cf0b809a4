/*
 * Parses a publish-mode parameter into FULL and incremental flags, taking one or both keywords
 * separated by commas and/or whitespace and rejecting anything else with IllegalArgumentException.
 */
package com.briviza.ops.qp.io.context;

public class PublishMode {
	public static final String FULL = "FULL";
	public static final String INCR = "INCR";
	private boolean incremental;
	private boolean full;
	public PublishMode(String value) {
		// 1st split param
		String[] tokens = value.split("[,\\s]+");
		String errmsg = "param should be '"+FULL+"' and/or '"+INCR+"' in uppercase separated by a comma";
		// Splitting "FULL, INCR" gives two tokens and sets both flags; an empty string still
		// yields one empty token, which the loop rejects.
		if(tokens.length < 1 || tokens.length > 2)
			throw new IllegalArgumentException(errmsg);
		for (String tk : tokens) {
			if (FULL.equals(tk)) {
				if(full)
					throw new IllegalArgumentException(errmsg);
				full = true;
			} else if (INCR.equals(tk)) {
				if(incremental)					
					throw new IllegalArgumentException(errmsg);
				incremental = true;
			} else
				throw new IllegalArgumentException(errmsg);
		}
	}
	
	public boolean isIncremental() {
		return incremental;
	}
	public boolean isFull() {
		return full;
	}
}
