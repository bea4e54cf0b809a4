package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IManualGraphicInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Implementation class of the {@link IManual}.<br> */
@SuppressWarnings({"rawtypes", "serial"})
public class ManualImpl extends AbstractElement implements IManual, Serializable {

   private static final long serialVersionUID = -7647275413944442431L;
   // Shared by every instance and filled in when the class is loaded. It holds upper-case language
   // codes, which isCJK compares against after upper-casing lang.
   private static final Set<String> NON_LATIN_LANGS = new HashSet<String>();
   // Both CH and ZH are listed, so either code is matched.
   private static final String CN_LANG = "CH";
   private static final String ZH_LANG = "ZH";
   private static final String JA_LANG = "JA";
   private static final String KO_LANG = "KO";
   private static final String RU_LANG = "RU";
   private static final String STD_LANG = "STD";

   static {
      NON_LATIN_LANGS.add(STD_LANG);
      NON_LATIN_LANGS.add(CN_LANG);
      NON_LATIN_LANGS.add(ZH_LANG);
      NON_LATIN_LANGS.add(JA_LANG);
      NON_LATIN_LANGS.add(KO_LANG);
      NON_LATIN_LANGS.add(RU_LANG);
   }

   String dispatchAssessmentsFileName;

   private String acSetDesignation;

   private String acSetType;

   private String acSetValue;

   private String aircraftSet;

   private String code;

   private String cssDirectoryName;

   private String highlightsFileName;

   private String imgDirectoryName;

   private String cusCode;

   private String cusName;

   private String dispatchItemsFileName;

   private String dispatchLinksFileName;

   private String docId;

   private String docType;

   private String documentsDirectoryName;

   private String ecamFileName;

   private String effectivityGroupsFileName;

   private String formatVersion;

   private String fpVersion;

   private String gdusFileName;

   private IManualGraphicInfo gInfo;

   private String indexDirectoryName;

   private String indexDirectoryRootName;

   private String issue;

   private String lang;

   private List manualElements;

   private String norm;

   private String prodType;

   private Calendar revisionDate;

   private Calendar revisionDateTime;

   private Calendar previousRevisionDate;

   private String sbDirectoryRootName;

   private String sbEffectivitiesFileName;

   private String sbFormulasFileName;

   private String sblFileName;

   private String spl;

   // Built on the first call to getUniqueKey and then cached. Null means it has not been built
   // yet.
   private String uniqueKey;

   // Defaults to false until setIncremental is called.
   private boolean incremental;

   private String restricted;

   private String opstd;

   // Two manuals are equal only when the superclass check passes and both their unique keys and
   // revision dates match. Two nulls count as matching.
   @Override
   public boolean equals(Object obj) {

      boolean ret = super.equals(obj);
      if (ret && (obj instanceof IManual)) {
         IManual rhs = (IManual) obj;

         // Calling getUniqueKey here may build and cache this manual's key as a side effect.
         String l1 = this.getUniqueKey();
         String l2 = rhs.getUniqueKey();
         ret = (l1 == l2) || (l1 != null && l1.equals(l2));

         if (ret) {
            // Calendar.equals compares the instant and calendar settings such as time zone, so the
            // same instant in another zone does not match.
            Calendar c1 = this.getRevisionDate();
            Calendar c2 = rhs.getRevisionDate();
            ret = (c1 == c2) || (c1 != null && c1.equals(c2));
         }

      }

      return ret;
   }

   /** {@inheritDoc} */
   public String getAcSetDesignation() {
      return acSetDesignation;
   }

   /** {@inheritDoc} */
   public String getAcSetType() {
      return acSetType;
   }

   /** {@inheritDoc} */
   public String getAcSetValue() {
      return acSetValue;
   }

   /** {@inheritDoc} */
   public String getAircraftSet() {
      return aircraftSet;
   }

   /** {@inheritDoc} */
   public String getCode() {
      return code;
   }

   /** {@inheritDoc} */
   public String getCusCode() {
      return cusCode;
   }

