package com.briviza.ops.fosp.shared.domain.manual;

import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroup;
import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroupSet;
import com.briviza.ops.fosp.shared.domain.fleet.FospAircraft;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.manual.load.Load;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletin;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.domain.start.IStart;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Publication as an individual part of a publication
 */
public class Product implements IProduct, Serializable {

    private static final long serialVersionUID = -7935025234975434915L;

    private String uid = null;

    private String docType = null;

    private String title = null;

    private Date revDate = null;

    private Date prevRevDate = null;

    private String issue = null;

    private boolean mustBeApproved = false;

    private boolean majorEvent = false;

    private String releaseType = null;

    /**
     * Reference to the manual.
     */
    private Manual manual = null;

    /**
     * Psl
     */
    private List pslList = null;

    /**
     * allRevisions
     */
    private List<RevMark> allRevisions = null;

    /**
     * revisions
     */
    private List<RevMark> revisions = null;

    /**
     * lomItems
     */
    private Set<LomItem> lomItems = null;

    private boolean aatAll = false;

    /**
     * AC eligibility
     */
    private Set aircrafts = null;

    /**
     * List of associated ServiceBulletins
     */
    private Set<ServiceBulletin> serviceBulletins;

    /**
     * MSN Application and AC CM
     */
    private EffectivityGroupSet effectivities = null;

    private String path = null;

    private Set<String> deletedSolutionIdentifierList = null;

    private Set<ExtDoc> extDocs = null;

    private Set<DUPack> duPacks = null;

    private IStart start = null;

    private Set<Load> loads = null;

    private String code = null;

    private String logicalTitle = null;

    private String logicalName = null;

    private boolean pendingPublishedInPdf;

    private boolean pendingPublishedInRtf;

    private boolean groundGenerated;

    private String trlComment = null;

    private boolean hasEffectivityActual = false;

    private Set<String> deletedFiles = null;

    private Date airlineRevDate = null;

    private Date airlinePrevRevDate = null;

    /**
     * abbreviations
     */
    private Map<String, String> abbreviations;

    /**
     * elements
     */
    private Map<String, ProductElement> elements;

    private boolean incremental = false;

    private String supplierCode = null;

    private String productType = null;

    /**
     * True if this product has been published at FOCT
     */
    private boolean publishedInFoct;

    /**
     * Version of the publication of the product in FOCT
     */
    private String versionOfFoctPublication;

    /**
     * Constant use when the env data of this product are not initialized.
     */
    public static String DEFAULT_STRING_VALUE = "DEFAULT_STRING_VALUE";

    /**
     * Approbation environment data, lazily initialized from the approbation DUs of the product by
     * initApprobEnvAttr.
     */
    private String approbationAuthorityMilitary = DEFAULT_STRING_VALUE;

    /**
     * These approbation fields belong to each product and are written by its last run of
     * initApprobEnvAttr with whichever packageDocType it was given.
     */
    private String approbationAuthorityCivil = DEFAULT_STRING_VALUE;

    private boolean envDataMilitary = false;

    private boolean envDataCivil = false;

    private String revNumMilitary = DEFAULT_STRING_VALUE;

    private String revNumCivil = DEFAULT_STRING_VALUE;

    /**
     * A count of -1, like DEFAULT_STRING_VALUE for the strings, means initApprobEnvAttr has not
     * run yet. After it runs the counts are 0 or more.
     */
    private int nbApprobDU = -1;

    private int nbApprobCivilDU = -1;

    private int nbApprobMilDU = -1;

    private String AcSetDesign = null;

    private String docId = null;

    private String docUsage = null;

