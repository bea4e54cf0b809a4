package com.briviza.ops.fosp.shared.domain.manual;

import com.briviza.ops.fosp.shared.domain.fleet.EffectivityGroupSet;
import com.briviza.ops.fosp.shared.domain.manual.dupack.DUPack;
import com.briviza.ops.fosp.shared.domain.manual.extdoc.ExtDoc;
import com.briviza.ops.fosp.shared.domain.manual.servicebulletin.ServiceBulletin;
import com.briviza.ops.fosp.shared.domain.revision.RevMark;
import com.briviza.ops.fosp.shared.domain.start.IStart;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface IProduct
 *
 */
public interface IProduct {

    /**
     * Constante pour le type de documentation package CP
     */
    static final String DOC_TYPE_CERTIFICATION_PACKAGE = "CP";

    /**
     * Constante pour le type de documentation package VP
     */
    static final String DOC_TYPE_VP_PACKAGE = "VP";

    /**
     * Constante pour le type "airbus_R-1"
     */
    public final static String TYPE_AIRBUS_R_1 = "airbus_R-1";

    /**
     * Constante pour le type "airbus_R"
     */
    public final static String TYPE_AIRBUS_R = "airbus_R";

    /**
     * Constante pour le type "airline_R-1"
     */
    public final static String TYPE_AIRLINE_R_1 = "airline_R-1";

    /**
     * Constante pour le type "airline_R"
     */
    public final static String TYPE_AIRLINE_R = "airline_R";

    /**
     * Constante pour le type "working"
     */
    public final static String TYPE_WORKING = "working";

    /**
     * Constante pour le type "working_R-1"
     */
    public final static String TYPE_WORKING_R_1 = "working_R-1";

    /**
     * Constante pour le type "major_Event_R"
     */
    public final static String TYPE_MAJOR_EVENT_R = "major_Event_R";

    /**
     * Constante pour le type "working_Backup"
     */
    public final static String TYPE_WORKING_BACKUP = "working_Backup";

    /**
     * Constante pour le type "pending"
     */
    public final static String TYPE_PENDING = "pending";

    /**
     * Constante pour le type de produit civil
     */
    static final String CIVIL_PROD_TYPE = "civil";

    /**
     * Constante pour le type de produit militaire
     */
    static final String MILITARY_PROD_TYPE = "military";

    /**
     * Retourne l'identifiant du produit
     *
     * @return l'identifiant du produit
     */
    public String getCode();

    /**
     * Retourne le titre customizé de ce IProduct
     *
     * @return Retourne le titre customizé de ce IProduct
     */
    public String getCustomizedTitle();

    /**
     * Retourne le <code>Manual</code> personnalisé
     *
     * @return Retourne le <code>Manual</code> personnalisé
     */
    public String getCustomizedManual();

    /**
     * Retourne le type de documentation de ce manuel
     *
     * @return le type de documentation de ce manuel
     */
    public String getDocType();

    /**
     * Retourne le titre du produit
     *
     * @return le titre du produit
     */
    public String getTitle();

    /**
     * Date of the current revision. getPrevRevDate gives the revision before it.
     */
    public Date getRevDate();

    public Date getPrevRevDate();

    /**
     * Airline counterparts of the two revision dates, kept separate from getRevDate and
     * getPrevRevDate.
     */
    public Date getAirlineRevDate();

    public Date getAirlinePrevRevDate();

    /**
     * Retourne l'Issue du produit
     *
     * @return l'Issue du produit
     */
    public String getIssue();

    /**
     * Indique si le produit doit recevoir une approbation
     *
     * @return <code>true</code> si le produit doit recevoir une approbation
     */
    public boolean isMustBeApproved();

    /**
     * Retourne le manuel associe a ce produit
     *
     * @return le manuel associe a ce produit
     */
    public Manual getManual();

    /**
     * Retourne la liste des PSL du produit
     *
     * @return la liste des PSL du produit
     */
    public java.util.List getPslList();

    /**
     * Retourne les effectivités du produit
     *
     * @return Retourne les effectivités du produit
     */
    public EffectivityGroupSet getEffectivities();

