package com.briviza.ops.fosp.shared.domain.manual.dupack;

import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.Product;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Entité représentant les packs de DU.<br>
 * Chaque pack contient des champs identifiant son type d'assemblage, son identifiant 
 * et le numéro de problème à résoudre.
 * 
 *
 */
public class DUPack implements Serializable {

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = -5895522632143740387L;

	/**
	 * Identifiant technique du pack.
	 */
	private String uid = null;
	
	/**
	 * Identifiant du pack ( numéro AD, SB ou fixe id en cas de fixe HAL ).
	 */
	private String id = null;
	
	/**
	 * Identifiant associé au pack ( numéro AD associé au SB ou SB associé au fix HAL ).
	 */
	private String associatedId = null;
	
	/**
	 * Identifiant du problème à résoudre ( numéro ATA IPC, numéro de réparation ).
	 */
	private String issue = null;
	
	/**
	 * Identifiant du problème associé au pack à résoudre
	 */
	private String associatedIssue = null;
	
	/**
	 * Importance du pack ( red, white )
	 */
	private String importance = null;
	
	/**
	 * Correspond au lien entre les lignes qui possèdent l'indication ECAM et celles qui ne l'ont pas.
	 */	
	private String associatedPackProduct = null;
	
	/**
	 * Identifie si pack impacte l'ECAM.
	 */
	private boolean ecamImpact;
	
	/**
	 * The values that importance is compared against; equals uses exact, case-sensitive
	 * String.equals, so "Red" is not the same as "red".
	 */
	public static final String IMPORTANCE_RED = "red";
	public static final String IMPORTANCE_WHITE = "white";
	
	/**
	 * Product.
	 */
	private Product product = null;
	
	/**
	 * Type d'assemblage.
	 */
	private DUPackType packType = null;
	
	/**
	 * Type d'assemblage associé au Pack.
	 */
	private DUPackType associatedPackType = null;
	
	/**
	 * Liste de DUs associés.
	 */
	private Set<DUSolution> duList = null;
	
	public DUPack(){
		this.duList = new HashSet<DUSolution>();
	}
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		// An empty string is stored as null, so "" and null both mean "no uid".
		if ( (uid != null) && (uid.length() == 0) ){
			uid = null;
		}
		this.uid = uid;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	public String getAssociatedId() {
		return associatedId;
	}

	public void setAssociatedId(String associatedId) {
		this.associatedId = associatedId;
	}

	public String getIssue() {
		return issue;
	}
	
	public void setIssue(String issue) {
		this.issue = issue;
	}
	
	public String getAssociatedIssue() {
		return associatedIssue;
	}

	public void setAssociatedIssue(String associatedIssue) {
		this.associatedIssue = associatedIssue;
	}

	public String getImportance() {
		return importance;
	}

	public void setImportance(String importance) {
		this.importance = importance;
	}

	public boolean isEcamImpact() {
		return ecamImpact;
	}

	public void setEcamImpact(boolean ecamImpact) {
		this.ecamImpact = ecamImpact;
	}

	public DUPackType getPackType() {
		return packType;
	}

	public void setPackType(DUPackType packType) {
		this.packType = packType;
	}

	public void setAssociatedPackType(DUPackType associatedPackType) {
		this.associatedPackType = associatedPackType;
	}

	public DUPackType getAssociatedPackType() {
		return associatedPackType;
	}

	/**
	 * A null set (after setDuList(null)) is replaced by a new empty one here, so callers of the
	 * getter never get null.
	 */
	public Set<DUSolution> getDuList() {
		if (this.duList == null){
			this.duList = new HashSet<DUSolution>();
		}
		return duList;
	}

	public void setDuList(Set<DUSolution> duList) {
		this.duList = duList;
	}
	
	/**
	 * The HashSet drops a solution that equals one already held, so adding the same DUSolution
	 * twice keeps one entry.
	 */
	public void addSolution(DUSolution sol) {
		this.duList.add(sol);
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getAssociatedPackProduct() {
		return associatedPackProduct;
	}

	public void setAssociatedPackProduct(String associatedPackProduct) {
		this.associatedPackProduct = associatedPackProduct;
	}
	
	/**
	 * Eight fields are compared, each null-safe (both null counts as equal). uid, ecamImpact,
	 * product and duList are ignored, so two packs with different uids can be equal. Any subclass
	 * instance, such as DUPackVP, can equal a plain DUPack.
	 */
	@Override
	public boolean equals(Object other){
		if ( this == other ){
			return true;
		}
		if ( other == null ){
			return false;
		}
		if (! (other instanceof DUPack ) ){
			return false;
		}
		
		DUPack compPack = (DUPack)other;
		return ( (this.getPackType() == compPack.getPackType() ) || ( this.getPackType() != null && compPack.getPackType() != null && this.getPackType().equals(compPack.getPackType()) ) )&&
				( (this.getId() == compPack.getId() ) || ( this.getId() != null && compPack.getId() != null && this.getId().equals(compPack.getId()) ) )&&
				( (this.getIssue() == compPack.getIssue() ) || ( this.getIssue() != null && compPack.getIssue() != null && this.getIssue().equals(compPack.getIssue()) ) )&&
				( (this.getImportance() == compPack.getImportance() ) || ( this.getImportance() != null && compPack.getImportance() != null && this.getImportance().equals(compPack.getImportance()) ) )&&
				( (this.getAssociatedPackType() == compPack.getAssociatedPackType() ) || ( this.getAssociatedPackType() != null && compPack.getAssociatedPackType() != null && this.getAssociatedPackType().equals(compPack.getAssociatedPackType()) ) ) && 
				( (this.getAssociatedId() == compPack.getAssociatedId() ) || ( this.getAssociatedId() != null && compPack.getAssociatedId() != null && this.getAssociatedId().equals(compPack.getAssociatedId()) ) ) &&
				( (this.getAssociatedIssue() == compPack.getAssociatedIssue() ) || ( this.getAssociatedIssue() != null && compPack.getAssociatedIssue() != null && this.getAssociatedIssue().equals(compPack.getAssociatedIssue()) ) ) &&
				( (this.getAssociatedPackProduct() == compPack.getAssociatedPackProduct() ) || ( this.getAssociatedPackProduct() != null && compPack.getAssociatedPackProduct() != null && this.getAssociatedPackProduct().equals(compPack.getAssociatedPackProduct()) ) );
	}
	
	/**
	 * Only four of the eight fields in equals are used. Equal packs still get equal hashes, and
	 * packs that differ only in associated fields share a hash. With all four null the result is
	 * 17 then 629, 23273, 861101, 31860737.
	 */
	@Override
	public int hashCode(){
		int result = 17;
		result = 37*result+(this.getPackType() == null ? 0:this.getPackType().hashCode() );
		result = 37*result+(this.getId() == null ? 0:this.getId().hashCode() );
		result = 37*result+(this.getIssue() == null ? 0:this.getIssue().hashCode() );
		result = 37*result+(this.getImportance() == null ? 0:this.getImportance().hashCode() );
		return result;
	}
}
