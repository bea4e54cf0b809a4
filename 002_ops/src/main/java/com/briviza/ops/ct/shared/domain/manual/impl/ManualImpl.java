/*
 * Holds the metadata of one manual as a mutable bean: identity and customer codes, aircraft-set
 * fields, the names of the files and directories that make up its content, revision dates, flags
 * and its list of elements. Callers fill it through setters, and some of them also accept a string
 * form (restricted, publisher version); the values are read back through the IManual getters.
 * Equality adds a key check and a revision-date check on top of the superclass comparison.
 * getUniqueKey builds a composite key from six getters and caches it. isCJK checks the language
 * code against a fixed set.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualElement;
import com.briviza.ops.ct.shared.domain.manual.IManualGraphicInfo;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * Manual implementation (bean)
 *
 */
public class ManualImpl extends AbstractElement implements IManual {

	/**
	 * Unlike acSetType and acSetValue, this field is not part of the generated unique key.
	 */
	private String acSetDesignation;

	private String acSetType;

	private String acSetValue;

	private String aircraftSet;

	private String code;

	private String cusCode;

	private String cusName;

	String dispatchAssessmentsFileName;

	private String dispatchItemsFileName;

	private String dispatchLinksFileName;

	private String docId;

	private String docType;

	private String documentsDirectoryName;

	private String ecamFileName;

	private String effectivityGroupsFileName;

	private String formatVersion;

	/**
	 * Publisher version; read by getOpsLibraryPublisherVersion and written by both
	 * setOpsLibraryPublisherVersion and setFPVersion.
	 */
	private String fpVersion;

	private String gdusFileName;

	/**
	 * Graphic settings for the manual, returned as they are by getGraphicInfo and replaced only
	 * through setGraphicInfo.
	 */
	private IManualGraphicInfo gInfo;

	private String indexDirectoryName;
    
    private String cssDirectoryName;
    
    private String imgDirectoryName;

	private String indexDirectoryRootName;

	private String issue;

	private String lang;

	/**
	 * Backs both isRestricted and the string view getRestricted; both setRestricted overloads
	 * write it.
	 */
	private boolean restricted;

	/**
	 * Child elements; the setter stores the caller's list itself and the getter returns that same
	 * list, so changes made through either reference are seen by both.
	 */
	private List<IManualElement> manualElements;

	private String norm;

	private String prodType;

	/**
	 * Only this date, not revisionDateTime or previousRevisionDate, takes part in equals.
	 */
	private Calendar revisionDate;
    
    /**
     * Kept apart from revisionDate; neither equals nor getUniqueKey reads it.
     */
    private Calendar revisionDateTime;
    
    private Calendar previousRevisionDate;
    
    private boolean incremental;

	private String sbDirectoryRootName;

	private String sbEffectivitiesFileName;

	private String sbFormulasFileName;

	private String sblFileName;

	private String spl;

	/**
	 * Cached composite key; stays null until getUniqueKey first builds it or setUniqueKey sets it.
	 */
	private String uniqueKey;


	@Override
	public boolean equals(Object o) {
		// The superclass check runs first; key and revision date are only compared when it passes
		// and the other object is an IManual.
		boolean equals = super.equals(o);
		if (equals && (o instanceof IManual)) {
			IManual m = (IManual) o;
			// 1st criteria: key
			String key = this.getKey();
			String oKey = m.getKey();
			// Two null keys count as equal; a null key never equals a non-null one.
			equals = key == oKey || key != null && key.equals(oKey);
			if (equals) {
				// 2nd criteria: revision date
				Calendar revisionDate = this.getRevisionDate();
				Calendar oRevisionDate = m.getRevisionDate();
				// Calendar.equals also compares calendar settings such as time zone, so the same
				// instant held in calendars with different zones counts as a different revision.
				equals = revisionDate == oRevisionDate || revisionDate != null && revisionDate.equals(oRevisionDate);
			}
		}
		return equals;
	}

	@Override
	public String getAcSetDesignation() {
		return acSetDesignation;
	}

	@Override
	public String getAcSetType() {
		return acSetType;
	}

	@Override
	public String getAcSetValue() {
		return acSetValue;
	}

