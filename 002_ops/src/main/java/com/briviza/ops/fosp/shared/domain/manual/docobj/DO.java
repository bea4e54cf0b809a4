package com.briviza.ops.fosp.shared.domain.manual.docobj;

import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.Product;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Entité représentant les noeuds des arbres de de documentation d'aéronefs.<br>
 * Possède un identifiant, un réferenciel de doc, une liste de DUSolution associés ainsi que des sous arbres.
 * 
 *
 */
public abstract class DO implements Serializable{

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 4243402159446209403L;

	/**
	 * Identifiant technique.
	 */
	private Long uid = null;
	
	/**
	 * Code Ata Ipc.
	 */
	private String code = null;
	
	/**
	 * Intitulé de l'Objet Document.
	 */
	private String title = null;
	
	/**
	 * Flag de personnalisation de DO.
	 */
	private boolean customized = false;
	
	/**
	 * Contexte du DO, nécessaire dans le cadre des versions personnalisées.<br>
	 * Champ libre saisi par le compte AC en fonction du modèle de son aéronef, de sa config, de la famille matérielle etc...
	 */
	private String context = null;
	
	/**
	 * Product d'appartenance.
	 */
	private Product product = null;
	
	/**
	 * Liste des solutions associées.
	 */
	private List<DUSolution> solList = null;
	
	/**
	 * Liste des objets document enfants.
	 */
	private List<DO> doList = null;
	
	private List<RevMark> revisions = null;
		
	/**
	 * All three lists start empty, not null, so addSol, addDo and addRevision work on a new node;
	 * a later setter given null makes them throw.
	 */
	public DO() {
		super();
		this.solList = new ArrayList<DUSolution>();
		this.doList = new ArrayList<DO>();
		this.revisions = new ArrayList<RevMark>();
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long id) {
		this.uid = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
	
	/**
	 * An empty or null title falls back to the code, so a node with only a code is still shown by
	 * its code.
	 */
	public String getTitle() {
		if ( (this.title == null) || ( "".equals(this.title) ) ){
			return this.code;
		} else {
			return this.title;
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isCustomized() {
		return customized;
	}

	public void setCustomized(boolean customized) {
		this.customized = customized;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public List<DUSolution> getSolList() {
		return solList;
	}

	public void setSolList(List<DUSolution> solList) {
		this.solList = solList;
	}

	/**
	 * No duplicates are added, as judged by DUSolution.equals.
	 */
	public void addSol(DUSolution sol){
		if ( !this.solList.contains(sol) ){
			this.solList.add(sol);
		}
	}
	
	public List<DO> getDoList() {
		return doList;
	}

	public void setDoList(List<DO> doList) {
		this.doList = doList;
	}

	/**
	 * Duplicates are judged by equals, which compares only the code, so a second child with the
	 * same code is dropped even if its title or type differs.
	 */
	public void addDo(DO doObj){
		if ( !this.doList.contains(doObj) ){
			this.doList.add(doObj);
		}
	}
		
	public List<RevMark> getRevisions() {
		return revisions;
	}

	public void setRevisions(List<RevMark> revisions) {
		this.revisions = revisions;
	}
	
	/**
	 * Unlike addSol and addDo, there is no duplicate check: the same RevMark can appear twice.
	 */
	public void addRevision(RevMark rev){
		this.revisions.add(rev);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(this.getCode());
	}

	/**
	 * Only the code is compared, not the concrete type, so an XmlDO and an IllustrationDO with the
	 * same code are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if ( obj instanceof DO ){
			DO docObj = (DO)obj;
			return Objects.equals(this.getCode(), docObj.getCode());
		} else {
			return false;
		}
	}
}
