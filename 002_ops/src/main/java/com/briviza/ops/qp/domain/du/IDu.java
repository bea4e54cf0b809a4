package com.briviza.ops.qp.domain.du;

import java.util.Map;

import org.w3c.dom.Document;

/**
 * Document unit: its DTD, its normalized DOM and its associated files keyed by string.
 */
public interface IDu {

	Map<String, String> getAssociatedFiles();

	/**
	 * Returns the DTD to which the du content is associated.
	 * 
	 * @return DTD
	 */
	String getDtd();

	Document getNormalizedDocument();
}
