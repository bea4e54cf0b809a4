/*
 * Integer codes for the application's access modes, running from 0 to 9. Each code is an offset
 * from DEFAULT_ACCESS_MODE, so the codes stay distinct. For example, QUICK_ACCESS_MODE is 0 + 9 =
 * 9.
 */
package com.briviza.ops.ct.common;

public class AccessModeConstants {

	public static final int DEFAULT_ACCESS_MODE = 0;

	public static final int AIRCRAFT_ALERTS_ACCESS_MODE = DEFAULT_ACCESS_MODE + 1;

	public static final int SEARCH_ACCESS_MODE = DEFAULT_ACCESS_MODE + 2;

	public static final int BOOKMARK_ACCESS_MODE = DEFAULT_ACCESS_MODE + 3;

	public static final int LOGBOOK_ACCESS_MODE = DEFAULT_ACCESS_MODE + 4;

	public static final int MANUALS_ACCESS_MODE = DEFAULT_ACCESS_MODE + 5;

	public static final int AIRCRAFT_LINKS_ACCESS_MODE = DEFAULT_ACCESS_MODE + 6;

	public static final int ABOUT_ACCESS_MODE = DEFAULT_ACCESS_MODE + 7;
	
	public static final int ECAM_EVENTS_ACCESS_MODE = DEFAULT_ACCESS_MODE + 8;
	
	public static final int QUICK_ACCESS_MODE = DEFAULT_ACCESS_MODE + 9;
}
