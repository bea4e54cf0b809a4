package com.briviza.ops.fosp.shared.domain.manual;

import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletinLink;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletin;
import com.briviza.ops.fosp.shared.domain.semprop.SemProp;
import com.briviza.ops.fosp.shared.domain.xmldata.XmlData;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ISolution
 */
public interface ISolution extends IProductElement {

    /**
     * Constante correspond au type de DU "description".
     */
    public static final String DU_TYPE_DESCRIPTION = "DSC";

    /**
     * Constante correspond au type de DU "abbreviation".
     */
    public static final String DU_TYPE_ABBREVIATION = "ABB";

    /**
     * Constante correspond au type de DU "Bulletin_description".
     */
    public static final String DU_TYPE_BULLETIN_DESCRIPTION = "BDS";

    /**
     * Constante correspond au type de DU "weighing_report".
     */
    public static final String DU_TYPE_WEIGHING_REPORT = "DWR";

    /**
     * Constante correspond au type de DU "maintenance_task_description".
     */
    public static final String DU_TYPE_MAINTENANCE_TASK_DESCRIPTION = "DMT";

    /**
     * Constante correspond au type de DU "limitation".
     */
    public static final String DU_TYPE_LIMITATION = "LIM";

    /**
     * Constante correspond au type de DU "Bulletin_limitation".
     */
    public static final String DU_TYPE_BULLETIN_LIMITATION = "BLI";

    /**
     * Constante correspond au type de DU "normal_procedure".
     */
    public static final String DU_TYPE_NORMAL_PROCEDURES = "PNP";

    /**
     * Constante correspond au type de DU "Bulletin_normal_procedure".
     */
    public static final String DU_TYPE_BULLETIN_NORMAL_PROCEDURES = "BNP";

    /**
     * Constante correspond au type de DU "abnormal_procedure".
     */
    public static final String DU_TYPE_ABNORMAL_PROCEDURES = "PAB";

    /**
     * Constante correspond au type de DU "Bulletin_abnormal_procedure".
     */
    public static final String DU_TYPE_BULLETIN_ABNORMAL_PROCEDURES = "BAP";

    /**
     * Constante correspond au type de DU "emergency_procedure".
     */
    public static final String DU_TYPE_EMERGENCY_PROCEDURES = "PEM";

    /**
     * Constante correspond au type de DU "Bulletin_emergency_procedure".
     */
    public static final String DU_TYPE_BULLETIN_EMERGENCY_PROCEDURES = "BEP";

    /**
     * Constante correspond au type de DU "abnormal_ecam_procedure".
     */
    public static final String DU_TYPE_ABNORMAL_ECAM_PROCEDURES = "PAE";

    /**
     * Constante correspond au type de DU "Bulletin_abnormal_ecam_procedure".
     */
    public static final String DU_TYPE_BULLETIN_ABNORMAL_ECAM_PROCEDURES = "BAE";

    /**
     * Constante correspond au type de DU "emergency_ecam_procedure".
     */
    public static final String DU_TYPE_EMERGENCY_ECAM_PROCEDURES = "PEE";

    /**
     * Constante correspond au type de DU "Bulletin_emergency_ecam_procedure".
     */
    public static final String DU_TYPE_BULLETIN_EMERGENCY_ECAM_PROCEDURES = "BEE";

    /**
     * Constante correspond au type de DU "sop_du_synthese".
     */
    public static final String DU_TYPE_SOP_SYNTHESIS = "PSY";

    /**
     * Constante correspond au type de DU "Bulletin_sop_du_synthese".
     */
    public static final String DU_TYPE_BULLETIN_SOP_SYNTHESIS = "BSY";

    /**
     * Constante correspond au type de DU "abnormal_du_synthese".
     */
    public static final String DU_TYPE_ABNORMAL_SYNTHESIS = "PAY";

    /**
     * Constante correspond au type de DU "Bulletin_abnormal_du_synthese".
     */
    public static final String DU_TYPE_BULLETIN_ABNORMAL_SYNTHESIS = "BAY";

    /**
     * Constante correspond au type de DU "emergency_du_synthese".
     */
    public static final String DU_TYPE_EMERGENCY_SYNTHESIS = "PEY";

    /**
     * Constante correspond au type de DU "Bulletin_emergency_du_synthese".
     */
    public static final String DU_TYPE_BULLETIN_EMERGENCY_SYNTHESIS = "BEY";

    /**
     * Constante correspond au type de DU "ops_procedure".
     */
    public static final String DU_TYPE_OPS_PROCEDURES = "POP";

    /**
     * Constante correspond au type de DU "performance".
     */
    public static final String DU_TYPE_PERFORMANCE = "PER";