   /** {@inheritDoc} */
   public String getCusName() {
      return cusName;
   }

   /** {@inheritDoc} */
   public String getDispatchAssessmentsFileName() {
      return dispatchAssessmentsFileName;
   }

   /** {@inheritDoc} */
   public String getDispatchItemsFileName() {
      return dispatchItemsFileName;
   }

   /** {@inheritDoc} */
   public String getDispatchLinksFileName() {
      return dispatchLinksFileName;
   }

   /** {@inheritDoc} */
   public String getDocId() {
      return docId;
   }

   /** {@inheritDoc} */
   public String getDocType() {
      return docType;
   }

   /** {@inheritDoc} */
   public String getDocumentsDirectoryName() {
      return documentsDirectoryName;
   }

   /** {@inheritDoc} */
   public String getEcamFileName() {
      return ecamFileName;
   }

   /** {@inheritDoc} */
   public String getEffectivityGroupsFileName() {
      return effectivityGroupsFileName;
   }

   /** {@inheritDoc} */
   public String getFormatVersion() {
      return formatVersion;
   }

   /** {@inheritDoc} */
   public String getFPVersion() {
      return fpVersion;
   }

   /** {@inheritDoc} */
   public String getGdusFileName() {
      return gdusFileName;
   }

   /** {@inheritDoc} */
   public IManualGraphicInfo getGraphicInfo() {
      return gInfo;
   }

   /** {@inheritDoc} */
   public String getIndexDirectoryName() {
      return indexDirectoryName;
   }

   /** {@inheritDoc} */
   public String getIndexDirectoryRootName() {
      return indexDirectoryRootName;
   }

   /** {@inheritDoc} */
   public String getIssue() {
      return issue;
   }

   /** {@inheritDoc} */
   public String getLang() {
      return lang;
   }

   /** {@inheritDoc} */
   public List getManualElements() {
      return manualElements;
   }

   /** {@inheritDoc} */
   public String getNorm() {
      return norm;
   }

   /** {@inheritDoc} */
   public String getProdType() {
      return prodType;
   }

   /** {@inheritDoc} */
   public Calendar getRevisionDate() {
      return revisionDate;
   }

   /** {@inheritDoc} */
   public Calendar getRevisionDateTime() {
      return revisionDateTime;
   }

   /** {@inheritDoc} */
   public Calendar getPreviousRevisionDate() {
      return previousRevisionDate;
   }

   /** {@inheritDoc} */
   public String getSbDirectoryRootName() {
      return sbDirectoryRootName;
   }

   /** {@inheritDoc} */
   public String getSbEffectivitiesFileName() {
      return sbEffectivitiesFileName;
   }

   /** {@inheritDoc} */
   public String getSbFormulasFileName() {
      return sbFormulasFileName;
   }

   /** {@inheritDoc} */
   public String getSblFileName() {
      return sblFileName;
   }

   /** {@inheritDoc} */
   public String getSpl() {
      return spl;
   }

   /** {@inheritDoc} */
   public String getUniqueKey() {

      // The key is a plain concatenation, with no separator, of aircraft set, key, doc id,
      // aircraft set type, aircraft set value and norm. For example A, K1, D2, T, V and N give
      // "AK1D2TVN". A null part is appended as the text "null".
      if (this.uniqueKey == null) {
         StringBuilder sb = new StringBuilder();
         sb.append(this.getAircraftSet());
         sb.append(this.getKey());
         sb.append(this.getDocId());
         sb.append(this.getAcSetType());
         sb.append(this.getAcSetValue());
         sb.append(this.getNorm());
         // Once cached, the key does not follow later changes to those fields unless
         // setUniqueKey(null) clears it first.
         this.uniqueKey = sb.toString();
      }
      return uniqueKey;
   }

   /**
    * @param acSetDesignation the acSetDesignation to set
    */
   public void setAcSetDesignation(String acSetDesignation) {
      this.acSetDesignation = acSetDesignation;
   }

