/*
 * Abstract base for an external document backed by a file, holding its working and published
 * paths, title, type, size, linked solutions and history. Checkout state lives in a separate
 * ICheckoutable created as a Checkoutable in the constructor, and every ICheckoutable method here
 * forwards to it, so setCheckoutMData swaps all checkout values at once. Format and MIME type are
 * derived from the file path's extension, and equality and hashing use only file path and title.
 */
package com.briviza.ops.fosp.shared.domain.manual.extdoc;

import com.briviza.ops.common.shared.domain.user.User;
import com.briviza.ops.common.shared.tools.MIMEUtils;
import com.briviza.ops.fosp.shared.domain.manual.DUSolution;
import com.briviza.ops.fosp.shared.domain.manual.HistoryItem;
import com.briviza.ops.fosp.shared.domain.manual.checkoutable.Checkoutable;
import com.briviza.ops.fosp.shared.domain.manual.checkoutable.ICheckoutable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * Entité représentant l'objet externe accessible par les fiches de travail.<br>
 * Possède un fichier stocké au sein d'un système de fichier.
 * 
 *
 */
public abstract class ExtDoc implements ICheckoutable, Serializable {

	/**
	 * Serial version ID.
	 */
	private static final long serialVersionUID = 8688832326941197336L;

	/**
	 * Identifiant unique.
	 */
	private String uid = null;
	
	/**
	 * Chemin du fichier sur le file system.
	 */
	private String filePath = null;
	
	/**
	 * Chemin du fichier sur le file system du contenu publié.
	 */
	private String publishedFilePath = null;
	
	/**
	 * Titre.
	 */
	private String title = null;
	
	/**
	 * Type.
	 */
	private String type = null;
	
	/**
	 * Taille binaire.
	 */
	private Long fileSize = null;

	/**
	 * Informations de checkin/checkout.
	 */
	private ICheckoutable checkoutMData = null;
	
	/**
	 * Liste des solutions associées.
	 */
	private Set<DUSolution> solList = null;
	
	/**
	 * Liste des informations d'historisation.
	 */
	private List<HistoryItem> history = null;
	
	/**
	 * Identifie si le fichier est ajouté au système par l'airline.
	 */
	private boolean addedByAirline = false;
	
	/**
	 * Creating the holder and collections up front lets addHistory and the checkout delegates work
	 * on a fresh instance without null checks.
	 */
	public ExtDoc(){
		this.checkoutMData = new Checkoutable();
		this.solList = new HashSet<DUSolution>();
		this.history = new ArrayList<HistoryItem>();
	}
	
	public String getUid() {
		return uid;
	}

	/**
	 * An empty string is stored as null, so getUid afterwards reads the same as an unset uid.
	 */
	public void setUid(String uid) {
		if ( (uid != null) && (uid.length() == 0)){
			uid = null;
		}
		this.uid = uid;
	}
	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getPublishedFilePath() {
		return publishedFilePath;
	}

	public void setPublishedFilePath(String publishedFilePath) {
		this.publishedFilePath = publishedFilePath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}
	
	/**
	 * Returns an empty string rather than null when the extension is null or MIMEUtils has no
	 * mapping for it.
	 */
	public String getMimeType(){
		String ext = this.getFormat();
		if ( ext != null ){
			String mimeType = MIMEUtils.getMIMEType(ext);
			if ( mimeType != null ){
				return mimeType;
			}
		}
		return "";
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}
	
	/**
	 * Retourne le format de la fiche de travail.<br>
	 * Le format correspond à l'extension du fichier ( exemple : txt ou html ).
	 * 
	 * @return format de la fiche de travail.
	 */
	public String getFormat(){
		// FilenameUtils.getExtension returns the text after the last dot, so docs/card.html gives
		// html, a path without a dot gives an empty string and a null path gives null.
		return FilenameUtils.getExtension(this.filePath);
	}

	public ICheckoutable getCheckoutMData() {
		return checkoutMData;
	}

	/**
	 * Must not be null: every checkout method below dereferences this holder without a check.
	 */
	public void setCheckoutMData(ICheckoutable checkoutMData) {
		this.checkoutMData = checkoutMData;
	}

	/**
	 * Delegates to checkoutMData, as do the other checkout accessors below; none of them stores
	 * anything in this object.
	 */
	@Override
	public boolean isCheckoutState() {
		return this.checkoutMData.isCheckoutState();
	}

	@Override
	public void setCheckoutState(boolean checkoutState) {
		this.checkoutMData.setCheckoutState(checkoutState);
	}

	@Override
	public Date getCheckoutDate() {
		return this.checkoutMData.getCheckoutDate();
	}

	@Override
	public void setCheckoutDate(Date checkoutDate) {
		this.checkoutMData.setCheckoutDate(checkoutDate);
	}

	@Override
	public User getCheckoutUser() {
		return this.checkoutMData.getCheckoutUser();
	}

	@Override
	public void setCheckoutUser(User checkoutUser) {
		this.checkoutMData.setCheckoutUser(checkoutUser);
	}

	@Override
	public Date getCheckinDate() {
		return this.checkoutMData.getCheckinDate();
	}

	@Override
	public void setCheckinDate(Date checkinDate) {
		this.checkoutMData.setCheckinDate(checkinDate);
	}

	@Override
	public User getCheckinUser() {
		return this.checkoutMData.getCheckinUser();
	}

	@Override
	public void setCheckinUser(User checkinUser) {
		this.checkoutMData.setCheckinUser(checkinUser);
	}
	
	/**
	 * Recreates the set when null was stored, so this getter never returns null; the history list
	 * has no such guard.
	 */
	public Set<DUSolution> getSolList() {
		if (this.solList == null){
			this.solList = new HashSet<DUSolution>();
		}
		return solList;
	}

	public void setSolList(Set<DUSolution> solList) {
		this.solList = solList;
	}

	public List<HistoryItem> getHistory() {
		return history;
	}

	public void setHistory(List<HistoryItem> history) {
		this.history = history;
	}
	
	public boolean isAddedByAirline() {
		return addedByAirline;
	}

	public void setAddedByAirline(boolean added) {
		this.addedByAirline = added;
	}
	
	/**
	 * Equal when file path and title both match, each compared null-safely; uid, type, size and
	 * checkout data are ignored.
	 */
	@Override
	public boolean equals(Object other){
		if ( this == other ){
			return true;
		}
		if ( other == null ){
			return false;
		}
		if (! (other instanceof ExtDoc ) ){
			return false;
		}
		
		ExtDoc extDoc = (ExtDoc)other;
		return ( (this.getFilePath() == extDoc.getFilePath() ) || ( this.getFilePath() != null && extDoc.getFilePath() != null && this.getFilePath().equals(extDoc.getFilePath())) ) &&
				( (this.getTitle() == extDoc.getTitle() ) || ( this.getTitle() != null && extDoc.getTitle() != null && this.getTitle().equals(extDoc.getTitle())) );
	}
	
	/**
	 * Hashes the same two fields as equals with the 17/37 scheme, a null field counting as 0.
	 */
	@Override
	public int hashCode(){
		int result = 17;
		result = 37*result+(this.getFilePath() == null ? 0:this.getFilePath().hashCode() );
		result = 37*result+(this.getTitle() == null ? 0:this.getTitle().hashCode() );
		return result;
	}
	
	/**
	 * Ajoute une entrée dans l'historique.
	 * 
	 * @param history entrée d'historique.
	 */
	public void addHistory(HistoryItem history) {
		// Appends with no duplicate check, keeping entries in insertion order.
		this.history.add(history);
	}
}
