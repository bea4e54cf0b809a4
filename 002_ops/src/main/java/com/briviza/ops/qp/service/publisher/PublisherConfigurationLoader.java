package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Singleton reading publisher.config. Most getters cache the first non-null value they read. A key
 * that is absent returns null and is looked up again on every call. Some getters are never cached
 * and read the file each time.
 */
public class PublisherConfigurationLoader extends AbstractConfigurationLoader

{

    private static PublisherConfigurationLoader instance;
    
    public static final String DPI_XHTML="DPI_XHTML";
    public static final String PIXEL_IMAGE="PIXEL_IMAGE";
    public static final String AUTOFIT_AFM = "AutoFit_AFM";
    public static final String AUTOFIT_OTHER = "AutoFit_Other";
    public static final String WIDTH_LIMIT = "WIDTH_LIMIT";
    
    private String afmManual;

    /**
     * Get the instance of the Publisher Configuration Loader
     * 
     * @return the instance of the Publisher Configuration Loader
     */
    public static PublisherConfigurationLoader getInstance()
    {

        // Created on first use; every caller then shares the same cached values.
        if (instance == null)
        {
            instance = new PublisherConfigurationLoader();

        }

        return instance;

    }

    /**
     * check Manual Integrity flag.
     */
    private boolean checkManualIntegrity = false;

    /**
     * Handed to the base class through getConfigurationFileName to locate the file.
     */
    private final String CONFIGURATION_FILE_NAME = "publisher.config";

    private String crtFile;

    private String dispatchAssessmentFile;

    private String dispatchItemFile;

    private String dispatchLinksFile;

    private String approvedToBeStatus;

    private String draftStatus;

    private String ecamMessagesFile;

    private String gdusFile;

    private String inApprobationStatus;

    private String mcdlPSLCode;

    private String modifiedStatus;

    private String packageDoctype;

    private String publishDataPath;

    private String publishDuContentPath;

    private String publishDuDynContentPath;

    private String publishEffectivityGroupFileName;

    private String publishGuPath;

    private String publishIndexPath;

    private String publishSbEffectivitiesFileName;

    private String publishSbFormulasFileName;

    private String publishSblFileName;

    private String publishSbPath;

    private String publishCssPath;

    private String publishImgPath;

    private String publishSearchIndexPath;

    private String publishSearchDynIndexPath;

    private String publishSearchDynAllIndexPath;

    private String approvedStatus;

    private List<String> nonLatinLanguages;

    private String approvalReferenceNonA400M;

    private String approvalReferenceA400MCivil;

    private String approvalReferenceA400MMilitary;

    private String approvedByNonA400M;

    private String approvedByA400MCivil;

    private String approvedByA400MMilitary;

    private String operatorStatus;
    /**
     * Private constructor to avoid instantiation
     */
    private PublisherConfigurationLoader()
    {

        super();

    } 
    
    /**
     * Method to get the defined AFM Manual.
     * 
     * @return the defined AFM Manual.
     */
    public String getAfmManual()
    {
        // Only a non-null value is cached. While AFM_MANUAL is missing, each call repeats the
        // lookup and returns null. The other single-string getters below follow the same pattern.
        if (afmManual == null)
        {
            afmManual = getString("AFM_MANUAL");
        }
        return afmManual;   
    }


    /**
     * Method to get a configured list of attributes, split on commas.
     * 
     * @param name - the configuration key
     * @return the list of attribute that you want to use in the context of the publisher.
     */
    public List<String> getAutomaticsListToPublish(final String name)
    {
        // Not cached: the key is read again on every call.
        String automaticsListToPublishConfig = getString(name);

        List<String> automaticsListToPublish = new ArrayList<String>();

        // A missing key yields an empty list, never null.
        if (automaticsListToPublishConfig != null)
        {
            automaticsListToPublish = this.tokenize(automaticsListToPublishConfig, ",");
        }

        return automaticsListToPublish;
    }

    /**
     * Method to get the name of the file which contains list of CRT occurrences.
     * 
     * @return the name of the file which contains list of CRT occurrences.
     */
    public String getCrtFile()
    {
        if (crtFile == null)
        {

            crtFile = getString("PUBLISH_CRT_FILE");
        }
        return crtFile;
    }