   /**
    * @param acSetType the acSetType to set
    */
   public void setAcSetType(String acSetType) {
      this.acSetType = acSetType;
   }

   /**
    * @param acSetValue the acSetValue to set
    */
   public void setAcSetValue(String acSetValue) {
      this.acSetValue = acSetValue;
   }

   /**
    * @param aircraftSet the aircraftSet to set
    */
   public void setAircraftSet(String aircraftSet) {
      this.aircraftSet = aircraftSet;
   }

   /**
    * @param code the code to set
    */
   public void setCode(String code) {
      this.code = code;
   }

   /**
    * @param cusCode the cusCode to set
    */
   public void setCusCode(String cusCode) {
      this.cusCode = cusCode;
   }

   /**
    * @param cusName the cusName to set
    */
   public void setCusName(String cusName) {
      this.cusName = cusName;
   }

   /**
    * @param dispatchAssessmentsFileName the dispatchAssessmentsFileName to set
    */
   public void setDispatchAssessmentsFileName(String dispatchAssessmentsFileName) {
      this.dispatchAssessmentsFileName = dispatchAssessmentsFileName;
   }

   /**
    * @param dispatchItemsFileName the dispatchItemsFileName to set
    */
   public void setDispatchItemsFileName(String dispatchItemsFileName) {
      this.dispatchItemsFileName = dispatchItemsFileName;
   }

   /**
    * @param dispatchLinksFileName the dispatchLinksFileName to set
    */
   public void setDispatchLinksFileName(String dispatchLinksFileName) {
      this.dispatchLinksFileName = dispatchLinksFileName;
   }

   /**
    * @param docId the docId to set
    */
   public void setDocId(String docId) {
      this.docId = docId;
   }

   /**
    * @param docType the docType to set
    */
   public void setDocType(String docType) {
      this.docType = docType;
   }

   /**
    * @param documentsDirectoryName the documentsDirectoryName to set
    */
   public void setDocumentsDirectoryName(String documentsDirectoryName) {
      this.documentsDirectoryName = documentsDirectoryName;
   }

   /**
    * @param ecamFileName the ecamFileName to set
    */
   public void setEcamFileName(String ecamFileName) {
      this.ecamFileName = ecamFileName;
   }

   /**
    * @param effectivityGroupsFileName the effectivityGroupsFileName to set
    */
   public void setEffectivityGroupsFileName(String effectivityGroupsFileName) {
      this.effectivityGroupsFileName = effectivityGroupsFileName;
   }

   /**
    * @param formatVersion the formatVersion to set
    */
   public void setFormatVersion(String formatVersion) {
      this.formatVersion = formatVersion;
   }

   /**
    * @param fpVersion the fpVersion to set
    */
   public void setFPVersion(String fpVersion) {
      this.fpVersion = fpVersion;
   }

   /**
    * @param gdusFileName the gdusFileName to set
    */
   public void setGdusFileName(String gdusFileName) {
      this.gdusFileName = gdusFileName;
   }

   /**
    * @param gInfo the gInfo to set
    */
   public void setGraphicInfo(IManualGraphicInfo gInfo) {
      this.gInfo = gInfo;
   }

   /**
    * @param indexDirectoryName the indexDirectoryName to set
    */
   public void setIndexDirectoryName(String indexDirectoryName) {
      this.indexDirectoryName = indexDirectoryName;
   }

   /**
    * @param indexDirectoryRootName the indexDirectoryRootName to set
    */
   public void setIndexDirectoryRootName(String indexDirectoryRootName) {
      this.indexDirectoryRootName = indexDirectoryRootName;
   }

   /**
    * @param issue the issue to set
    */
   public void setIssue(String issue) {
      this.issue = issue;
   }

   /**
    * @param lang the lang to set
    */
   public void setLang(String lang) {
      this.lang = lang;
   }

   /**
    * @param manualElements the manualElements to set
    */
   public void setManualElements(List manualElements) {
      // The list is stored as given, so later changes made by the caller show through.
      this.manualElements = manualElements;
   }