    /**
     * Every collection except serviceBulletins is created here. serviceBulletins is created only
     * by its getter.
     */
    public Product() {
        super();
        pslList = new ArrayList();
        allRevisions = new ArrayList<>();
        revisions = new ArrayList<>();
        lomItems = new HashSet<>();
        aircrafts = new HashSet();
        effectivities = new EffectivityGroupSet();
        deletedSolutionIdentifierList = new HashSet<>();
        extDocs = new HashSet<>();
        duPacks = new HashSet<>();
        loads = new HashSet<>();
        deletedFiles = new HashSet<>();
        abbreviations = new HashMap<>();
        elements = new HashMap<>();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        // An empty uid is stored as null, so code testing the uid only needs a null check.
        if ((uid != null) && (uid.length() == 0)) {
            uid = null;
        }
        this.uid = uid;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getDocType()
     */
    @Override
    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getTitle()
     */
    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getRevDate()
     */
    @Override
    public Date getRevDate() {
        return revDate;
    }

    public void setRevDate(Date revDate) {
        this.revDate = revDate;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getPrevRevDate()
     */
    @Override
    public Date getPrevRevDate() {
        return prevRevDate;
    }

    public void setPrevRevDate(Date prevRevDate) {
        this.prevRevDate = prevRevDate;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#isRevision()
     */
    @Override
    public boolean isRevision() {
        // A product counts as a revision exactly when a previous revision date is set. The current
        // revision date plays no part.
        return prevRevDate != null;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getIssue()
     */
    @Override
    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#isMustBeApproved()
     */
    @Override
    public boolean isMustBeApproved() {
        return mustBeApproved;
    }

    public void setMustBeApproved(boolean mustBeApproved) {
        this.mustBeApproved = mustBeApproved;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#isMajorEvent()
     */
    @Override
    public boolean isMajorEvent() {
        return majorEvent;
    }

    public void setMajorEvent(boolean majorEvent) {
        this.majorEvent = majorEvent;
    }

    public String getReleaseType() {
        return releaseType;
    }

    public void setReleaseType(String releaseType) {
        // The release type takes part in hashCode, so the product is re-inserted in the manual's set
        if ((this.releaseType != releaseType) && ((this.releaseType == null) || (releaseType == null) || !this.releaseType.equals(releaseType))) {
            // The product must leave the manual's set before the field changes, because removal
            // looks it up by the old hash. It is then added back under the new one.
            if (manual != null) {
                manual.getProducts().remove(this);
            }
            this.releaseType = releaseType;
            if (manual != null) {
                manual.getProducts().add(this);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getManual()
     */
    @Override
    public Manual getManual() {
        return manual;
    }

    /**
     * Unlike setManual, this also copies the manual's aircraft program onto every aircraft already
     * attached. A null manual sets the field and leaves the aircraft as they are.
     */
    public void setManualWithAircraftPrograms(Manual manual) {
        this.manual = manual;
        if (manual != null) {
            Set aircrafts = getAircrafts();
            Iterator it = aircrafts.iterator();
            while (it.hasNext()) {
                FospAircraft ac = (FospAircraft) it.next();
                ac.setProgram(manual.getAcProgram());
            }
        }
    }

    /**
     * This only stores the reference. The aircraft programs are not updated.
     */
    public void setManual(Manual manual) {
        this.manual = manual;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getPslList()
     */
    @Override
    public List getPslList() {
        return pslList;
    }

    public void setPslList(List pslList) {
        this.pslList = pslList;
    }

    public void addPsl(PSL psl) {
        pslList.add(psl);
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getAllRevisions()
     */
    @Override
    public List<RevMark> getAllRevisions() {
        return allRevisions;
    }

    public void setAllRevisions(List<RevMark> allRevisions) {
        this.allRevisions = allRevisions;
    }

    public void addAllRevisions(RevMark revMark) {
        allRevisions.add(revMark);
    }

    public List<RevMark> getRevisions() {
        return revisions;
    }

    public void setRevisions(List<RevMark> revisions) {
        this.revisions = revisions;
    }

    public void addRevision(RevMark revMark) {
        revisions.add(revMark);
    }

    /**
     * The lazy getters recreate a collection that a setter replaced with null. The add methods use
     * the field directly and do not.
     */
    public Set<LomItem> getLomItems() {
        if (this.lomItems == null) {
            this.lomItems = new HashSet<>();
        }
        return this.lomItems;
    }

    public void setLomItems(Set<LomItem> lomItems) {
        this.lomItems = lomItems;
    }

    public void addLomItem(LomItem lomItem) {
        lomItems.add(lomItem);
    }

    public void addLoad(Load load) {
        loads.add(load);
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#isAatAll()
     */
    @Override
    public boolean isAatAll() {
        return aatAll;
    }

    public void setAatAll(boolean aatAll) {
        this.aatAll = aatAll;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getAircrafts()
     */
    @Override
    public Set getAircrafts() {
        if (aircrafts == null) {
            aircrafts = new HashSet();
        }
        return aircrafts;
    }

    /**
     * Linear search returning the first aircraft whose MSN equals msn, or null if none does. msn
     * must be non-null.
     */
    public FospAircraft getAircraft(String msn) {
        Set aircrafts = this.aircrafts;
        Iterator it = aircrafts.iterator();
        while (it.hasNext()) {
            FospAircraft ac = (FospAircraft) it.next();
            if (msn.equals(ac.getMsn())) {
                return ac;
            }
        }
        return null;
    }

    /**
     * This builds a new set through addAircraft, so each aircraft gets the manual's program when a
     * manual is attached. The given set must be non-null and hold only FospAircraft.
     */
    public void setAircraftsWithManualProgram(Set aircrafts) {
        this.aircrafts = new HashSet();
        Iterator it = aircrafts.iterator();
        while (it.hasNext()) {
            FospAircraft ac = (FospAircraft) it.next();
            addAircraft(ac);
        }
    }

    /**
     * This keeps the given set as is, with no copy and no program update.
     */
    public void setAircrafts(Set aircrafts) {
        this.aircrafts = aircrafts;
    }

    /**
     * An aircraft added before a manual is attached keeps its current program until
     * setManualWithAircraftPrograms is called.
     */
    public void addAircraft(FospAircraft aircraft) {
        getAircrafts().add(aircraft);
        // Set the program only when a manual is attached
        if (getManual() != null) {
            aircraft.setProgram(getManual().getAcProgram());
        }
    }

    public void removeAircraft(FospAircraft aircraft) {
        aircrafts.remove(aircraft);
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getEffectivities()
     */
    @Override
    public EffectivityGroupSet getEffectivities() {
        return effectivities;
    }

    public void setEffectivities(EffectivityGroupSet effectivities) {
        this.effectivities = effectivities;
    }

    public void addEffectivity(EffectivityGroup effectivity) {
        this.effectivities.addEffectivity(effectivity);
    }

    public void setPath(String path) {
        // The path always ends with the platform separator. For example, "docs" becomes "docs/" on
        // Unix. A null path stays null.
        if ((path != null) && (!path.endsWith(File.separator))) {
            path = path + File.separator;
        }
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCompletePath() {
        // Requires an attached manual. The manual path is concatenated as is, so the trailing
        // separator that setPath adds is what divides it from the next segment.
        return this.getManual().getPath() + this.getPath();
    }

    public Set<String> getDeletedSolutionIdentifierList() {
        if (deletedSolutionIdentifierList == null) {
            deletedSolutionIdentifierList = new HashSet<>();
        }
        return deletedSolutionIdentifierList;
    }

    public void setDeletedSolutionIdentifierList(Set<String> deletedSolutionIdentifierList) {
        this.deletedSolutionIdentifierList = deletedSolutionIdentifierList;
    }

    public void addDeletedSolutionIdentifierList(String identifier) {
        deletedSolutionIdentifierList.add(identifier);
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getExtDocs()
     */
    @Override
    public Set<ExtDoc> getExtDocs() {
        if (extDocs == null) {
            extDocs = new HashSet<>();
        }
        return extDocs;
    }

    public void setExtDocs(Set<ExtDoc> extDocs) {
        this.extDocs = extDocs;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getDuPacks()
     */
    @Override
    public Set<DUPack> getDuPacks() {
        if (duPacks == null) {
            duPacks = new HashSet<>();
        }
        return duPacks;
    }

    public void setDuPacks(Set<DUPack> duPacks) {
        this.duPacks = duPacks;
    }

    public void addDuPack(DUPack pack) {
        this.duPacks.add(pack);
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getStart()
     */
    @Override
    public IStart getStart() {
        return start;
    }

    @Override
    public void setStart(IStart start) {
        this.start = start;

    }

    public Set<Load> getLoads() {
        if (loads == null) {
            loads = new HashSet<>();
        }
        return loads;
    }

    public void setLoads(Set<Load> loads) {
        this.loads = loads;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());
        buf.append("@[uid=");
        buf.append(getUid());
        buf.append(", docType=");
        buf.append(getDocType());
        buf.append(", title=");
        buf.append(getTitle());
        buf.append(", code=");
        buf.append(getCode());
        buf.append(",supplierCode=");
        buf.append(getSupplierCode());
        buf.append("]");
        return buf.toString();
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getCustomizedManual()
     */
    @Override
    public String getCustomizedManual() {
        String customizedManualName = null;
        // A logical name takes precedence. Without one, the manual must be attached, since its
        // name is used instead.
        if (this.getLogicalName() != null) {
            customizedManualName = this.getLogicalName();
        } else {
            customizedManualName = this.getManual().getManual();
        }
        return customizedManualName;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getCustomizedTitle()
     */
    @Override
    public String getCustomizedTitle() {
        String customizedTitle = null;
        // A logical title takes precedence over the title, which may itself be null.
        if (this.getLogicalTitle() != null) {
            customizedTitle = this.getLogicalTitle();
        } else {
            customizedTitle = this.getTitle();
        }
        return customizedTitle;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getCode()
     */
    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Getter of the property <tt>logicalName</tt>
     * 
     * @return Returns the logicalName.
     * @uml.property name="logicalName"
     */
    public String getLogicalName() {
        return logicalName;
    }

    /**
     * Setter of the property <tt>logicalName</tt>
     * 
     * @param logicalName
     *        the logicalName to set.
     * @uml.property name="logicalName"
     */
    public void setLogicalName(String logicalName) {
        this.logicalName = logicalName;
    }

    /**
     * Getter of the property <tt>logicalTitle</tt>
     * 
     * @return Returns the logicalTitle.
     * @uml.property name="logicalTitle"
     */
    public String getLogicalTitle() {
        return logicalTitle;
    }

    /**
     * Setter of the property <tt>logicalTitle</tt>
     * 
     * @param logicalTitle
     *        the logicalTitle to set.
     * @uml.property name="logicalTitle"
     */
    public void setLogicalTitle(String logicalTitle) {
        this.logicalTitle = logicalTitle;
    }

    public boolean isPendingPublishedInPdf() {
        return pendingPublishedInPdf;
    }

    public void setPendingPublishedInPdf(boolean pendingPublishedInPdf) {
        this.pendingPublishedInPdf = pendingPublishedInPdf;
    }

    public boolean isPendingPublishedInRtf() {
        return pendingPublishedInRtf;
    }

    public void setPendingPublishedInRtf(boolean pendingPublishedInRtf) {
        this.pendingPublishedInRtf = pendingPublishedInRtf;
    }

    public boolean isGroundGenerated() {
        return groundGenerated;
    }

    public void setGroundGenerated(boolean groundGenerated) {
        this.groundGenerated = groundGenerated;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getTrlComment()
     */
    @Override
    public String getTrlComment() {
        return trlComment;
    }

    public void setTrlComment(String trlComment) {
        this.trlComment = trlComment;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#isIncremental()
     */
    @Override
    public boolean isIncremental() {
        return incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    public Set<String> getDeletedFiles() {
        if (deletedFiles == null) {
            deletedFiles = new HashSet<>();
        }
        return deletedFiles;
    }

    public void setDeletedFiles(Set<String> deletedFiles) {
        this.deletedFiles = deletedFiles;
    }

    public void addDeletedFile(String deletedFile) {
        deletedFiles.add(deletedFile);
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getAirlineRevDate()
     */
    @Override
    public Date getAirlineRevDate() {
        return airlineRevDate;
    }

    public void setAirlineRevDate(Date airlineRevDate) {
        this.airlineRevDate = airlineRevDate;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getAirlinePrevRevDate()
     */
    @Override
    public Date getAirlinePrevRevDate() {
        return airlinePrevRevDate;
    }

    public void setAirlinePrevRevDate(Date airlinePreRevDate) {
        this.airlinePrevRevDate = airlinePreRevDate;
    }

    /**
     * Method 'equals'
     * 
     * @param other
     * @return boolean
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (!(other instanceof Product)) {
            return false;
        }
        Product product = (Product) other;
        // Identity here is the manual plus the release type only. Two products of the same manual
        // with the same release type are equal, whatever their other fields hold.
        return (this.getManual() == product.getManual() || (this.getManual() != null
                && product.getManual() != null && this.getManual().equals(product.getManual())))
                && (this.getReleaseType() == product.getReleaseType() || (this.getReleaseType() != null
                        && product.getReleaseType() != null && this.getReleaseType().equals(product.getReleaseType())));
    }

    /**
     * Method 'hashCode'
     * 
     * @return int
     */
    @Override
    public int hashCode() {
        // Uses the same two fields as equals. With both null the result is 37 * (37 * 17) = 23273.
        int result = 17;
        // Changing the manual of a product that sits in a hashed set changes its hash. Unlike
        // setReleaseType, setManual and setManualWithAircraftPrograms do not re-insert it.
        result = 37 * result + (getManual() == null ? 0 : this.getManual().hashCode());
        result = 37 * result + (getReleaseType() == null ? 0 : this.getReleaseType().hashCode());
        return result;
    }

    /**
     * Get the abbreviations.
     * 
     * @return the abbreviations.
     */
    @Override
    public Map<String, String> getAbbreviations() {
        return abbreviations;
    }

    /**
     * Set the abbreviations
     * 
     * @param abbreviations
     *        the abbreviations to set
     */
    public void setAbbreviations(Map<String, String> abbreviations) {
        this.abbreviations = abbreviations;
    }

    /**
     * Get the elements
     * 
     * @return the elements
     */
    @Override
    public Map<String, ProductElement> getElements() {
        return elements;
    }

    /**
     * Set the elements
     * 
     * @param elements
     *        the elements to set
     */
    public void setElements(Map elements) {
        // The map is stored unchecked. A value that is not a ProductElement only fails when a
        // caller uses the result of getElement.
        this.elements = elements;
    }

    /**
     * add element
     * 
     * @param codeIdentifier
     *        the code identifier of the element
     * @param productElt
     *        the product element
     */
    public void addElement(String codeIdentifier, ProductElement productElt) {
        // An element with the same code identifier is replaced.
        elements.put(codeIdentifier, productElt);
    }

    /**
     * remove element
     * 
     * @param codeIdentifier
     *        the code identifier of the element
     */
    public void removeElement(String codeIdentifier) {
        elements.remove(codeIdentifier);
    }

    /**
     * Get an element
     * 
     * @param codeIdentifier
     *        the code identifier of the ProductElement
     */
    @Override
    public ProductElement getElement(String codeIdentifier) {
        return elements.get(codeIdentifier);
    }

    /**
     * Getter of the property <tt>hasEffectivityActual</tt>
     * 
     * @return Returns the hasEffectivityActual.
     * @uml.property name="hasEffectivityActual"
     */
    @Override
    public boolean hasEffectivityActual() {
        return hasEffectivityActual;
    }

    /**
     * Setter of the property <tt>hasEffectivityActual</tt>
     * 
     * @param hasEffectivityActual
     *        the hasEffectivityActual to set.
     * @uml.property name="hasEffectivityActual"
     */
    public void setHasEffectivityActual(boolean hasEffectivityActual) {
        this.hasEffectivityActual = hasEffectivityActual;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getSupplierCode()
     */
    @Override
    public String getSupplierCode() {
        return supplierCode;
    }

    public void setSupplierCode(String supplierCode) {
        this.supplierCode = supplierCode;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getProductType()
     */
    @Override
    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.domain.manual.IProduct#getServiceBulletins()
     */
    @Override
    public Set<ServiceBulletin> getServiceBulletins() {
        if (serviceBulletins == null) {
            serviceBulletins = new HashSet<>();
        }
        return serviceBulletins;
    }

    public void setServiceBulletins(Set<ServiceBulletin> serviceBulletins) {
        this.serviceBulletins = serviceBulletins;
    }

    public boolean isPublishedInFoct() {
        return publishedInFoct;
    }

    public void setPublishedInFoct(boolean publishedInFOCT) {
        this.publishedInFoct = publishedInFOCT;
    }

    public String getVersionOfFoctPublication() {
        return versionOfFoctPublication;
    }

    public void setVersionOfFoctPublication(String versionOfFOCTPublication) {
        this.versionOfFoctPublication = versionOfFOCTPublication;
    }

    /**
     * Indicates if this product is for package documentation
     * 
     * @param packageDocType
     *        the type of package documentation
     * @return true if this object is for package documentation
     */
    @Override
    public boolean isPackageDoctype(String packageDocType) {
        boolean isPackageDocType = false;
        // The list is split on commas only and tokens are not trimmed. For example, docType "B"
        // matches "A,B" but not "A, B", whose token is " B". An empty list gives false.
        StringTokenizer docTypeTokens = new StringTokenizer(packageDocType, ",");
        String currentDocType = getDocType();
        while (docTypeTokens.hasMoreTokens()) {
            String item = docTypeTokens.nextToken();
            if (currentDocType.equals(item)) {
                isPackageDocType = true;
            }
        }
        return isPackageDocType;
    }

    /**
     * Returns the default xPath to check the rev marks.
     * 
     * @return the xPath
     */
    public String getDefaultRevMarkXPath() {
        // This is a fixed default XPath that does not depend on this product's content.
        return "//product";
    }

    /**
     * Initialize all the environment data :<br>
     * 
     * @param packageDocType
     *        the type of package documentation
     */
    private void initApprobEnvAttr(String packageDocType) {
        // init to 0
        nbApprobDU = 0;
        nbApprobCivilDU = 0;
        nbApprobMilDU = 0;
        // Nulling the strings moves them off DEFAULT_STRING_VALUE, so the string getters stop
        // re-running this method. Null afterwards means no approbation element of that kind was
        // found.
        approbationAuthorityMilitary = null;
        revNumMilitary = null;
        approbationAuthorityCivil = null;
        revNumCivil = null;
        envDataMilitary = false;
        envDataCivil = false;
        // get type of product in order to have approbation DU (if document package, we have to get approbation on AEN
        // and ABU.
        boolean isPackageDocType = isPackageDoctype(packageDocType);

        // get info on the civil/mil present and type of DU
        for (String keyIdent : getElements().keySet()) {
            // Only elements implementing IApprobation are counted. Every other element in the map
            // is skipped.
            if (getElement(keyIdent) instanceof IApprobation) {
                IApprobation approbDU = (IApprobation) getElement(keyIdent);
                // For a package doc type, every approbation element counts. Otherwise only those
                // whose DU type is AEN or ABU count, and getDuType must then be non-null.
                if (isPackageDocType || approbDU.getDuType().equals("AEN") || approbDU.getDuType().equals("ABU")) {
                    nbApprobDU++;
                    // Only a condition criterion equal to MIL counts as military. Any other value,
                    // including null, is counted as civil.
                    if ((approbDU.getCondCritId() != null) && approbDU.getCondCritId().equals("MIL")) {
                        nbApprobMilDU++;
                        // With several elements on the same side, the values come from the last
                        // one iterated. The order of the element map is unspecified, so that
                        // element is not fixed.
                        approbationAuthorityMilitary = approbDU.getApprobAuthority();
                        revNumMilitary = approbDU.getRevNum();
                        envDataMilitary = approbDU.isEnvData();
                    } else {
                        nbApprobCivilDU++;
                        approbationAuthorityCivil = approbDU.getApprobAuthority();
                        revNumCivil = approbDU.getRevNum();
                        envDataCivil = approbDU.isEnvData();
                    }
                }
            }
        }
    }

    /**
     * Get environmental data for military approbation
     * 
     * @param packageDocType
     *        the type of package documentation
     * @return environmental data for military approbation of DU
     * @uml.property name="envDataMilitary"
     */
    @Override
    public boolean getEnvDataMil(String packageDocType) {
        // This re-runs the whole scan on every call for as long as the flag is false, including
        // when no military element exists.
        if (!envDataMilitary) {
            initApprobEnvAttr(packageDocType);
        }
        return envDataMilitary;
    }

    /**
     * Get environmental data for civil approbation
     * 
     * @param packageDocType
     *        the type of package documentation
     * @return environmental data for civil approbation of DU
     * @uml.property name="envDataCivil"
     */
    @Override
    public boolean getEnvDataCivil(String packageDocType) {
        // Like the military flag, this rescans on every call while the flag is false.
        if (!envDataCivil) {
            initApprobEnvAttr(packageDocType);
        }
        return envDataCivil;
    }

    /**
     * Getter of the property <tt>revNumMilitary</tt>
     * 
     * @param packageDocType
     *        the type of package documentation
     * @return Returns the revNumMilitary.
     * @uml.property name="revNumMilitary"
     */
    @Override
    public String getRevNumMil(String packageDocType) {
        // Initialization happens only while the sentinel is present. Once the scan has set null or
        // a real value, later calls return it unchanged, even for a different packageDocType.
        if (revNumMilitary != null) {
            if (revNumMilitary.equals(DEFAULT_STRING_VALUE)) {
                initApprobEnvAttr(packageDocType);
            }
        }
        return revNumMilitary;
    }

    /**
     * Getter of the property <tt>revNumCivil</tt>
     * 
     * @param packageDocType
     *        the type of package documentation
     * @return Returns the revNumCivil.
     * @uml.property name="revNumCivil"
     */
    @Override
    public String getRevNumCivil(String packageDocType) {
        if (revNumCivil != null) {
            if (revNumCivil.equals(DEFAULT_STRING_VALUE)) {
                initApprobEnvAttr(packageDocType);
            }
        }
        return revNumCivil;
    }

    /**
     * Getter of the property <tt>approbationAuthorityMilitary</tt>
     * 
     * @param packageDocType
     *        the type of package documentation
     * @return Returns the approbationAuthorityMilitary.
     * @uml.property name="approbationAuthorityMilitary"
     */
    @Override
    public String getAuthoApprobMil(String packageDocType) {
        if (approbationAuthorityMilitary != null) {
            if (approbationAuthorityMilitary.equals(DEFAULT_STRING_VALUE)) {
                initApprobEnvAttr(packageDocType);
            }
        }
        return approbationAuthorityMilitary;
    }

    /**
     * Getter of the property <tt>approbationAuthorityCivil</tt>
     * 
     * @param packageDocType
     *        the type of package documentation
     * @return Returns the approbationAuthorityCivil.
     * @uml.property name="approbationAuthorityCivil"
     */
    @Override
    public String getAuthoApprobCivil(String packageDocType) {
        if (approbationAuthorityCivil != null) {
            if (approbationAuthorityCivil.equals(DEFAULT_STRING_VALUE)) {
                initApprobEnvAttr(packageDocType);
            }
        }
        return approbationAuthorityCivil;
    }

    /**
     * Getter of the property <tt>nbApprobDU</tt>
     * 
     * @param packageDocType
     *        the type of package documentation
     * @return Returns the nbApprobDU.
     * @uml.property name="nbApprobDU"
     */
    @Override
    public int getNbApprobDU(String packageDocType) {
        // Initialization runs only on the -1 sentinel. Every later call returns the stored count,
        // even for a different packageDocType.
        if (nbApprobDU == -1) {
            initApprobEnvAttr(packageDocType);
        }
        return nbApprobDU;
    }

    /**
     * Getter of the property <tt>nbApprobCivilDU</tt>
     * 
     * @param packageDocType
     *        the type of package documentation
     * @return Returns the nbApprobCivilDU.
     * @uml.property name="nbApprobCivilDU"
     */
    @Override
    public int getNbApprobCivilDU(String packageDocType) {
        if (nbApprobCivilDU == -1) {
            initApprobEnvAttr(packageDocType);
        }
        return nbApprobCivilDU;
    }

    /**
     * Getter of the property <tt>nbApprobMilDU</tt>
     * 
     * @param packageDocType
     *        the type of package documentation
     * @return Returns the nbApprobMilDU.
     * @uml.property name="nbApprobMilDU"
     */
    @Override
    public int getNbApprobMilDU(String packageDocType) {
        if (nbApprobMilDU == -1) {
            initApprobEnvAttr(packageDocType);
        }
        return nbApprobMilDU;
    }

    public String getAcSetDesign() {
        return AcSetDesign;
    }

    public void setAcSetDesign(String AcSetDesign) {
        this.AcSetDesign = AcSetDesign;
    }

    /**
     * @return the docId
     */
    public String getDocId() {
        return docId;
    }

    /**
     * @param docId
     *        the docId to set
     */
    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * @return the docUsage
     */
    @Override
    public String getDocUsage() {
        return docUsage;
    }

    /**
     * @param docUsage
     *        the docUsage to set
     */
    public void setDocUsage(String docUsage) {
        this.docUsage = docUsage;
    }

}