    /**
     * Method to get the name of the file which contains list of dispatch assessments occurrences.
     * 
     * @return the name of the file which contains list of dispatch assessments occurrences.
     */
    public String getDispatchAssessmentFile()
    {
        if (dispatchAssessmentFile == null)
        {

            dispatchAssessmentFile = getString("PUBLISH_DSPASM_FILE");
        }
        return dispatchAssessmentFile;
    }

    /**
     * Method to get the name of the file which contains list of dispatch items occurrences.
     * 
     * @return the name of the file which contains list of dispatch items occurrences.
     */
    public String getDispatchItemFile()
    {
        if (dispatchItemFile == null)
        {

            dispatchItemFile = getString("PUBLISH_DSPITM_FILE");
        }
        return dispatchItemFile;
    }

    /**
     * Method to get the name of the file which contains list of dispatch links occurrences.
     * 
     * @return the name of the file which contains list of dispatch links occurrences.
     */
    public String getDispatchLinksFile()
    {
        if (dispatchLinksFile == null)
        {

            dispatchLinksFile = getString("PUBLISH_DSPLKS_FILE");
        }
        return dispatchLinksFile;
    } 
    
    /**
     * Method to get Approved to be status.
     * 
     * @return the Approved to be status.
     */
    public String getApprovedToBeStatus()
    {
        if (approvedToBeStatus == null)
        {
            approvedToBeStatus = getString("APPROVED_TOBE_STATUS");
        }
        return approvedToBeStatus;
    }

    /**
     * Method to get the draft status.
     * 
     * @return the draft status.
     */
    public String getDraftStatus()
    {
        if (draftStatus == null)
        {
            draftStatus = getString("DRAFT_STATUS");
        }
        return draftStatus;
    }

    /**
     * Method to get the name of the file which contains list of ECAM messages occurrences.
     * 
     * @return the name of the file which contains list of ECAM messages occurrences.
     */
    public String getEcamMessagesFile()
    {
        if (ecamMessagesFile == null)
        {

            ecamMessagesFile = getString("PUBLISH_ECAMMSG_FILE");
        }
        return ecamMessagesFile;
    }

    /**
     * Method to get the name of the file which contains list of GDUS occurrences.
     * 
     * @return the name of the file which contains list of GDUS occurrences.
     */
    public String getGdusFile()
    {
        if (gdusFile == null)
        {

            gdusFile = getString("PUBLISH_GDUS_FILE");
        }
        return gdusFile;
    }

    /**
     * Method to get the In Approbation status.
     * 
     * @return the In Approbation status.
     */
    public String getInApprobationStatus()
    {
        if (inApprobationStatus == null)
        {
            inApprobationStatus = getString("IN_APPROBATION_STATUS");
        }
        return inApprobationStatus;
    }

    /**
     * Method to get the modified status.
     * 
     * @return the modified status.
     */
    public String getModifiedStatus()
    {
        if (modifiedStatus == null)
        {
            modifiedStatus = getString("MODIFIED_STATUS");
        }
        return modifiedStatus;
    }
    
    /**
     * Method to get the Operator status.
     * 
     * @return the Operator status.
     */
    public String getOperatorStatus()
    {
        if (operatorStatus == null)
        {
            operatorStatus = getString("OPERATOR_STATUS");
        }
        return operatorStatus;
    }

    /**
     * Method to get the package doctype.
     * 
     * @return the package doctype.
     */
    public String getPackageDoctype()
    {
        if (packageDoctype == null)
        {
            packageDoctype = getString("PACKAGE_DOCTYPE");
        }
        return packageDoctype;
    }

    /**
     * Method to get the pslCodeMCDL.
     * 
     * @return the pslCodeMCDL.
     */
    public String getPslCodeMCDL()
    {
        if (mcdlPSLCode == null)
        {
            mcdlPSLCode = getString("MCDL_PSL_CODE");
        }

        return mcdlPSLCode;

    }

    /**
     * Method to get the path where technical data are stored during publish process.
     * 
     * @return the path where technical data are stored during publish process.
     */
    public String getPublishDataPath()
    {
        if (publishDataPath == null)
        {
            publishDataPath = getString("PUBLISH_DATA_PATH");
        }
        return publishDataPath;

    }

