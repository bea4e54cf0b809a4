package com.briviza.ops.ct.shared.domain.manual;

import java.util.Calendar;
import java.util.List;

/**
 * An IManual represents a manual
 */
public interface IManual extends IElement {

    /**
     * @return the indexDirectoryRootName
     */
    public String getIndexDirectoryRootName();

    /**
     * @return the sbDirectoryRootName
     */
    public String getSbDirectoryRootName();

    /**
     * @return the acSetDesignation
     */
    public String getAcSetDesignation();

    /**
     * @return the type of the acSet
     */
    public String getAcSetType();

    /**
     * @return the acSetValue
     */
    public String getAcSetValue();

    /**
     * @return the aircraftSet
     */
    public String getAircraftSet();

    /**
     * @return the code
     */
    public String getCode();

    /**
     * @return the cusCode
     */
    public String getCusCode();

    /**
     * @return the cusName
     */
    public String getCusName();

    /**
     * @return the dispatchAssessmentsFileName
     */
    public String getDispatchAssessmentsFileName();

    /**
     * @return the dispatchItemsFileName
     */
    public String getDispatchItemsFileName();

    /**
     * @return the dispatchLinksFileName
     */
    public String getDispatchLinksFileName();

    /**
     * @return the docId
     */
    public String getDocId();

    /**
     * @return the docType
     */
    public String getDocType();

    /**
     * @return the documentDirectoryName
     */
    public String getDocumentsDirectoryName();

    /**
     * @return the ecamFileName
     */
    public String getEcamFileName();

    /**
     * @return the effectivityGroupsFileName
     */
    public String getEffectivityGroupsFileName();

    /**
     * @return formatVersion
     */
    public String getFormatVersion();

    /**
     * @return opsLibraryPublisherVersion (OPUB version)
     */
    public String getOpsLibraryPublisherVersion();

    /**
     * @return the gdusFileName
     */
    public String getGdusFileName();

    /**
     * @return the graphicInfo
     */
    public IManualGraphicInfo getGraphicInfo();

    /**
     * @return the indexDirectoryName
     */
    public String getIndexDirectoryName();

    /**
     * @return the cssDirectoryName
     */
    public String getCssDirectoryName();

    /**
     * @return the imgDirectoryName
     */
    public String getImgDirectoryName();

    /**
     * @return the issue
     */
    public String getIssue();

    /**
     * @return the lang
     */
    public String getLang();

    /**
     * @return if the manual is restricted
     */
    public boolean isRestricted();

    /**
     * @return a list of IManualElement
     */
    /**
     * Raw list of IManualElement, so that callers may view the elements as IElement.
     */
    public List getManualElements();

    /**
     * @return the norm of the manual
     */
    public String getNorm();

    /**
     * @return the prodType
     */
    public String getProdType();

    /**
     * @return the revisionDate
     */
    public Calendar getRevisionDate();

    /**
     * @return the revisionDateTime
     */
    public Calendar getRevisionDateTime();

    /**
     * @return the previousRevisionDate
     */
    public Calendar getPreviousRevisionDate();

    /**
     * @return the incremental
     */
    public boolean isIncremental();

    /**
     * @return the sbEffectivitiesFileName
     */
    public String getSbEffectivitiesFileName();

    /**
     * @return the sbFormulasFileName
     */
    public String getSbFormulasFileName();

    /**
     * @return the sbLFileName
     */
    public String getSblFileName();

    /**
     * @return the spl
     */
    public String getSpl();

    /**
     * @return the unique key composed from:
     *      - Manual ID
     *      - Spl
     *      - Lang
     *      - Issue
     *      - Procedure
     */
    public String getUniqueKey();

    /**
     * @return isOpStd flag
     */
    public boolean isOpStd();

    /**
     * @return "true" or "false", the text form of isRestricted
     */
    public String getRestricted();

    /**
     * @return the op-std attribute as read ("1" or "0"), null when the manual has none
     */
    public String getOpstd();

    public String getHighlightsFileName();
}
