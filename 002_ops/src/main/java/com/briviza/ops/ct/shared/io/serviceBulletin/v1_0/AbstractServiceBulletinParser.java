/*
 * Gives parsers of service bulletin files at version 1.0 one shared set of attribute names,
 * element names and a date-time pattern. Subclasses inherit these constants; the class holds no
 * state of its own.
 */
package com.briviza.ops.ct.shared.io.serviceBulletin.v1_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * Abstract class for parser configuration 
 * 
 */
public abstract class AbstractServiceBulletinParser extends AbstractParser {

	// current version id constant for service bulletin file
	public static final String VERSION = "1.0";

	/* attributes */
	protected static final String AIRCRAFT_TYPE_ATTRIBUTE_NAME = "aircraft-type";
	protected static final String ID_ATTRIBUTE_NAME = "id";
	/**
	 * Hyphenated, like aircraft-type, while sbId uses camel case, so each name must be matched
	 * exactly.
	 */
	protected static final String LAST_STATUS_CHANGE_ATTRIBUTE_NAME = "last-status-change";
	protected static final String MSN_ATTRIBUTE_NAME = "msn";
	protected static final String SB_ID_ATTRIBUTE_NAME = "sbId";
	protected static final String STATUS_ATTRIBUTE_NAME = "status";
	protected static final String VERSION_ATTRIBUTE_NAME = "version";
	
	/* date and time */
	protected static final String DATE_TIME_FORMAT_PATTERN = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
	
	/* Tags */
	protected static final String AIRCRAFT_STATUS_TAG_NAME = "aircraftStatus";
	/**
	 * The sbl and sbml names differ by a single letter.
	 */
	protected static final String SBL_TAG_NAME     = "sbl";
	protected static final String SBML_TAG_NAME    = "sbml";

	protected static final String SERVICE_BULLETIN_TAG_NAME = "serviceBulletin";
	
	/**
	 * Protected, so only subclasses or same-package code can call it.
	 */
	protected AbstractServiceBulletinParser() {
		super();
	}
}