    /**
     * Method to get the path where specific DU content are stored during publish process.
     * 
     * @return the path where specific DU content are stored during publish process.
     */
    public String getPublishDuContentPath()
    {
        if (publishDuContentPath == null)
        {
            publishDuContentPath = getString("PUBLISH_DU_CONTENT_PATH");
        }
        return publishDuContentPath;
    }

    /**
     * Method to get the path where specific DU dynamic content are stored during publish process.
     * 
     * @return the path where specific DU dynamic content are stored during publish process.
     */
    public String getPublishDuDynContentPath()
    {
        if (publishDuDynContentPath == null)
        {
            publishDuDynContentPath = getString("PUBLISH_DU_DYN_CONTENT_PATH");
        }
        return publishDuDynContentPath;
    }

    /**
     * Method to get the name of the Effectivity groups file used during publish process.
     * 
     * @return the name of the Effectivity groups file used during publish process.
     */
    public String getPublishEffectivityGroupFileName()
    {
        if (publishEffectivityGroupFileName == null)
        {

            publishEffectivityGroupFileName = getString("PUBLISH_EFFGRP_FILE");
        }
        return publishEffectivityGroupFileName;
    }

    /**
     * Same caching rule as the other path getters: null is returned, and not cached, while
     * PUBLISH_GU_PATH is absent.
     */
    public String getPublishGuPath()
    {
        if (publishGuPath == null)
        {
            publishGuPath = getString("PUBLISH_GU_PATH");
        }
        return publishGuPath;

    }

    /**
     * Method to get the path where FCOT index.
     * 
     * @return the path where FCOT index are stored during publish process.
     */
    public String getPublishIndexPath()
    {
        if (publishIndexPath == null)
        {

            publishIndexPath = getString("PUBLISH_INDEX_PATH");

        }
        return publishIndexPath;

    }

    /**
     * Method to get the name of the file which contains SB effectivities.
     * 
     * @return the name of the file which contains SB effectivities.
     */
    public String getPublishSbEffectivitiesFileName()
    {
        if (publishSbEffectivitiesFileName == null)
        {
            publishSbEffectivitiesFileName = getString("PUBLISH_SB_EFFECTIVITIES_FILE");
        }
        return publishSbEffectivitiesFileName;

    }

    /**
     * Method to get the name of the file which contains list of SB formulas occurrences.
     * 
     * @return the name of the file which contains list of SB formulas occurrences.
     */
    public String getPublishSbFormulasFileName()
    {
        if (publishSbFormulasFileName == null)
        {
            publishSbFormulasFileName = getString("PUBLISH_SB_FORMULAS_FILE");
        }
        return publishSbFormulasFileName;
    }

    /**
     * Method to get the name of the file which contains list of SBL occurrences.
     * 
     * @return the name of the file which contains list of SBL occurrences.
     */
    public String getPublishSblFileName()
    {
        if (publishSblFileName == null)
        {

            publishSblFileName = getString("PUBLISH_SBL_FILE");
        }
        return publishSblFileName;
    }

    /**
     * Method to get the path where SB data are stored during publish process.
     * 
     * @return the path where SB data are stored during publish process.
     */
    public String getPublishSbPath()
    {
        if (publishSbPath == null)
        {

            publishSbPath = getString("PUBLISH_SB_PATH");
        }
        return publishSbPath;
    }

    /**
     * Method to get the path where CSS files are stored during publish process.
     * 
     * @return the path where CSS files are stored during publish process.
     */
    public String getPublishCssPath()
    {
        if (publishCssPath == null)
        {
            publishCssPath = getString("PUBLISH_CSS_PATH");
            // After this block the field is never null, so the default or trimmed value is fixed
            // for the life of the loader.
            if (publishCssPath == null)
            {
                // Default used when PUBLISH_CSS_PATH is absent.
                publishCssPath = "layout/css";
            }
            else
            {
                // Surrounding whitespace in the configured value is removed before use, e.g. "
                // css/main " becomes "css/main".
                publishCssPath = publishCssPath.trim();
            }
        }
        return publishCssPath;
    }

    /**
     * Method to get the path where images are stored during publish process.
     * 
     * @return the path where images are stored during publish process.
     */
    public String getPublishImgPath()
    {
        if (publishImgPath == null)
        {
            publishImgPath = getString("PUBLISH_IMG_PATH");
            // Same rule as the CSS path: either the default "layout/img" or the trimmed configured
            // value is cached permanently.
            if (publishImgPath == null)
            {
                publishImgPath = "layout/img";
            }
            else
            {
                publishImgPath = publishImgPath.trim();
            }
        }
        return publishImgPath;
    }

