package com.briviza.ops.ct.common;

/**
 * String identifiers that tell trace bookmarks apart from user bookmarks.
 */
public class ConsultationConstants {
	
	/* Trace bookmark Type */
	public static final String TRACE_BOOKMARK_TYPE = "traceBookmarkType";
	
	/* User bookmark Type */
	public static final String USER_BOOKMARK_TYPE = "userBookmarkType";

}
