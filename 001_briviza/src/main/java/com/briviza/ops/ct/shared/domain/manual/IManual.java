/*
 * Declares the read-only description of one manual: identifiers, customer and aircraft-set data,
 * revision dates, language and format data, and the names of the files and directories that hold
 * its content. Because it extends the element contract, a manual also has a key, title, note and
 * child elements.
 */
package com.briviza.ops.ct.shared.domain.manual;

import java.util.Calendar;

public interface IManual extends IElement {

  public String getIndexDirectoryRootName();
  
  public String getSbDirectoryRootName();
  
  public String getAcSetDesignation();
  
  public String getAcSetType();
  
  public String getAcSetValue();
  
  public String getAircraftSet();
  
  public String getCode();
  
  public String getCusCode();
  
  public String getCusName();
  
  /**
   * These three accessors return the file names for dispatch assessments, items and links
   * separately, so each file is located on its own.
   */
  public String getDispatchAssessmentsFileName();
  
  public String getDispatchItemsFileName();
  
  public String getDispatchLinksFileName();
  
  public String getDocId();
  
  public String getDocType();
  
  public String getDocumentsDirectoryName();
  
  public String getEcamFileName();
  
  public String getEffectivityGroupsFileName();
  
  public String getFormatVersion();
  
  public String getFPVersion();
  
  public String getGdusFileName();
  
  /**
   * The graphic info is a key-value holder whose filled fields decide how many display rows are
   * shown.
   */
  public IManualGraphicInfo getGraphicInfo();
  
  public String getIndexDirectoryName();
  
  public String getIssue();
  
  public String getLang();
  
  public String getNorm();
  
  public String getProdType();
  
  /**
   * Three separate Calendar values are exposed: the revision date, the revision date-time and the
   * previous revision date.
   */
  public Calendar getRevisionDate();
  
  public Calendar getRevisionDateTime();
  
  public Calendar getPreviousRevisionDate();
  
  public String getSbEffectivitiesFileName();

  public String getSbFormulasFileName();
  
  public String getSblFileName();
  
  public String getSpl();
  
  public String getUniqueKey();
  
  public boolean isIncremental();
  
  /**
   * Restriction is returned as a String, not a boolean, so callers compare its value instead of
   * testing a flag.
   */
  public String getRestricted();
  
  public String getCssDirectoryName();
  
  public String getImgDirectoryName();
  
  public String getHighlightsFileName();

  /** Return true if the manual is based on CJK alphabet. CJK = Chinese, Japanese and Korean.
   @return true if the manual is based on CJK alphabet */
  public boolean isCJK();
  
  /** Get the OPSTD. */
  public String getOpstd();
}
