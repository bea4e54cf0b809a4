package com.briviza.ops.fosp.shared.domain.manual.dupack;

/**
 * Entité représentant les packs de DU.<br>
 * Chaque pack contient des champs identifiant son type d'assemblage, son identifiant 
 * et le numéro de problème à résoudre.
 * 
 *
 */
public class DUPackVP extends DUPack {

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 5810863242497770967L;
}
