package com.briviza.ops.qp.io.context;

public class EffectivityMode {
	public static final String AUTO = "AUTO";
	public static final String NO = "NO";
	private boolean auto;
	/**
	 * Only the exact uppercase strings AUTO and NO are accepted; anything else, including null or
	 * lowercase input, throws IllegalArgumentException.
	 */
	public EffectivityMode(String value) {
		if(AUTO.equals(value))
			auto = true;
		else if(NO.equals(value))
			auto = false;
		else {
			String errmsg = "Incorrect input format '"+value+"' : "
					+ "the available effectivity filtering parameters are the following : '"
					+ AUTO + "' or '" + NO + "' in uppercase";
			throw new IllegalArgumentException(errmsg);
		}
	}
	
	/**
	 * 
	 * @return true if effectivity should be computed from the tailno given in input
	 * false if effectivity is all S1000D model only and should be used as is 
	 */
	public boolean isAuto() {
		return auto;
	}
}