	@Override
	public String getAircraftSet() {
		return this.aircraftSet;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getCusCode() {
		return cusCode;
	}

	@Override
	public String getCusName() {
		return cusName;
	}

	@Override
	public String getDispatchAssessmentsFileName() {
		return this.dispatchAssessmentsFileName;
	}

	@Override
	public String getDispatchItemsFileName() {
		return this.dispatchItemsFileName;
	}

	@Override
	public String getDispatchLinksFileName() {
		return this.dispatchLinksFileName;
	}

	@Override
	public String getDocId() {
		return docId;
	}

	@Override
	public String getDocType() {
		return docType;
	}

	@Override
	public String getDocumentsDirectoryName() {
		return documentsDirectoryName;
	}

	@Override
	public String getEcamFileName() {
		return this.ecamFileName;
	}

	@Override
	public String getEffectivityGroupsFileName() {
		return this.effectivityGroupsFileName;
	}

	@Override
	public String getFormatVersion() {
		return formatVersion;
	}

	@Override
	public String getOpsLibraryPublisherVersion() {
		return fpVersion;
	}

	@Override
	public String getGdusFileName() {
		return gdusFileName;
	}

	@Override
	public IManualGraphicInfo getGraphicInfo() {
		return gInfo;
	}

	@Override
	public String getIndexDirectoryName() {
		return this.indexDirectoryName;
	}

	@Override
	public String getIndexDirectoryRootName() {
		return indexDirectoryRootName;
	}
    
    @Override
    public String getCssDirectoryName(){
        return this.cssDirectoryName;
    }
    
    @Override
    public String getImgDirectoryName(){
        return this.imgDirectoryName;
    }

	@Override
	public String getIssue() {
		return issue;
	}

	@Override
	public String getLang() {
		return lang;
	}

	@Override
	public boolean isRestricted() {
		return restricted;
	}

	@Override
	public List<IManualElement> getManualElements() {
		return this.manualElements;
	}

	@Override
	public String getNorm() {
		return norm;
	}

	@Override
	public String getProdType() {
		return prodType;
	}

	@Override
	public Calendar getRevisionDate() {
		return this.revisionDate;
	}
    
    @Override
    public Calendar getRevisionDateTime(){
        return this.revisionDateTime;
    }
    
    @Override
    public Calendar getPreviousRevisionDate() {
        return this.previousRevisionDate;
    }

    public void setPreviousRevisionDate(Calendar previousRevisionDate) {
        this.previousRevisionDate = previousRevisionDate;
    }
    
    @Override
    public boolean isIncremental() {
        return this.incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

	@Override
	public String getSbDirectoryRootName() {
		return sbDirectoryRootName;
	}

	@Override
	public String getSbEffectivitiesFileName() {
		return sbEffectivitiesFileName;
	}

	@Override
	public String getSbFormulasFileName() {
		return sbFormulasFileName;
	}

	@Override
	public String getSblFileName() {
		return this.sblFileName;
	}

	@Override
	public String getSpl() {
		return spl;
	}

	@Override
	public String getUniqueKey() {
		// Built once on the first call and then cached, so later changes to aircraft set, key,
		// document id, set type, set value or norm do not alter it unless setUniqueKey(null)
		// clears the cache first.
		if (this.uniqueKey == null) {
			// generated key
			StringBuilder s = new StringBuilder();
			// The six values are joined with no separator, and a null one is appended as the text
			// "null"; for example aircraft set "A1", key "K", doc id "D", type "T", value null and
			// norm "N" give "A1KDTnullN".
			s.append(this.getAircraftSet()).append(this.getKey()).append(this.getDocId()).append(this.getAcSetType())
					.append(this.getAcSetValue()).append(this.getNorm());
			this.uniqueKey = s.toString();
		}
		return this.uniqueKey;
	}

	public void setAcSetDesignation(String acSetDesignation) {
		this.acSetDesignation = acSetDesignation;
	}

	public void setAcSetType(String acSetType) {
		this.acSetType = acSetType;
	}

	public void setAcSetValue(String acSetValue) {
		this.acSetValue = acSetValue;
	}

	public void setAircraftSet(String aircraftSetParam) {
		this.aircraftSet = aircraftSetParam;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCusCode(String cusCode) {
		this.cusCode = cusCode;
	}

	public void setCusName(String cusName) {
		this.cusName = cusName;
	}

	public void setDispatchAssessmentsFileName(String dispatchAssessmentsFileNameParam) {
		this.dispatchAssessmentsFileName = dispatchAssessmentsFileNameParam;
	}

	public void setDispatchItemsFileName(String dispatchItemsFileNameParam) {
		this.dispatchItemsFileName = dispatchItemsFileNameParam;
	}

	public void setDispatchLinksFileName(String dispatchLinksFileNameParam) {
		this.dispatchLinksFileName = dispatchLinksFileNameParam;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public void setDocumentsDirectoryName(String documentsDirectoryNameParam) {
		this.documentsDirectoryName = documentsDirectoryNameParam;
	}

	public void setEcamFileName(String ecamFileNameParam) {
		this.ecamFileName = ecamFileNameParam;
	}

	public void setEffectivityGroupsFileName(String effectivityGroupsFileNameParam) {
		this.effectivityGroupsFileName = effectivityGroupsFileNameParam;
	}

	public void setFormatVersion(String formatVersionParam) {
		this.formatVersion = formatVersionParam;
	}

	/**
	 * The only direct writer of fpVersion; setFPVersion delegates here.
	 */
	public void setOpsLibraryPublisherVersion(String fpVersionParam) {
		this.fpVersion = fpVersionParam;
	}

	/**
	 * Same as setOpsLibraryPublisherVersion, under the name the viewer's readers use.
	 */
	public void setFPVersion(String fpVersionParam) {
		setOpsLibraryPublisherVersion(fpVersionParam);
	}

	public void setGdusFileName(String gdusFileNameParam) {
		this.gdusFileName = gdusFileNameParam;
	}

	public void setGraphicInfo(IManualGraphicInfo gInfoParam) {
		this.gInfo = gInfoParam;
	}

	public void setIndexDirectoryName(String indexDirectoryNameParam) {
		this.indexDirectoryName = indexDirectoryNameParam;
	}
    
    public void setCssDirectoryName(String cssDirectoryNameParam) {
        this.cssDirectoryName = cssDirectoryNameParam;
    }
    
    public void setImgDirectoryName(String imgDirectoryNameParam) {
        this.imgDirectoryName = imgDirectoryNameParam;
    }

	public void setIndexDirectoryRootName(String indexDirectoryRootNameParam) {
		this.indexDirectoryRootName = indexDirectoryRootNameParam;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setRestricted(boolean res) {
		this.restricted = res;
	}

	@Override
	public String getRestricted() {
		// Returns the flag as "true" or "false", the same text setRestricted(String) accepts back.
		return Boolean.toString(restricted);
	}

	/**
	 * @param res the restricted attribute as read; "true" (any case) makes the manual restricted
	 */
	public void setRestricted(String res) {
		// Null, or any text other than "true" ignoring case, such as "yes" or "1", leaves the
		// manual unrestricted.
		this.restricted = Boolean.parseBoolean(res);
	}

	public void setManualElements(List<IManualElement> manualElementsParam) {
		this.manualElements = manualElementsParam;
	}

	public void setNorm(String norm) {
		this.norm = norm;
	}

	public void setProdType(String prodType) {
		this.prodType = prodType;
	}

	/**
	 * Changing the revision date changes equality but not a unique key that has already been
	 * cached.
	 */
	public void setRevisionDate(Calendar revisionDateParam) {
		this.revisionDate = revisionDateParam;
	}

	public void setSbDirectoryRootName(String sbDirectoryRootNameParam) {
		this.sbDirectoryRootName = sbDirectoryRootNameParam;
	}

	public void setSbEffectivitiesFileName(String sbEffectivitiesFileName) {
		this.sbEffectivitiesFileName = sbEffectivitiesFileName;
	}

	public void setSbFormulasFileName(String sbFormulasFileName) {
		this.sbFormulasFileName = sbFormulasFileName;
	}

	public void setSblFileName(String sblFileName) {
		this.sblFileName = sblFileName;
	}

	public void setSpl(String spl) {
		this.spl = spl;
	}

	/**
	 * Overrides the generated key; a null argument makes the next getUniqueKey call rebuild it
	 * from the current values.
	 */
	public void setUniqueKey(String key) {
		this.uniqueKey = key;
	}

	@Override
	public String toString() {
		// Shows the manual by its key alone, so two manuals that differ only in revision date
		// print the same.
		return getKey();
	}

	/**
	 * Boolean form of the op-std setting, kept separately from the string field opstd; the two
	 * setters do not update each other.
	 */
	private boolean opStd;

	@Override
	public boolean isOpStd() {
		return opStd;
	}

	public void setOpStd(boolean opStd) {
		this.opStd = opStd;
	}

	/**
	 * The op-std attribute as the viewer reads it: "1", "0", or null when absent (then the
	 * operational states stay enabled), which isOpStd cannot tell apart.
	 */
	private String opstd;

	@Override
	public String getOpstd() {
		return opstd;
	}

	public void setOpstd(String opstd) {
		this.opstd = opstd;
	}

	private String highlightsFileName;

	@Override
	public String getHighlightsFileName() {
		return highlightsFileName;
	}

	public void setHighlightsFileName(String highlightsFileName) {
		this.highlightsFileName = highlightsFileName;
	}

	public void setRevisionDateTime(Calendar revisionDateTime) {
		this.revisionDateTime = revisionDateTime;
	}

	/** Languages written in a non-latin alphabet (STD included, as the viewer had it). */
	private static final Set<String> NON_LATIN_LANGS = new HashSet<String>();
	static {
		// Entries are upper case because isCJK upper-cases the language before looking it up.
		NON_LATIN_LANGS.add("STD");
		NON_LATIN_LANGS.add("CH");
		NON_LATIN_LANGS.add("ZH");
		NON_LATIN_LANGS.add("JA");
		NON_LATIN_LANGS.add("KO");
		NON_LATIN_LANGS.add("RU");
	}

	/**
	 * @return true if the manual is based on CJK alphabet
	 */
	public boolean isCJK() {
		// A null language gives false; otherwise the code is upper-cased first, so "ja" and "Ru"
		// match while "fr" does not.
		return getLang() != null && NON_LATIN_LANGS.contains(getLang().toUpperCase());
	}

}
