package com.briviza.ops.ct.io.ecamEvent;

import com.briviza.ops.ct.shared.io.AbstractParser;

public abstract class AbstractEcamEventParser extends AbstractParser {

	// ================================================================================
	// Constantes
	// ================================================================================
	/** nom de la balise des données des items de Ecam Event. */
	protected static final String ECAMEVENT_ITEMS_TAG_NAME = "fwsExch";
	/**
	 * Checked on the fwsExch root before any of its ecamEvent children are read.
	 */
	protected static final String VERSION_ATTRIBUTE_NAME = "version";

	/**
	 * Only children with this tag name are read; other elements under the root are skipped.
	 */
	protected static final String ECAM_EVENT_ITEM_TAG_NAME = "ecamEvent";

	/** nom de l'attribut code. */
	protected static final String CODE_ATTRIBUTE_NAME = "code";

	protected AbstractEcamEventParser() {
	}

}
