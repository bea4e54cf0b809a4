/*
 * Supplies the element and attribute names, with their version string, for service bulletin
 * formula files at version 1.0. Subclasses inherit the constants; nothing here keeps state or
 * parses.
 */
package com.briviza.ops.ct.shared.io.serviceBulletin.v1_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * Abstract class for parser configuration 
 * 
 */
public class AbstractServiceBulletinFormulasParser extends AbstractParser {

	public static final String VERSION = "1.0";
	
	/* aircraft attributes */
	protected static final String AIRCRAFT_TYPE_ATTRIBUTE_NAME = "aircraft-type";
	
	/* tags */
	protected static final String AIRCRAFT_TAG_NAME = "aircraft";
	
	/* sb formula attributes */
	protected static final String FORMULA_ID_ATTRIBUTE_NAME = "formulaId";
	protected static final String MSN_ATTRIBUTE_NAME = "msn";
	
	/* Tags */
	protected static final String NO_SB_APPLIED_TAG_NAME = "noSBApplied";
	/**
	 * sbFormula differs from sbFormulas only by the final letter, so the two constants are easy to
	 * swap by mistake.
	 */
	protected static final String SB_FORMULA_TAG_NAME = "sbFormula";
	protected static final String SB_FORMULAS_TAG_NAME = "sbFormulas";
	
	/* sb attributes */
	protected static final String SB_ID_ATTRIBUTE_NAME = "sbId";
	
	/* Tags */
	protected static final String SB_TAG_NAME = "sb";
	
	/* version attribute */
	protected static final String VERSION_ATTRIBUTE_NAME = "version";
	
	/**
	 * Protected, so instances exist only through subclasses or code in this package.
	 */
	protected AbstractServiceBulletinFormulasParser() {
		super();
	}
}
