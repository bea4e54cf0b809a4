package com.briviza.ops.fosp.shared.domain.manual;

import com.briviza.ops.common.shared.domain.user.User;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.checkoutable.Checkoutable;
import com.briviza.ops.fosp.shared.domain.manual.checkoutable.ICheckoutable;
import com.briviza.ops.fosp.shared.domain.manual.docobj.DO;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.IServiceBulletinLink;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletin;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletinLink;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.domain.semprop.SemProp;
import com.briviza.ops.fosp.shared.domain.xmldata.XmlData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * A DU solution: revision dates, checkout data, effectivity, references to other DUs and service
 * bulletin links, stored mostly as plain fields.
 */
public class DUSolution extends ProductElement implements ISolution, ICheckoutable, IEcamData {

	private ISolution matchingApproDu;
	private Map<String, Boolean> ifitItemsMap;

    /**
     * Keep this value fixed so that instances serialized earlier can still be read.
     */
    private static final long serialVersionUID = 4632158262546581706L;

    public static final String EFFECT_TYPE_MSN = "MSN";

    public static final String EFFECT_ALL = "all";

    private Date contentRevDate = null; // Date de revision utilisee pour le Data Module (CSDB speciffic)

    private Date contentPrevRevDate = null; // Date de la precedente revision utilisee pour le Data Module (CSDB speciffic)

    private Date mdataRevDate = null; // Date de revision utilisee pour les meta donnees (CSDB speciffic)

    private Date mdataPrevRevDate = null; // Date de la precedente revision utilisee pour les meta donnees (CSDB speciffic)

    private Date statusDate = null;

    private boolean mustBeApproved = false;

    private boolean tDu = false; // indique si la solution est  une DU Temporaire

    private String linkedDuIdent = null; // identifiant de la DU temporaire principale

    private boolean linear = false; // indique si la solution appartient a une chaine de DU

    private String duType = null; // type de DU

    private String contentPath = null; // contentPath de la S1000D

    private ICheckoutable checkoutMData = null; // Gestion du checkout pour la S1000D

    private String contextPath = null; // contextPath de la S1000D

    private List<SemProp> semanticProperties = null; // propriete SemProperty

    private Set<DUPack> duPacks = null;

    private XmlData effectSch = null; // donnee d'effectivite de la S1000D sous format xml

    private XmlData techCond = null; // donnee de techCond de la S1000D sous format xml

    private XmlData opeCond = null; // donnee de opeCond de la S1000D sous format xml

    private String condCritId = null; // donnee de condCritId de la S1000D

    private boolean titleCustomized = false; // indique si le titre de la solution a ete customise

    private boolean effectCustomized = false; // indique si l'effectivite a ete customise

    private List<SolutionHistory> history = null; // historique de la solution

    private EffectivityGroup effectivityGroup = null; // effectivite de la solution

    private EffectivityGroup effectivityScheduledGroup = null;

    /**
     * A new solution starts with MSN effectivity until a type is set.
     */
    private String effectType = EFFECT_TYPE_MSN; // indique le type d'effectivite

    private Integer effectLength;

    private List<DO> doList = null; // liste des DO de la solution

    private Set<ExtDoc> extDocs = null; // liste des docs externe utilisee

    private Set<String> linkText = null;

    private DUStatus duStatus = null; // status de la DU

    private Collection<String> illustrationList = null; // noms des fichiers d'illustration associes a la DU

    private boolean diffFromPrevRelease = false;

    private String itemListNbr = null;

    private List<DuRef> duRefs = null; // liste des du auquelle la DU est liee

    private List<DuRef> otherDuRefs = null; // liste des autres du referencees

    private String openEffectAct = null; // indique si l'effectivite est ouverte

    private boolean replacing = false; // indique que la solution en remplace une autre

    private boolean amending = false; // indique que la solution en amende une autre

    private String parentDUCode = null; // indique le code de la DU parente si la solution remplace ou amende une autre

    private DUSolution replacingDU = null;

    private DUSolution amendingDU = null;

    private boolean prepostSBDU = false;

    private boolean approbationSheet = false;

    private boolean replaced = false; // indique si la solution a ete remplacee

    private boolean amended = false; // indique si la solution a ete amendee

    private String funcCodeFromDuLinkTable = null;

    private Set<IServiceBulletinLink> preSbLinks = null;

