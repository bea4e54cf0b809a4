/*
 * Supplies the element and attribute names, with their version string, for service bulletin
 * effectivity files at version 1.0. Subclasses inherit these constants; the class keeps no state
 * and defines no parsing steps.
 */
package com.briviza.ops.ct.shared.io.serviceBulletin.v1_0;

import com.briviza.ops.ct.shared.io.AbstractParser;

/**
 * Abstract class for parser configuration 
 * 
 */
public class AbstractServiceBulletinEffectivitiesParser extends AbstractParser {

	public static final String VERSION = "1.0";
	
	/* aircraft attributes */
	protected static final String ACTYPE_ATTRIBUTE_NAME = "acType";
	
	/* tags */
	protected static final String AIRCRAFT_TAG_NAME = "aircraft";
	
	/* sb formula attributes */
	protected static final String DU_INV_CODE_ATTRIBUTE_NAME = "du-inv-code";
	/**
	 * The du- prefixed names use hyphens, unlike the camel-case names such as formulaId and sbId,
	 * so each must be matched exactly as written.
	 */
	protected static final String DU_SOL_CODE_ATTRIBUTE_NAME = "du-sol-code";
	protected static final String EFFECTIVITY_GROUP_ATTRIBUTE_NAME = "effectivity-group";
	protected static final String FORMULA_ID_ATTRIBUTE_NAME = "formulaId";
	protected static final String MSN_ATTRIBUTE_NAME = "msn";
	
	/* Tags */
	protected static final String SB_APPLICABILITY_TAG_NAME = "sbApplicability";
	protected static final String SB_EFFECTIVITIES_TAG_NAME = "sbEffectivities";
	
	/* sb attributes */
	protected static final String SB_ID_ATTRIBUTE_NAME = "sbId";
	
	/* Tags */
	protected static final String SB_IMPACT_TAG_NAME = "sbImpact";
	protected static final String SB_INV_EFFECTIVITY_TAG_NAME = "sbInvEffectivity";
	protected static final String SB_SOL_EFFECTIVITY_TAG_NAME = "sbSolEffectivity";
	protected static final String SB_TAG_NAME = "sb";
	
	/* version attribute */
	protected static final String VERSION_ATTRIBUTE_NAME = "version";
	
	/**
	 * Although the class is not declared abstract, this protected constructor means only
	 * subclasses or code in this package can create an instance.
	 */
	protected AbstractServiceBulletinEffectivitiesParser() {
		super();
	}
}
