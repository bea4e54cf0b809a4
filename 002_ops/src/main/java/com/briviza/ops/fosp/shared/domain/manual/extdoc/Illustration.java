package com.briviza.ops.fosp.shared.domain.manual.extdoc;

import com.briviza.ops.fosp.shared.domain.manual.docobj.IllustrationDO;

import java.util.ArrayList;
import java.util.List;

/**
 * Entité représentant l'objet externe de type illustration.<br>
 * Possède un fichier stocké au sein d'un système de fichier.
 * 
 *
 */
public class Illustration extends ExtDoc {

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 5745719019788364686L;
	
	/**
	 * Chemin sur l'éventuel fichier image.
	 */
	private String companionFilePath = null;
	
	/**
	 * Liste des IUs enfants.
	 */
	private List<IllustrationDO> doList = null;
	
	/**
	 * The child list starts empty, not null, while the ExtDoc constructor sets up the checkout
	 * data and other lists.
	 */
	public Illustration() {
		super();
		this.doList = new ArrayList<IllustrationDO>();
	}

	public List<IllustrationDO> getDoList() {
		return doList;
	}

	public void setDoList(List<IllustrationDO> doList) {
		this.doList = doList;
	}
	
	public String getCompanionFilePath() {
		return companionFilePath;
	}

	public void setCompanionFilePath(String companionFilePath) {
		this.companionFilePath = companionFilePath;
	}

	
	/**
	 * Only another Illustration can be equal here; once that holds, the ExtDoc rule on filePath
	 * and title decides.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof Illustration ){
			return super.equals(obj);
		} else {
			return false;
		}
	}
	
	/**
	 * The ExtDoc hash is kept, which uses the same two fields that equals compares.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