    private Set<IServiceBulletinLink> postSbLinks = null;

    private String origin;

    private boolean majorEvent;

    private boolean meHighLight;

    private boolean restricted;

    private String lang;

    private String ecamImportance;

    private String ecamDataType;

    private String openRange = null;

    private String closedRange = null;

    private boolean openRangeUpdated = false;

    private boolean closedRangeUpdated = false;

    private String approbationType = null;

    private boolean isTreatRevOnRowFlag = false;

    private List<RevMark> rowList = null;

    private boolean installed = false;

    /**
     * Constructor
     */
    public DUSolution() {
        // The constructor creates every collection that an add method writes to, so a new instance
        // accepts adds at once. linkText, rowList, ifitItemsMap and the effectivity groups stay
        // null.
        checkoutMData = new Checkoutable();
        semanticProperties = new ArrayList<SemProp>();
        history = new ArrayList<SolutionHistory>();
        duPacks = new HashSet<DUPack>();
        doList = new ArrayList<DO>();
        extDocs = new HashSet<ExtDoc>();
        illustrationList = new ArrayList<String>();
        duRefs = new ArrayList<DuRef>();
        otherDuRefs = new ArrayList<DuRef>();
        preSbLinks = new HashSet<IServiceBulletinLink>();
        postSbLinks = new HashSet<IServiceBulletinLink>();
    }

    public ISolution getMatchingApproDu() {
		return matchingApproDu;
	}

	public void setMatchingApproDu(ISolution matchingApproDu) {
		this.matchingApproDu = matchingApproDu;
	}

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isMajorEvent() {
        return majorEvent;
    }

    public void setMajorEvent(boolean majorEvent) {
        this.majorEvent = majorEvent;
    }

    public boolean isMeHighLight() {
        return meHighLight;
    }

