/*
 * Enumerates the automatic list kinds and holds ten strings for each: a lowercase type code, a
 * title, dynamic and static file names, item and topic key prefixes, a solution id, dynamic and
 * static main MTD file names and a tree title. Three of them are literals and the rest are looked
 * up by key through the PublisherConfigurationLoader singleton. All lookups run once, when the
 * enum class is initialized, so the configuration must be readable by then and later changes to it
 * are not seen.
 */
package com.briviza.ops.qp.service.publisher.automaticlist;

import com.briviza.ops.qp.service.publisher.PublisherConfigurationLoader;

/**
 * This enum is a centralized structure referencing all information of the automatic lists.
 * 
 */

 
public enum ListAutoService {
	/* 
	 *  type,
	 *  title, 
		dynamicFileName, 
		staticFileName, 
		itemKey, 
		solutionId, 
		dynamicMtdFileName, 
		staticMtdFileName, 
		topicKey, 
		treeTitle
	 */

	LOAR("loar", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOAR_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOAR_DYNAMIC_FILE_NAME"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOAR_STATIC_FILE_NAME"), 
		"ITEM_LOAR_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOAR_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOAR_DYNAMIC_MAIN_MTD"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOAR_STATIC_MAIN_MTD"), 
		"TOPIC_LOAR_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOAR_TITLE")
	),
	/**
	 * Each constant builds its configuration keys as PUBLISH_ plus its upper-case name, for
	 * example PUBLISH_LEDU_TITLE. A mistyped or copied key still compiles and simply reads another
	 * entry.
	 */
	LEDU(	"ledu", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEDU_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEDU_DYNAMIC_FILE_NAME"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEDU_STATIC_FILE_NAME"), 
		"ITEM_LEDU_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEDU_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEDU_DYNAMIC_MAIN_MTD"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEDU_STATIC_MAIN_MTD"),
		"TOPIC_LEDU_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEDU_TITLE")
	),
	LETR(	"letr",
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LETR_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LETR_DYNAMIC_FILE_NAME"),
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LETR_STATIC_FILE_NAME"),
		"ITEM_LETR_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LETR_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LETR_DYNAMIC_MAIN_MTD"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LETR_STATIC_MAIN_MTD"),
		"TOPIC_LETR_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LETR_TITLE")
	),
	/**
	 * The four SOH constants read their tree title from a separate _TREE_TITLE key. Every other
	 * constant passes the _TITLE key twice.
	 */
	SOH_AUTH_MAJOR(	"soh_auth_major",
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_MAJOR_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_MAJOR_DYNAMIC_FILE_NAME"),
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_MAJOR_STATIC_FILE_NAME"),
		"ITEM_SOH_AUTH_MAJOR_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_MAJOR_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_MAJOR_DYNAMIC_MAIN_MTD"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_MAJOR_STATIC_MAIN_MTD"),
		"TOPIC_SOH_AUTH_MAJOR_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_MAJOR_TREE_TITLE")
	),
	SOH_AUTH_OTHER(	"soh_auth_other",
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_OTHER_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_OTHER_DYNAMIC_FILE_NAME"),
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_OTHER_STATIC_FILE_NAME"),
		"ITEM_SOH_AUTH_OTHER_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_OTHER_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_OTHER_DYNAMIC_MAIN_MTD"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_OTHER_STATIC_MAIN_MTD"),
		"TOPIC_SOH_AUTH_OTHER_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTH_OTHER_TREE_TITLE")
	),
	SOH_EFFECTIVITY(	"soh_effectivity",
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_EFFECTIVITY_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_EFFECTIVITY_DYNAMIC_FILE_NAME"),
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_EFFECTIVITY_STATIC_FILE_NAME"),
		"ITEM_SOH_EFFECTIVITY_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_EFFECTIVITY_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_EFFECTIVITY_DYNAMIC_MAIN_MTD"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_EFFECTIVITY_STATIC_MAIN_MTD"),
		"TOPIC_SOH_EFFECTIVITY_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_EFFECTIVITY_TREE_TITLE")
	),
	SOH_AUTOMATIC(	"soh_automatic",
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTOMATIC_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTOMATIC_DYNAMIC_FILE_NAME"),
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTOMATIC_STATIC_FILE_NAME"),
		"ITEM_SOH_AUTOMATIC_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTOMATIC_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTOMATIC_DYNAMIC_MAIN_MTD"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTOMATIC_STATIC_MAIN_MTD"),
		"TOPIC_SOH_AUTOMATIC_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_SOH_AUTOMATIC_TREE_TITLE")
	),
	/**
	 * LOM and OEB have no DYNAMIC/STATIC keys. The dynamic file name and dynamic MTD slots receive
	 * the _V6 keys, and the static slots receive the unsuffixed keys.
	 */
	LOM(	"lom",
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOM_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOM_FILE_NAME_V6"),
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOM_FILE_NAME"),
		"ITEM_LOM_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOM_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOM_MAIN_MTD_V6"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOM_MAIN_MTD"),
		"TOPIC_LOM_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LOM_TITLE")
	),
	/**
	 * Same key layout as LOM, with the _V6 keys in the dynamic slots.
	 */
	OEB(	"oeb",
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_OEB_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_OEB_FILE_NAME_V6"),
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_OEB_FILE_NAME"),
		"ITEM_OEB_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_OEB_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_OEB_MAIN_MTD_V6"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_OEB_MAIN_MTD"),
		"TOPIC_OEB_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_OEB_TITLE")
	),
	LEODU(	"leodu",
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEODU_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEODU_DYNAMIC_FILE_NAME"),
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEODU_STATIC_FILE_NAME"),
		"ITEM_LEODU_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEODU_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEODU_DYNAMIC_MAIN_MTD"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEODU_STATIC_MAIN_MTD"),
		"TOPIC_LEODU_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LEODU_TITLE")
	),
	LODF(	"lodf",
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LODF_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LODF_DYNAMIC_FILE_NAME"),
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LODF_STATIC_FILE_NAME"),
		"ITEM_LODF_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LODF_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LODF_DYNAMIC_MAIN_MTD"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LODF_STATIC_MAIN_MTD"),
		"TOPIC_LODF_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LODF_TITLE")
	),
	/**
	 * This is the last constant, and the semicolon ends the constant list. A new list needs a
	 * constant with all ten arguments in the same order, plus configuration entries for each key
	 * it reads.
	 */
	LADU(	"ladu",
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LADU_TITLE"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LADU_DYNAMIC_FILE_NAME"),
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LADU_STATIC_FILE_NAME"),
		"ITEM_LADU_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LADU_ID"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LADU_DYNAMIC_MAIN_MTD"), 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LADU_STATIC_MAIN_MTD"),
		"TOPIC_LADU_", 
		PublisherConfigurationLoader.getInstance().getString("PUBLISH_LADU_TITLE")
	);
	
	/**
	 * Lowercase code written as a literal in each constant, for example "loar" for LOAR. Only this
	 * field and the two key prefixes do not come from configuration.
	 */
	private String type;
	private String title;
	/**
	 * These fields are assigned only in the constructor and have no setters. Each constant
	 * therefore keeps the values read at class initialization, even though the fields are not
	 * final.
	 */
	private String dynamicFileName;
	private String staticFileName;
	/**
	 * Literal of the form ITEM_<NAME>_, for example ITEM_LEDU_ for LEDU. topicKey has the same
	 * form with TOPIC_.
	 */
	private String itemKey;
	private String solutionId;
	private String dynamicMtdFileName;
	private String staticMtdFileName;
	private String topicKey;
	private String treeTitle;
	
	/**
	 * Enum constructors are implicitly private and run once per constant during class
	 * initialization. Parameter order matches the block comment above the constants, and because
	 * all ten are Strings, swapped arguments compile without error.
	 */
	private ListAutoService(String type, String title, String dynamicFileName, String staticFileName,
			String itemKey, String solutionId, String dynamicMtdFileName, String staticMtdFileName,
			String topicKey, String treeTitle) {
		this.type = type;
		this.title = title;
		this.dynamicFileName = dynamicFileName;
		this.staticFileName = staticFileName;
		this.itemKey = itemKey;
		this.solutionId = solutionId;
		this.dynamicMtdFileName = dynamicMtdFileName;
		this.staticMtdFileName = staticMtdFileName;
		this.topicKey = topicKey;
		this.treeTitle = treeTitle;
	}
	
	
	/**
	 * Returns the literal code, for example "soh_auth_major" for SOH_AUTH_MAJOR, which is
	 * lowercase unlike name().
	 */
	public String getType() {
		return type;
	}
	public String getTitle() {
		return title;
	}
	public String getDynamicFileName() {
		return dynamicFileName;
	}
	public String getStaticFileName() {
		return staticFileName;
	}
	public String getItemKey() {
		return itemKey;
	}
	/**
	 * Value of the PUBLISH_<NAME>_ID configuration key read for this constant.
	 */
	public String getSolutionId() {
		return solutionId;
	}
	public String getDynamicMtdFileName() {
		return dynamicMtdFileName;
	}
	public String getStaticMtdFileName() {
		return staticMtdFileName;
	}

	/**
	 * Literal TOPIC_<NAME>_ prefix, parallel to getItemKey.
	 */
	public String getTopicKey() {
		return topicKey;
	}

	/**
	 * For every constant except the four SOH ones, this is read from the same configuration key as
	 * getTitle.
	 */
	public String getTreeTitle() {
		return treeTitle;
	}
	
}