    /**
     * Method to get the name of the path where FCOT search static index are stored.
     * 
     * @return the name of the path where FCOT search static index are stored.
     */
    public String getPublishSearchIndexPath()
    {
        if (publishSearchIndexPath == null)
        {
            publishSearchIndexPath = getString("PUBLISH_SEARCH_INDEX_PATH");
        }
        return publishSearchIndexPath;
    }

    /**
     * Method to get the name of the path where FCOT search complete dynamic index are stored.
     * 
     * @return the name of the path where FCOT search complete dynamic index are stored.
     */
    public String getPublishSearchDynAllIndexPath()
    {
        if (publishSearchDynAllIndexPath == null)
        {
            publishSearchDynAllIndexPath = getString("PUBLISH_SEARCH_INDEX_DYN_ALL_PATH");
        }
        return publishSearchDynAllIndexPath;
    }

    /**
     * Method to get the name of the path where FCOT search dynamic index are stored.
     * 
     * @return the name of the path where FCOT search dynamic index are stored.
     */
    public String getPublishSearchDynIndexPath()
    {
        if (publishSearchDynIndexPath == null)
        {
            publishSearchDynIndexPath = getString("PUBLISH_SEARCH_INDEX_DYN_PATH");
        }
        return publishSearchDynIndexPath;
    }

    /**
     * @return the checkManualIntegrity
     */
    public boolean isCheckManualIntegrity()
    {
        // Not cached: the flag is read from the configuration on every call, and the field only
        // keeps the last value read.
        checkManualIntegrity = getBoolean("CHECK_MANUAL_INTEGRITY");
        return checkManualIntegrity;
    }

    /**
     * Get approved status.
     * 
     * @return the approved status
     */
    public String getApprovedStatus()
    {
        if (approvedStatus == null)
        {
            approvedStatus = getString("APPROVED_STATUS");
        }
        return approvedStatus;
    }

    /**
     * Get non latin languages.
     * 
     * @return the non Latin languages
     */
    public List<String> getNonLatinLanguages()
    {
        // Unlike the string getters, a missing key is cached too. tokenize turns null into an
        // empty list, which is non-null, so the key is never read again.
        if (nonLatinLanguages == null)
        {
            String value = getString("NON_LATIN_LANGUAGES");
            nonLatinLanguages = tokenize(value, ",");
        }
        return nonLatinLanguages;
    }

    /**
     * Tells the base loader which file backs this singleton.
     */
    @Override
    protected String getConfigurationFileName()
    {
        return CONFIGURATION_FILE_NAME;
    }

    /**
     * Get a List of Attribute that you want to use as BEFORE highlight.
     * 
     * @return a List of Attribute that you want to use as BEFORE highlight.
     */

    public List<String> getHlAttributesBefore()
    {
        // Not cached: each call reads the key and returns a new list. A missing key gives an empty
        // list, never null.
        String value = getString("PUBLISH_HIGHLIGHT_ATTRIBUTES_LIST_BEFORE");
        List<String> list = new ArrayList<String>();
        if (value != null)
        {
            list = tokenize(value, ",");
        }
        return list;
    }

    /**
     * Get a List of Attribute that you want to use as ALONG highlight.
     * 
     * @return a List of Attribute that you want to use as ALONG highlight.
     */

    public List<String> getHlAttributesAlong()
    {
        // Same rules as the BEFORE list: read on every call, and empty when the key is absent.
        String value = getString("PUBLISH_HIGHLIGHT_ATTRIBUTES_LIST_ALONG");
        List<String> list = new ArrayList<String>();
        if (value != null)
        {
            list = tokenize(value, ",");
        }
        return list;
    }

    /**
     * Get a List of Attribute that you want to use as PACKAGE highlight.
     * 
     * @return a List of Attribute that you want to use as PACKAGE highlight.
     */

    public List<String> getHlAttributesPackage()
    {
        // Same rules as the BEFORE list: read on every call, and empty when the key is absent.
        String value = getString("PUBLISH_HIGHLIGHT_ATTRIBUTES_LIST_PACKAGE");
        List<String> list = new ArrayList<String>();
        if (value != null)
        {
            list = tokenize(value, ",");
        }
        return list;
    }

