/*
 * Document-tree node of illustration type that adds a list of linked Illustration files to the
 * code, title and child lists inherited from DO.
 */
package com.briviza.ops.fosp.shared.domain.manual.docobj;

import com.briviza.ops.fosp.shared.domain.manual.extdoc.Illustration;

import java.util.ArrayList;
import java.util.List;

/**
 * Entité représentant les objets document de type illustration.
 * 
 *
 */
public class IllustrationDO extends GraphicDO {

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = -6469632431980143509L;

	/**
	 * Liste des Illustration enfants.
	 */
	private List<Illustration> extDocs = null;
	
	public IllustrationDO() {
		super();
		this.extDocs = new ArrayList<Illustration>();
	}

	public List<Illustration> getExtDocs() {
		return this.extDocs;
	}

	public void setExtDocs(List<Illustration> extDocs) {
		this.extDocs = extDocs;
	}
	
	/**
	 * Appends without the duplicate check that DO.addDo and addSol apply, and fails if setExtDocs
	 * stored null.
	 */
	public void addIllustration(Illustration extDoc) {
		this.extDocs.add(extDoc);
	}
}
