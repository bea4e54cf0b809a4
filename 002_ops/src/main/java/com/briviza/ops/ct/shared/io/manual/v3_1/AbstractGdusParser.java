/*
 * Defines the element and attribute names and the version string that parsers of gdus files
 * inherit from this base. It holds no state and adds no parsing logic of its own.
 */
package com.briviza.ops.ct.shared.io.manual.v3_1;

import com.briviza.ops.ct.shared.io.AbstractParser;

public abstract class AbstractGdusParser extends AbstractParser {

	// current version id constant for groups of dynamic units file
	public static final String VERSION = "3.1";

	protected static final String GDUS_TAG_NAME         = "gdus";
	protected static final String VERSION_ATTRIBUTE_NAME = "version";
	protected static final String GDU_TAG_NAME          = "gdu";
	protected static final String GDU_ID_ATTRIBUTE      = "id";
	/**
	 * Same value as GDU_ID_ATTRIBUTE, so either constant matches an attribute named id.
	 */
	protected static final String INV_ID_ATTRIBUTE      = "id";
	protected static final String INV_ANCHOR_ATTRIBUTE  = "anchor";
	protected static final String INVARIANT_TAG_NAME    = "invariant";

	/**
	 * Protected, so only subclasses or code in this package can call it.
	 */
	protected AbstractGdusParser() {
		super();
	}
}