    /**
     * Defaults to false when STATIC_EFFECTIVITY_SOH_HIDE_NO_FILTERING_HL is not configured.
     */
    public boolean getStaticEffectivitySohHideNoFilteringHl()
    {
        Boolean value = getBoolean("STATIC_EFFECTIVITY_SOH_HIDE_NO_FILTERING_HL");
        if (value == null)
        {
            return false;
        }
        return value.booleanValue();
    }

    /**
     * Get a boolean for the behavior of the SOH ancestor verification
     * 
     * @return a boolean for the behavior of the SOH ancestor verification within DU Dynamic content process.
     */

    public boolean getSohAncestorVerification()
    {
        // Defaults to true when the key is not configured, so ancestor verification is on unless
        // explicitly disabled.
        Boolean value = getBoolean("SOH_ANCESTOR_VERIFICATION_IN_DU_SOLUTION");
        if (value == null)
        {
            return true;
        }
        return value.booleanValue();
    }

    /**
     * Explode a String into a list of Token delimited by a specific character or String.
     * 
     * @param value
     * @param separator
     * @return all the token between separator.
     */
    public List<String> tokenize(String value, String separator)
    {
        // StringTokenizer treats every character of the separator as a delimiter, skips empty
        // tokens and does not trim. For example, "A,,B ,C" with "," gives ["A", "B ", "C"]. A null
        // value or separator gives an empty list.
        List<String> tokens = new ArrayList<String>();
        if (value != null && separator != null)
        {
            StringTokenizer listTokens = new StringTokenizer(value, separator);
            while (listTokens.hasMoreTokens())
            {
                String item = listTokens.nextToken();
                tokens.add(item);
            }
        }
        return tokens;
    }

    /**
     * Method to get the approval reference for Non A400M.
     * 
     * @return the approval reference for Non A400M.
     */
    public String getApprovalReferenceNonA400M()
    {
        // The approval and approved-by getters below follow the usual rule: the first non-null
        // value is cached, and a missing key is looked up again on each call.
        if (approvalReferenceNonA400M == null)
        {
            approvalReferenceNonA400M = getString("APPROVAL_REFERENCE_NON_A400M");
        }
        return approvalReferenceNonA400M;
    }

    /**
     * Method to get the approval reference for A400M Civil.
     * 
     * @return the approval reference for A400M Civil.
     */
    public String getApprovalReferenceA400MCivil()
    {
        if (approvalReferenceA400MCivil == null)
        {
            approvalReferenceA400MCivil = getString("APPROVAL_REFERENCE_A400M_CIVIL");
        }
        return approvalReferenceA400MCivil;
    }

    /**
     * Method to get the approval reference for A400M Military.
     * 
     * @return the approval reference for A400M Military.
     */
    public String getApprovalReferenceA400MMilitary()
    {
        if (approvalReferenceA400MMilitary == null)
        {
            approvalReferenceA400MMilitary = getString("APPROVAL_REFERENCE_A400M_MILITARY");
        }
        return approvalReferenceA400MMilitary;
    }

    /**
     * Method to get the approved by for Non A400M.
     * 
     * @return the approved by for Non A400M.
     */
    public String getApprovedByNonA400M()
    {
        if (approvedByNonA400M == null)
        {
            approvedByNonA400M = getString("APPROVED_BY_NON_A400M");
        }
        return approvedByNonA400M;
    }

    /**
     * Method to get the approved by for A400M Civil.
     * 
     * @return the approved by for A400M Civil.
     */
    public String getApprovedByA400MCivil()
    {
        if (approvedByA400MCivil == null)
        {
            approvedByA400MCivil = getString("APPROVED_BY_A400M_CIVIL");
        }
        return approvedByA400MCivil;
    }

    /**
     * Method to get the approved by for A400M Military.
     * 
     * @return the approved by for A400M Military.
     */
    public String getApprovedByA400MMilitary()
    {
        if (approvedByA400MMilitary == null)
        {
            approvedByA400MMilitary = getString("APPROVED_BY_A400M_MILITARY");
        }
        return approvedByA400MMilitary;
    }
}