    public void setMeHighLight(boolean meHighLight) {
        this.meHighLight = meHighLight;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    /**
     * @return the contentPrevRevDate
     */
    public Date getContentPrevRevDate() {
        return contentPrevRevDate;
    }

    /**
     * @param contentPrevRevDate
     * the contentPrevRevDate to set
     */
    public void setContentPrevRevDate(Date contentPrevRevDate) {
        this.contentPrevRevDate = contentPrevRevDate;
    }

    /**
     * @return the contentRevDate
     */
    public Date getContentRevDate() {
        return contentRevDate;
    }

    /**
     * @param contentRevDate
     * the contentRevDate to set
     */
    public void setContentRevDate(Date contentRevDate) {
        this.contentRevDate = contentRevDate;
    }

    /**
     * @return the mdataPrevRevDate
     */
    public Date getMDataPrevRevDate() {
        return mdataPrevRevDate;
    }

    /**
     * @param mdataPrevRevDate
     * the mdataPrevRevDate to set
     */
    public void setMDataPrevRevDate(Date mdataPrevRevDate) {
        this.mdataPrevRevDate = mdataPrevRevDate;
    }

    /**
     * @return the mdataRevDate
     */
    public Date getMDataRevDate() {
        return mdataRevDate;
    }

    /**
     * @param mdataRevDate
     * the mdataRevDate to set
     */
    public void setMDataRevDate(Date mdataRevDate) {
        this.mdataRevDate = mdataRevDate;
    }

    /**
     * @return the statusDate
     */
    public Date getStatusDate() {
        return statusDate;
    }

    /**
     * @param statusDate
     * the statusDate to set
     */
    public void setStatusDate(Date statusDate) {
        this.statusDate = statusDate;
    }

    /**
     * @return the mustBeApproved
     */
    public boolean isMustBeApproved() {
        return mustBeApproved;
    }

    /**
     * @param mustBeApproved
     * the mustBeApproved to set
     */
    public void setMustBeApproved(boolean mustBeApproved) {
        this.mustBeApproved = mustBeApproved;
    }

    /**
     * @return the tDu
     */
    public boolean isTempDu() {
        return tDu;
    }

    /**
     * @param du
     * the tDu to set
     */
    public void setTempDu(boolean du) {
        this.tDu = du;
    }

    /**
     * @return the linkedDuIdent
     */
    public String getLinkedDuIdent() {
        return linkedDuIdent;
    }

    /**
     * @param linkedDuIdent
     * the linkedDuIdent to set
     */
    public void setLinkedDuIdent(String linkedDuIdent) {
        this.linkedDuIdent = linkedDuIdent;
    }

    /**
     * @return the linear
     */
    public boolean isLinear() {
        return linear;
    }

    /**
     * @param linear
     * the linear to set
     */
    public void setLinear(boolean linear) {
        this.linear = linear;
    }

    /**
     * @return the duType
     */
    public String getDuType() {
        return duType;
    }

    /**
     * @param duType
     * the duType to set
     */
    public void setDuType(String duType) {
        this.duType = duType;
    }

    /**
     * @return the contentPath
     */
    public String getContentPath() {
        // le contentPath a ete cree avec un start celui de fosp
        // on constuit le contentpath au niveau du fichier fragmentation

        if ((this.getProduct() != null) && (this.getProduct().getStart() != null) && (this.contentPath != null)) {
            // The stored contentPath is only used for its file name here: the directory comes from
            // the product's start DU content path, not from the stored value. For example, a start
            // path of "csdb" and a stored "old/dir/dm.xml" give "csdb" + separator + "dm.xml". The
            // stored value is returned unchanged whenever the product, its start or contentPath is
            // null.
            String duContentPath = this.getProduct().getStart().getDuContentPath();
            // The separator is added only when missing, so a start path that already ends with it
            // is not doubled.
            if (!duContentPath.endsWith(File.separator)) {
                duContentPath += File.separator;
            }

            return duContentPath + FilenameUtils.getName(this.contentPath);

        }

        return contentPath;
    }

    /**
     * @param contentPath
     * the contentPath to set
     */
    public void setContentPath(String contentPath) {
        // Only one leading separator is removed, so "/a/dm.xml" is stored as "a/dm.xml" but
        // "//a/dm.xml" keeps one separator. A null path is stored as null.
        if ((contentPath != null) && contentPath.startsWith(File.separator)) {
            contentPath = contentPath.substring(1);
        }
        this.contentPath = contentPath;
    }

    /**
     * Retourne le chemin complet de la DU
     * @return le chemin complet de la DU
     */
    public String getPath() {
        // This needs a product. The product's complete path is joined directly to getContentPath()
        // with no separator added between them, so the product path must end with one.
        return getProduct().getCompletePath() + getContentPath();
    }

    /**
     * @return the checkoutMData
     */
    public ICheckoutable getCheckoutMData() {
        return checkoutMData;
    }

    /**
     * @param checkoutMData
     * the checkoutMData to set
     */
    public void setCheckoutMData(ICheckoutable checkoutMData) {
        // All checkout and checkin accessors below delegate to this object, so a null here makes
        // every one of them throw.
        this.checkoutMData = checkoutMData;
    }

    /**
     * State, dates and users for checkout and checkin live in checkoutMData, not in fields of this
     * class.
     */
    public boolean isCheckoutState() {
        return checkoutMData.isCheckoutState();
    }

    public void setCheckoutState(boolean checkoutState) {
        checkoutMData.setCheckoutState(checkoutState);

    }

    public Date getCheckoutDate() {
        return checkoutMData.getCheckoutDate();
    }

    public void setCheckoutDate(Date checkoutDate) {
        checkoutMData.setCheckoutDate(checkoutDate);

    }

    public User getCheckoutUser() {
        return checkoutMData.getCheckoutUser();
    }

    public void setCheckoutUser(User checkoutUser) {
        checkoutMData.setCheckoutUser(checkoutUser);

    }

    public Date getCheckinDate() {
        return checkoutMData.getCheckinDate();
    }

    public void setCheckinDate(Date checkinDate) {
        checkoutMData.setCheckinDate(checkinDate);

    }

    public User getCheckinUser() {
        return checkoutMData.getCheckinUser();
    }

    public void setCheckinUser(User checkinUser) {
        checkoutMData.setCheckinUser(checkinUser);
    }

    /**
     * @return the contextPath
     */
    public String getContextPath() {
        return contextPath;
    }

    public void setContextPath(String contextPath) {
        this.contextPath = contextPath;
    }

    /**
     * @return the semanticProperties
     */
    public List<SemProp> getSemanticProperties() {
        return semanticProperties;
    }

    /**
     * @param semanticProperties
     * the semanticProperties to set
     */
    public void setSemanticProperties(List<SemProp> semanticProperties) {
        this.semanticProperties = semanticProperties;
    }

    /**
     * @param semProp
     * the semProp to add
     */
    public void addSemanticProperties(SemProp semProp) {
        // This appends to the live list. A null list from setSemanticProperties makes this throw.
        this.semanticProperties.add(semProp);
    }

    /**
     * @param history
     * the history to add
     */
    public void addHistory(SolutionHistory history) {
        // This appends to the live list. A null list from setHistory makes this throw.
        this.history.add(history);
    }

    /**
     * @return the duPacks
     */
    public Set<DUPack> getDuPacks() {
        // This getter and the other lazy getters recreate an empty set or list when a setter
        // stored null. The add methods read the field directly instead, so after set...(null) they
        // throw unless a getter has run first.
        if (duPacks == null) {
            duPacks = new HashSet<DUPack>();
        }
        return duPacks;
    }

    public void setDuPacks(Set<DUPack> duPacks) {
        this.duPacks = duPacks;
    }

    public void addDuPack(DUPack pack) {
        // This uses the field, not getDuPacks(), so it throws after setDuPacks(null).
        duPacks.add(pack);
    }

    /**
     * @return the effectSch
     */
    public XmlData getEffectSch() {
        return effectSch;
    }

    /**
     * @param effectSch
     * the effectSch to set
     */
    public void setEffectSch(XmlData effectSch) {
        this.effectSch = effectSch;
    }

    /**
     * @return the techCond
     */
    public XmlData getTechCond() {
        return techCond;
    }

    /**
     * @param techCond
     * the techCond to set
     */
    public void setTechCond(XmlData techCond) {
        this.techCond = techCond;
    }

    /**
     * @return the condCritId
     */
    public String getCondCritId() {
        return condCritId;
    }

    /**
     * @param condCritId
     * the condCritId to set
     */
    public void setCondCritId(String condCritId) {
        this.condCritId = condCritId;
    }

    /**
     * @return the opeCond
     */
    public XmlData getOpeCond() {
        return opeCond;
    }

    /**
     * @param opeCond
     * the opeCond to set
     */
    public void setOpeCond(XmlData opeCond) {
        this.opeCond = opeCond;
    }

    /**
     * @return the titleCustomized
     */
    public boolean isTitleCustomized() {
        return titleCustomized;
    }

    /**
     * @return the titleCustomized
     */
    public boolean getTitleCustomized() {
        // This returns the same field as isTitleCustomized().
        return titleCustomized;
    }

    /**
     * @param titleCustomized
     * the titleCustomized to set
     */
    public void setTitleCustomized(boolean titleCustomized) {
        this.titleCustomized = titleCustomized;
    }

    /**
     * @return the effectCustomized
     */
    public boolean isEffectCustomized() {
        return effectCustomized;
    }

    /**
     * @return the effectCustomized
     */
    public boolean getEffectCustomized() {
        // This returns the same field as isEffectCustomized().
        return effectCustomized;
    }

    /**
     * @param effectCustomized
     * the effectCustomized to set
     */
    public void setEffectCustomized(boolean effectCustomized) {
        this.effectCustomized = effectCustomized;
    }

    /**
     * @return the history
     */
    public List<SolutionHistory> getHistory() {
        return history;
    }

    /**
     * @param history
     * the history to set
     */
    public void setHistory(List<SolutionHistory> history) {
        this.history = history;
    }

    /**
     * @return the effectivityGroup
     */
    public EffectivityGroup getEffectivityGroup() {
        return effectivityGroup;
    }

    /**
     * @param effectivityGroup
     * the effectivityGroup to set
     */
    public void setEffectivityGroup(EffectivityGroup effectivityGroup) {
        this.effectivityGroup = effectivityGroup;
    }

    /**
     * @return the effectivityScheduledGroup
     */
    public EffectivityGroup getEffectivityScheduledGroup() {
        return effectivityScheduledGroup;
    }

    /**
     * @param effectivityScheduledGroup
     * the effectivityScheduledGroup to set
     */
    public void setEffectivityScheduledGroup(EffectivityGroup effectivityScheduledGroup) {
        this.effectivityScheduledGroup = effectivityScheduledGroup;
    }

    /**
     * @return the effectType
     */
    public String getEffectType() {
        return effectType;
    }

    /**
     * @param effectType
     * the effectType to set
     */
    public void setEffectType(String effectType) {
        this.effectType = effectType;
    }

    public Integer getEffectLength() {
        return effectLength;
    }

    public void setEffectLength(Integer effectLength) {
        this.effectLength = effectLength;
    }

    /**
     * @return the illustrationList
     */
    public Collection<String> getIllustrationList() {
        // This returns the live collection, so changes made through it change this solution.
        return illustrationList;
    }

    public List<DO> getDoList() {
        return doList;
    }

    public void setDoList(List<DO> doList) {
        this.doList = doList;
    }

    /**
     * @param doObj
     * the do to add
     */
    public void addDo(DO doObj) {
        // Duplicates, by equals, are ignored, so the list keeps its first occurrence and insertion
        // order. The check scans the whole list.
        if (!doList.contains(doObj)) {
            this.doList.add(doObj);
        }
    }

    /**
     * @return the duStatus
     */
    public DUStatus getDuStatus() {
        return duStatus;
    }

    /**
     * @param duStatus
     * the duStatus to set
     */
    public void setDuStatus(DUStatus duStatus) {
        this.duStatus = duStatus;
    }

    /**
     * @return the extDocs
     */
    public Set<ExtDoc> getExtDocs() {
        if (extDocs == null) {
            extDocs = new HashSet<ExtDoc>();
        }
        return extDocs;
    }

    public void setExtDocs(Set<ExtDoc> extDocs) {
        this.extDocs = extDocs;
    }

    /**
     * @return the linkText
     */
    public Set<String> getLinkText() {
        // linkText is not created in the constructor, so this getter is its only initialization.
        if (linkText == null) {
            linkText = new HashSet<String>();
        }
        return linkText;
    }

    public void setLinkText(Set<String> linkText) {
        this.linkText = linkText;
    }

    /**
     * @param extDocToAdd
     * the external doc to add
     */
    public void addExtDoc(final ExtDoc extDocToAdd) {
        // This uses the field directly, so it throws after setExtDocs(null) until getExtDocs() has
        // been called.
        extDocs.add(extDocToAdd);
    }

    /**
     * @param illustrationList
     * the illustrationList to set
     */
    public void setIllustrationList(Collection<String> illustrationList) {
        this.illustrationList = illustrationList;
    }

    /**
     * @param illustrationFileName
     * the illustration file name to add
     */
    public void addIllustration(String illustrationFileName) {
        // This adds to whatever collection was last set, which must accept add. A null collection
        // makes this throw.
        this.illustrationList.add(illustrationFileName);
    }

    /**
     * @return the diffFromPrevRelease
     */
    public boolean isDiffFromPrevRelease() {
        return diffFromPrevRelease;
    }

    /**
     * @param diffFromPrevRelease
     * the diffFromPrevRelease to set
     */
    public void setDiffFromPrevRelease(boolean diffFromPrevRelease) {
        this.diffFromPrevRelease = diffFromPrevRelease;
    }

    /**
     * @return the ItemListNbr
     */
    public String getItemListNbr() {
        return itemListNbr;
    }

    /**
     * @param itemListNbr
     * the itemListNbr to set
     */
    public void setItemListNbr(String itemListNbr) {
        this.itemListNbr = itemListNbr;
    }

    /** return the rank of the DU status in the workflow */
    public int getStatusHierarchy() {
        // Ranks the status in the workflow from 0 (In Creation) to 6 (Released), so later stages
        // compare higher. duStatus must be set, or reading its type throws. A type matching none
        // of the names also ranks 0, the same as In Creation.
        int hierarchy = 0;

        if ("In Creation".equalsIgnoreCase(this.duStatus.getType())) {
            hierarchy = 0;
        }
        else if ("Created".equalsIgnoreCase(this.duStatus.getType())) {
            hierarchy = 1;
        }
        else if ("InValidation".equals(this.duStatus.getType())) {
            hierarchy = 2;
        }
        else if ("Validated".equalsIgnoreCase(this.duStatus.getType())) {
            hierarchy = 3;
        }
        else if ("In Approbation".equalsIgnoreCase(this.duStatus.getType())) {
            hierarchy = 4;
        }
        else if ("Approved".equalsIgnoreCase(this.duStatus.getType())) {
            hierarchy = 5;
        }
        else if ("Released".equalsIgnoreCase(this.duStatus.getType())) {
            hierarchy = 6;
        }

        return hierarchy;
    }

    /**
     * @return the duRefs
     */
    public List<DuRef> getDuRefs() {
        if (duRefs == null) {
            duRefs = new ArrayList<DuRef>();
        }
        return duRefs;
    }

    public void setDuRefs(List<DuRef> duRefs) {
        this.duRefs = duRefs;
    }

    /**
     * @param duRef
     * duRef
     */
    public void addDuRef(DuRef duRef) {
        // This uses the field directly, so it throws after setDuRefs(null) until getDuRefs() has
        // been called.
        duRefs.add(duRef);
    }

    /**
     * @return the otherDuRefs followed by the duRefs
     */
    public List<DuRef> getAllDuRef() {
        // A new list is returned, so changing it leaves both fields untouched. otherDuRefs always
        // come before duRefs, and a null list is skipped rather than failing.
        List<DuRef> res = new ArrayList<DuRef>();

        if (otherDuRefs != null) {
            res.addAll(otherDuRefs);
        }

        if (duRefs != null) {
            res.addAll(duRefs);
        }
        return res;
    }

    /**
     * @return the otherDuRefs
     */
    public List<DuRef> getOtherDuRefs() {
        return otherDuRefs;
    }

    public void setOtherDuRefs(List<DuRef> otherDuRefs) {
        this.otherDuRefs = otherDuRefs;
    }

    /**
     * @param duRef
     * the du to add
     */
    public void addOtherDuRef(DuRef duRef) {
        // This appends to the live list. A null list from setOtherDuRefs makes this throw.
        this.otherDuRefs.add(duRef);
    }

    /**
     * @return the openEffectAct
     */
    public String getOpenEffectAct() {
        return openEffectAct;
    }

    /**
     * @param openEffectAct
     * the openEffectAct to set
     */
    public void setOpenEffectAct(String openEffectAct) {
        this.openEffectAct = openEffectAct;
    }

    /**
     * @return the replacing
     */
    public boolean isReplacing() {
        return replacing;
    }

    /**
     * @param replacing
     * the replacing to set
     */
    public void setReplacing(boolean replacing) {
        this.replacing = replacing;
    }

    /**
     * @return the amending
     */
    public boolean isAmending() {
        return amending;
    }

    /**
     * @param amending
     * the amending to set
     */
    public void setAmending(boolean amending) {
        this.amending = amending;
    }

    /**
     * @return the parentDUCode
     */
    public String getParentDUCode() {
        return parentDUCode;
    }

    /**
     * @param parentDUCode
     * the parentDUCode to set
     */
    public void setParentDUCode(String parentDUCode) {
        this.parentDUCode = parentDUCode;
    }

    /**
     * @return the replacingDU
     */
    public DUSolution getReplacingDU() {
        return replacingDU;
    }

    /**
     * @param replacingDU
     * the replacingDU to set
     */
    public void setReplacingDU(DUSolution replacingDU) {
        this.replacingDU = replacingDU;
    }

    /**
     * @return the amendingDU
     */
    public DUSolution getAmendingDU() {
        return amendingDU;
    }

    /**
     * @param amendingDU
     * the amendingDU to set
     */
    public void setAmendingDU(DUSolution amendingDU) {
        this.amendingDU = amendingDU;
    }

    /**
     * @return the prepostSBDU
     */
    public boolean isPrepostSBDU() {
        return prepostSBDU;
    }

    /**
     * @param prepostSBDU
     * the prepostSBDU to set
     */
    public void setPrepostSBDU(boolean prepostSBDU) {
        this.prepostSBDU = prepostSBDU;
    }

    public boolean isApprobationSheet() {
        return approbationSheet;
    }

    public void setApprobationSheet(boolean approbationSheet) {
        this.approbationSheet = approbationSheet;
    }

    /**
     * @return the replaced
     */
    public boolean isReplaced() {
        return replaced;
    }

    /**
     * @param replaced
     * the replaced to set
     */
    public void setReplaced(boolean replaced) {
        this.replaced = replaced;
    }

    /**
     * @return the amended
     */
    public boolean isAmended() {
        return amended;
    }

    /**
     * @param amended
     * the amended to set
     */
    public void setAmended(boolean amended) {
        this.amended = amended;
    }

    /**
     * @return the funcCodeFromDuLinkTable
     */
    public String getFuncCodeFromDuLinkTable() {
        return funcCodeFromDuLinkTable;
    }

    /**
     * @param funcCodeFromDuLinkTable
     * the funcCodeFromDuLinkTable to set
     */
    public void setFuncCodeFromDuLinkTable(String funcCodeFromDuLinkTable) {
        this.funcCodeFromDuLinkTable = funcCodeFromDuLinkTable;
    }

    /**
     * @return the preSbLinks
     */
    public Set<IServiceBulletinLink> getPreSbLinks() {
        if (preSbLinks == null) {
            preSbLinks = new HashSet<IServiceBulletinLink>();
        }
        return preSbLinks;
    }

    /**
     * @param preSbLinks
     * the preSbLinks to set
     */
    public void setPreSbLinks(Set<IServiceBulletinLink> preSbLinks) {
        this.preSbLinks = preSbLinks;
    }

    /**
     * @param sb
     * ajout d'un lien vers un sb (pre)
     */
    public void addPreServiceBulletinLink(ServiceBulletinLink sb) {
        // This uses the field directly, so it throws after setPreSbLinks(null) until
        // getPreSbLinks() has been called.
        this.preSbLinks.add(sb);
    }

    /**
     * @return the postSbLinks
     */
    public Set<IServiceBulletinLink> getPostSbLinks() {
        if (postSbLinks == null) {
            postSbLinks = new HashSet<IServiceBulletinLink>();
        }
        return postSbLinks;
    }

    /**
     * @param postSbLinks
     * the postSbLinks to set
     */
    public void setPostSbLinks(Set<IServiceBulletinLink> postSbLinks) {
        this.postSbLinks = postSbLinks;
    }

    /**
     * @param sb
     * ajout d'un lien vers un sb (post)
     */
    public void addPostServiceBulletinLink(ServiceBulletinLink sb) {
        // This uses the field directly, so it throws after setPostSbLinks(null) until
        // getPostSbLinks() has been called.
        this.postSbLinks.add(sb);
    }

    /**
     * Aircraft of the post-embodied effectivity of the post links to the given service bulletin.
     */
    public Set getPostEmbodiedEffectivity(ServiceBulletin sb) {
        Set aircrafts = new HashSet();

        // getPostSbLinks() is used so that a null field yields an empty result instead of an
        // exception.
        for (Iterator<IServiceBulletinLink> iterator = this.getPostSbLinks().iterator(); iterator.hasNext();) {
            // Every post link is cast to ServiceBulletinLink, so the set must hold only that
            // implementation. Matching uses the bulletin's equals. An aircraft found through
            // several links appears once in the result.
            ServiceBulletinLink sbLink = (ServiceBulletinLink) iterator.next();
            if (sbLink.getServiceBulletin().equals(sb)) {
                aircrafts.addAll(sbLink.getPostEmbodiedEffectivityGroup());
            }
        }
        return aircrafts;
    }

    /**
     * MSNs of {@link #getPostEmbodiedEffectivity(ServiceBulletin)}.
     */
    public Set<String> getPostEmbodiedEffectivityAsString(ServiceBulletin sb) {
        Set aircrafts = getPostEmbodiedEffectivity(sb);

        Set<String> msns = new HashSet<String>();

        for (Iterator iterator = aircrafts.iterator(); iterator.hasNext();) {
            // The effectivity groups must contain FospAircraft. Two aircraft with the same MSN
            // give a single string.
            FospAircraft ac = (FospAircraft) iterator.next();
            msns.add(ac.getMsn());
        }
        return msns;
    }

    /**
     * Aircraft of the post-scheduled effectivity of the post links to the given service bulletin.
     */
    public Set getPostScheduledEffectivity(ServiceBulletin sb) {
        Set aircrafts = new HashSet();

        for (Iterator<IServiceBulletinLink> iterator = this.getPostSbLinks().iterator(); iterator.hasNext();) {
            // Same rules as getPostEmbodiedEffectivity, but reading the post-scheduled group of
            // each matching post link.
            ServiceBulletinLink sbLink = (ServiceBulletinLink) iterator.next();
            if (sbLink.getServiceBulletin().equals(sb)) {
                aircrafts.addAll(sbLink.getPostScheduledEffectivityGroup());
            }
        }
        return aircrafts;
    }

    /**
     * MSNs of {@link #getPostScheduledEffectivity(ServiceBulletin)}.
     */
    public Set<String> getPostScheduledEffectivityAsString(ServiceBulletin sb) {
        Set aircrafts = getPostScheduledEffectivity(sb);

        Set<String> msns = new HashSet<String>();

        for (Iterator iterator = aircrafts.iterator(); iterator.hasNext();) {
            // Same cast and MSN deduplication as getPostEmbodiedEffectivityAsString.
            FospAircraft ac = (FospAircraft) iterator.next();
            msns.add(ac.getMsn());
        }
        return msns;
    }

    /**
     * Aircraft of the pre effectivity of the pre links to the given service bulletin.
     */
    public Set getPreEffectivity(ServiceBulletin sb) {
        Set aircrafts = new HashSet();

        for (Iterator<IServiceBulletinLink> iterator = this.getPreSbLinks().iterator(); iterator.hasNext();) {
            // Pre links are read here, not post links. The cast and equals rules are the same as
            // for the post effectivity.
            ServiceBulletinLink sbLink = (ServiceBulletinLink) iterator.next();
            if (sbLink.getServiceBulletin().equals(sb)) {
                aircrafts.addAll(sbLink.getPreEffectivityGroup());
            }
        }
        return aircrafts;
    }

    /**
     * MSNs of {@link #getPreEffectivity(ServiceBulletin)}.
     */
    public Set<String> getPreEffectivityAsString(ServiceBulletin sb) {
        Set aircrafts = getPreEffectivity(sb);

        Set<String> msns = new HashSet<String>();

        for (Iterator iterator = aircrafts.iterator(); iterator.hasNext();) {
            // Same cast and MSN deduplication as the post variants.
            FospAircraft ac = (FospAircraft) iterator.next();
            msns.add(ac.getMsn());
        }
        return msns;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean equals(Object other) {
        // Only another DUSolution can be equal. The comparison itself is left to ProductElement.
        if (!(other instanceof DUSolution)) {
            return false;
        }
        return super.equals(other);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String getEcamDataType() {
        return ecamDataType;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String getEcamImportance() {
        return ecamImportance;
    }

    public void setEcamDataType(String ecamDataType) {
        this.ecamDataType = ecamDataType;
    }

    public void setEcamImportance(String ecamImportance) {
        this.ecamImportance = ecamImportance;
    }

    // Revision
    @Override
    public String getDefaultRevMarkXPath() {
        // This builds an XPath that selects the du-sol element by code. For example, identifier
        // "DU1" gives //du-sol[@code='DU1']. The identifier is inserted as is inside single
        // quotes.
        return new StringBuffer("//du-sol[@code='").append(this.getIdentifier()).append("']").toString();
    }

    public String getOpenRange() {
        return openRange;
    }

    public void setOpenRange(String openRange) {
        this.openRange = openRange;
    }

    public String getClosedRange() {
        return closedRange;
    }

    public void setClosedRange(String closedRange) {
        this.closedRange = closedRange;
    }

    public boolean isOpenRangeUpdated() {
        return openRangeUpdated;
    }

    public void setOpenRangeUpdated(boolean openRangeUpdated) {
        this.openRangeUpdated = openRangeUpdated;
    }

    public boolean isClosedRangeUpdated() {
        return closedRangeUpdated;
    }

    public void setClosedRangeUpdated(boolean closedRangeUpdated) {
        this.closedRangeUpdated = closedRangeUpdated;
    }

    public String getApprobationType() {
        return approbationType;
    }

    public void setApprobationType(String approbationType) {
        this.approbationType = approbationType;
    }


    public boolean isTreatRevOnRowFlag() {
        return isTreatRevOnRowFlag;
    }

    public void setTreatRevOnRowFlag(boolean isTreatRevOnRowFlag) {
        this.isTreatRevOnRowFlag = isTreatRevOnRowFlag;
    }

    public List<RevMark> getRowList() {
        return rowList;
    }

    public void setRowList(List<RevMark> rowList) {
        this.rowList = rowList;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }


	public Map<String, Boolean> getIfitItemsMap() {
		return ifitItemsMap;
	}

	public void setIfitItemsMap(Map<String, Boolean> ifitItemsMap) {
		this.ifitItemsMap = ifitItemsMap;
	}
    
}
