package com.briviza.ops.fosp.shared.domain.manual.docobj;

/**
 * Entité représentant les objets document de type XML.
 * 
 *
 */
public class XmlDO extends DO {

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 7125599701261215463L;

}