    /**
     * Constante correspond au type de DU "Bulletin_performance".
     */
    public static final String DU_TYPE_BULLETIN_PERFORMANCE = "BPF";

    /**
     * Constante correspond au type de DU
     * "Fonction_Recovery_Procédure".
     */
    public static final String DU_TYPE_FUNCTION_RECOVERY_PROCEDURE = "FRP";

    /**
     * Constante correspond au type de DU
     * "Bulletin_Fonction_Recovery_Procédure".
     */
    public static final String DU_TYPE_BULLETIN_FUNCTION_RECOVERY_PROCEDURE = "BFR";

    /**
     * Constante correspond au type de DU "pdf_media".
     */
    public static final String DU_TYPE_PDF_MEDIA = "PDF";

    /**
     * Constante correspond au type de DU "cdl".
     */
    public static final String DU_TYPE_CDL_ITEM = "CDL";

    /**
     * Constante correspond au type de DU "dispatch_item".
     */
    public static final String DU_TYPE_DISPATCH_ITEM = "DIS";

    /**
     * Constante correspond au type de DU "malfunction_assessment".
     */
    public static final String DU_TYPE_MALFUNCTION_ASSESSMENT = "MFA";

    /**
     * Constante correspond au type de DU "milops_tabular"
     */
    public static final String DU_TYPE_MILOPS_ASSESSMENT = "MOT";

    /**
     * Constante correspond au type de DU "Tr_Approbation"
     */
    public static final String DU_TYPE_TR_APPROBATION = "ATR";

    /**
     * Constante correspond au type de DU "Envelope_Approbation"
     */
    public static final String DU_TYPE_ENVELOPE_APPROBATION = "AEN";

    /**
     * Constante correspondant au type de DU "Heading_Approbation"
     */
    public static final String DU_TYPE_HEADING_APPROBATION = "AHE";

    /**
     * Constante correspond au type de DU "Bulletin_Approbation"
     */

    public static final String DU_TYPE_BULLETIN_APPROBATION = "ABU";

    /**
     * Constante correspond au type de DU "ISA"
     */
    public static final String DU_TYPE_ISA = "ISA";

    /**
     * Constante correspond au type de DU "ALA"
     */
    public static final String DU_TYPE_ALA = "ALA";

    /**
     * Constante correspond au type de DU "summary_item"
     */
    public static final String DU_TYPE_SUMMARY_ITEM = "SUT";

    /**
     * Constante correspond au type de DU "failure_assessment"
     */
    public static final String DU_TYPE_FAILURE_ASSESSMENT = "FAT";

    /**
     * Constante pour l'origine Airbus.
     */
    public static final String DU_ORIGIN_AIRBUS = "airbus";

    /**
     * Constante pour l'origine Operator.
     */
    public static final String DU_ORIGIN_OPERATOR = "operator";

    /**
     * determine si la DU contient une donnée militaire
     */
    public static final String DU_MILITARY = "MIL";

    /**
     * constante correspondant au type de DU synthesisitem
     */

    public static final String DU_TYPE_SYNTHESISITEM = "SYT";

    /**
     * Context DU types. Like every DU_TYPE_* value, they are compared with getDuType results, so a
     * new code must not reuse an existing three-letter value.
     */
    public static final String DU_TYPE_CONTEXT_DICTIONARY = "CXD";

    /**
     * Context association table DU type. It pairs with DU_TYPE_CONTEXT_DICTIONARY and follows the
     * same exact-match rule.
     */
    public static final String DU_TYPE_CONTEXT_ASSOCIATION_TABLE = "CXA";

    /**
     * Map IFIT items
     */
    public Map<String, Boolean> getIfitItemsMap();

    /**
     * getContentPath Absolute or relative path to the xml file containing the
     * content of the DU.
     * 
     * @return the path
     */
    public String getContentPath();

    /**
     * getContentRevDate Starting date for the revision tranche of the content
     * 
     * @return contentRevDate : the revision date of the DU content.
     */

    public Date getContentRevDate();

    /**
     * getContentPrevRevDate previous revision date of the DU content
     * 
     * @return prevRevDate : the previous date.
     */

    public Date getContentPrevRevDate();

    /**
     * getMDataRevDate Manual Data tranche of revision's starting date for a
     * specific DU.
     * 
     * @return MDataRevDate : the manual data date.
     */
    public Date getMDataRevDate();

    /**
     * getMDataPrevRevDate Manual Data previous revision date for a
     * specific DU.
     * 
     * @return : the date
     */
    public Date getMDataPrevRevDate();

    /**
     * getStatusDate Date of the status set.
     * 
     * @return statusDate : the date of the status
     */
    public Date getStatusDate();

    /**
     * getDuStatus status of the solution
     * 
     * @return status : the solution verification status.
     */
    public DUStatus getDuStatus();

