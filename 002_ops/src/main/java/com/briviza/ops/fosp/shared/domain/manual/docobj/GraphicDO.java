package com.briviza.ops.fosp.shared.domain.manual.docobj;

/**
 * Entité représentant les objets document de type graphique.
 * 
 *
 */
public abstract class GraphicDO extends DO {

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 7367119415585606687L;

}