   /**
    * @param norm the norm to set
    */
   public void setNorm(String norm) {
      this.norm = norm;
   }

   /**
    * @param prodType the prodType to set
    */
   public void setProdType(String prodType) {
      this.prodType = prodType;
   }

   /**
    * @param revisionDate the revisionDate to set
    */
   public void setRevisionDate(Calendar revisionDate) {
      this.revisionDate = revisionDate;
   }

   /**
    * @param revisionDateTime the revisionDateTime to set
    */
   public void setRevisionDateTime(Calendar revisionDateTime) {
      this.revisionDateTime = revisionDateTime;
   }

   /**
    * @param previousRevisionDate the previousRevisionDate to set
    */
   public void setPreviousRevisionDate(Calendar previousRevisionDate) {
      this.previousRevisionDate = previousRevisionDate;
   }

   /**
    * @param sbDirectoryRootName the sbDirectoryRootName to set
    */
   public void setSbDirectoryRootName(String sbDirectoryRootName) {
      this.sbDirectoryRootName = sbDirectoryRootName;
   }

   /**
    * @param sbEffectivitiesFileName the sbEffectivitiesFileName to set
    */
   public void setSbEffectivitiesFileName(String sbEffectivitiesFileName) {
      this.sbEffectivitiesFileName = sbEffectivitiesFileName;
   }

   /**
    * @param sbFormulasFileName the sbFormulasFileName to set
    */
   public void setSbFormulasFileName(String sbFormulasFileName) {
      this.sbFormulasFileName = sbFormulasFileName;
   }

   /**
    * @param sblFileName the sblFileName to set
    */
   public void setSblFileName(String sblFileName) {
      this.sblFileName = sblFileName;
   }

   /**
    * @param spl the spl to set
    */
   public void setSpl(String spl) {
      this.spl = spl;
   }

   /**
    * @param uniqueKey the uniqueKey to set
    */
   public void setUniqueKey(String uniqueKey) {
      // Overrides the computed key. Passing null makes the next getUniqueKey rebuild it from the
      // current fields.
      this.uniqueKey = uniqueKey;
   }

   public boolean isIncremental() {
      return incremental;
   }

   public void setIncremental(boolean incremental) {
      this.incremental = incremental;
   }

   /**
    * @return the restricted
    */
   public String getRestricted() {
      return restricted;
   }

   /**
    * @param restricted the restricted to set
    */
   public void setRestricted(String restricted) {
      this.restricted = restricted;
   }

   /** {@inheritDoc} */
   @Override
   public String toString() {
      // Uses the element key rather than the title, unlike RootImpl.
      return this.getKey();
   }

   /** {@inheritDoc} */
   @Override
   public String getManualUniqueKey() {
      // A manual always reports null here. TopicImpl is the class that stores a value for it.
      return null;
   }

   public String getImgDirectoryName() {
      return imgDirectoryName;
   }

   public void setImgDirectoryName(String imgDirectoryName) {
      this.imgDirectoryName = imgDirectoryName;
   }

   /**
    * @return the cssDirectoryName
    */
   public String getCssDirectoryName() {
      return cssDirectoryName;
   }

   /**
    * @param cssDirectoryName the cssDirectoryName to set
    */
   public void setCssDirectoryName(String cssDirectoryName) {
      this.cssDirectoryName = cssDirectoryName;
   }
   
   public String getHighlightsFileName() {
      return highlightsFileName;
   }

   public void setHighlightsFileName(String highlightsFileName) {
      this.highlightsFileName = highlightsFileName;
   }


   // True only when lang, upper-cased, is one of the six codes added in the constructor, STD and
   // RU included. A null lang gives false. For example "ja" becomes "JA" and matches.
   public boolean isCJK() {
      return getLang() != null && NON_LATIN_LANGS.contains(getLang().toUpperCase());
   }

   /**
    * @return the opstd
    */
   public String getOpstd() {
      return opstd;
   }

   /**
    * @param opstd the opstd to set
    */
   public void setOpstd(String opstd) {
      this.opstd = opstd;
   }

}