    /**
     * getCondCritId
     * 
     * @return id : a identifier for the element.
     */
    public String getCondCritId();

    /**
     * mustBeApproved
     * 
     * @return : true if the DU must be approved
     */
    public boolean isMustBeApproved();

    /**
     * isTempDu temporary DUs
     * 
     * @return true if the DU is temporary
     *
     */
    public boolean isTempDu();

    /**
     * getLinkedDuIdent
     */
    public String getLinkedDuIdent();

    /**
     * isLinear
     * 
     */
    public boolean isLinear();

    /**
     * getDuType; one dU type is : DSC, LIM, PNP ...
     */
    public String getDuType();

    /**
     * getEffectivityGroup
     * 
     * @return effectivityGroup : the effectivity group
     */
    public EffectivityGroup getEffectivityGroup();

    /**
     * getEffectivityScheduledGroup
     * 
     * @return effectivityScheduledGroup : the scheduled effectivity group
     * 
     */
    public EffectivityGroup getEffectivityScheduledGroup();

    /**
     * Set of qualifier : pre effectivity
     * 
     * @return set of qualifier
     */
    public Set getPreEffectivity(ServiceBulletin sb);

    /**
     * String form of getPreEffectivity for the same service bulletin. The untyped method returns a
     * raw Set of qualifiers, so both must describe the same effectivity.
     */
    public Set<String> getPreEffectivityAsString(ServiceBulletin sb);

    /**
     * Set of qualifier : Post scheduled effectivity
     * 
     * @return set of qualifier
     */
    public Set getPostScheduledEffectivity(ServiceBulletin sb);

    /**
     * String form of getPostScheduledEffectivity for the same service bulletin. It must stay in
     * step with the raw set.
     */
    public Set<String> getPostScheduledEffectivityAsString(ServiceBulletin sb);

    /**
     * Set of qualifier : post embodied effectivity
     * 
     * @return set of qualifier
     */
    public Set getPostEmbodiedEffectivity(ServiceBulletin sb);

    /**
     * String form of getPostEmbodiedEffectivity for the same service bulletin. It must stay in
     * step with the raw set.
     */
    public Set<String> getPostEmbodiedEffectivityAsString(ServiceBulletin sb);

    /**
     * getTechCond
     * 
     * @return Technical Conditions : the technical condition object
     */
    public XmlData getTechCond();

    /**
     * getOpeCond
     * 
     * @return Operational Condition : the operational condition object
     */
    public XmlData getOpeCond();

    /**
     * getItemListNbr
     * 
     */
    public String getItemListNbr();

    /**
     * getAllDuRef : all the references of the solution
     * 
     * @return all cross references for the element
     */
    public List<DuRef> getAllDuRef();

    /**
     * Cette méthode retourne vrai si et seulement si la DU est une DU pre ou post
     * Service Bulletin
     * 
     * @return boolean
     */
    public boolean isPrepostSBDU();

    /**
     * Function code taken from the DU link table. It can differ from a code held on the solution
     * itself, so callers must choose the source they mean.
     */
    public String getFuncCodeFromDuLinkTable();

    /**
     * getSemanticProperties
     * 
     * @return semantic properties
     */
    public List<SemProp> getSemanticProperties();

    /**
     * Get the links to the pre Service Bulletins
     * 
     * @return the pre Service Bulletin links
     */
    public Set<IServiceBulletinLink> getPreSbLinks();

    /**
     * Get the links to the post Service Bulletins
     * 
     * @return the post Service Bulletin links
     */
    public Set<IServiceBulletinLink> getPostSbLinks();

    /**
     * Context path of the solution. It is separate from getContentPath, which points to the XML
     * content file.
     */
    public String getContextPath();

    /**
     * Cette méthode retourne les DUPack attachés à la solution.
     * 
     * @return les DUPacks associés à la solution
     */
    public Set<DUPack> getDuPacks();

    /**
     * Cette méthode retourne l'effectivity schedulé de la solution.
     * 
     * @return l'effectivity schedulé
     */
    public XmlData getEffectSch();

    /**
     * Cette méthode retourne la liste des liens vers les illustrations
     * 
     * @return la liste des liens vers les illustrations
     */
    public Collection<String> getIllustrationList();

    /**
     * Cette méthode retourne la liste des documents externes.
     * 
     * @return la liste des doccuments externes
     */
    public Set<ExtDoc> getExtDocs();

    /**
     * Cette méthode retourne l'open Effectivity Actual
     * 
     * @return l'open Effectivity Actual
     */
    public String getOpenEffectAct();

    /**
     * Cette méthode retourne l'origine
     * 
     * @return l'origine
     */
    public String getOrigin();

}