    /**
     * Retourne l'effectivité All acceptable Type pour ce produit
     *
     * @return l'effectivité All acceptable Type pour ce produit
     */
    public boolean isAatAll();

    /**
     * Retourne les aircrafts du produit
     *
     * @return les aircrafts du produit
     */
    public Set getAircrafts();

    /**
     * Retourne l'IStart associé à ce produit
     *
     * @return l'IStart associé à ce produit
     */
    public IStart getStart();

    /**
     * Associe un IStart à ce produit
     *
     * @param start Le Start à associer à ce produit
     */
    public void setStart(IStart start);

    /**
     * DU packs of the whole product. ISolution.getDuPacks gives only those attached to one
     * solution.
     */
    public Set<DUPack> getDuPacks();

    /**
     * Retourne le commentaire TRL
     *
     * @return le commentaire TRL
     */
    public String getTrlComment();

    /**
     * Retourne le dictionnaire d'abbréviations du produit
     *
     * @return le dictionnaire d'abbréviations du produit
     */
    public Map<String, String> getAbbreviations();

    /**
     * Retourne tous les ProductElement de ce produit
     *
     * @return tous les ProductElement de ce produit
     */
    public Map<String, ProductElement> getElements();

    /**
     * Indique si ce produit a un effectivity actual
     *
     * @return <code>true</code> si et seulement si il a un effectivity actual, <code>false</code> sinon
     */
    public boolean hasEffectivityActual();

    /**
     * Retourne le code fournisseur du produit
     *
     * @return le code fournisseur du produit
     */
    public String getSupplierCode();

    /**
     * Retourne le type de produit
     *
     * @return Retourne le type de produit
     */
    public String getProductType();

    /**
     * Retourne le jeux de Service Bulletin de ce produit
     *
     * @return Retourne le jeux de Service Bulletin de ce produit
     */
    public Set<ServiceBulletin> getServiceBulletins();

    /**
     * Retourne la liste des documents externes
     *
     * @return la liste des documents externes
     */
    public Set<ExtDoc> getExtDocs();

    /**
     * Retourne tous les rev marks de ce produit
     *
     * @return Retourne tous les rev marks de ce produit
     */
    public List<RevMark> getAllRevisions();

    /**
     * Indique si ce produit est incremental
     *
     * @return Indique si ce produit est incremental
     */
    public boolean isIncremental();

    /**
     * Indique si ce produit est un produit major Event
     *
     * @return true si ce produit est un produit Major Event, false sinon
     */
    public boolean isMajorEvent();

    /**
     * Indique si ce produit est une révision du document
     *
     * @return <code>true</code> si et seulement si c'est une révision du document, <code>false</code> sinon
     */
    public boolean isRevision();

    /**
     * Retourne l'element de nom passé en paramètre
     *
     * @param identifier le nom de l'élément souhaité
     * @return l'element de nom passé en paramètre
     */
    public ProductElement getElement(String identifier);

    /**
     * Approving authority for the package doc types given (as for isPackageDoctype), military
     * side. getAuthoApprobMil and getAuthoApprobCivil take the same argument and split by civil or
     * military product type.
     */
    public String getAuthoApprobMil(String packageDocType);

    public String getAuthoApprobCivil(String packageDocType);

    /**
     * Number of approbation DUs for the given package doc types. The civil and military counts come from the two
     * methods below.
     */
    public int getNbApprobDU(String packageDocType);

    public int getNbApprobCivilDU(String packageDocType);

    public int getNbApprobMilDU(String packageDocType);

    /**
     * Revision number for the given package doc types for each side, the product-level view of IApprobation.getRevNum.
     */
    public String getRevNumMil(String packageDocType);

    public String getRevNumCivil(String packageDocType);

    /**
     * Env data flag for the given package doc types, civil side. getEnvDataMil is the military side. Both mirror
     * IApprobation.isEnvData.
     */
    public boolean getEnvDataCivil(String packageDocType);

    /**
     * Whether this product's doc type is one of the comma-separated package doc types given.
     */
    public boolean isPackageDoctype(String packageDocType);

    public boolean getEnvDataMil(String packageDocType);

    public String getDocUsage();

}
