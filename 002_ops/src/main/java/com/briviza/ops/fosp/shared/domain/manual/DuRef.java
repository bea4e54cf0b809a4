package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;

/**
 * DuRef <p/> Reference vers un invariant, eventuellement d'un autre manuel
 */
public class DuRef implements Serializable {

    private static final long serialVersionUID = 8373983833085609450L;

    /**
     * Identifiant de la reference
     */
    private String uid;

    /** Code du manuel de la reference */
    private String manualCode;

    /** Identifiant de l'invariant */
    private String invariantCode;

    /** Titre de l'invariant referencé */
    private String invTitle;

    /** Indique si l'invariant referencé a été trouvé */
    private boolean found;

    /**
     * Chemin de l'element dans la structure
     */
    private String psPath;

    /**
     * Identifiant de la condition de dispatch
     */
    private String dispCondId;

    /** Libelle d'une disptachCondition */
    private String dispCondLabel;

    /**
     * Libelle de la condition d'operation militaire
     */
    private String milopsCondLabel;

    /** Libelle operation impactant */
    private String impactedMilopsLabel;

    /** Code de l'operation impactante */
    private String funcCode;

    /**
     * int : duRefType 1 -> procedure ops 2 -> Table de dispatch 3 -> Table des
     * opérations militaire
     */
    private int duRefType;

    /**
     * These are the values for duRefType. A DuRef built with the default constructor holds 0,
     * which is none of them.
     */
    public static final int DU_REF_TYPE_OPSPROC = 1;

    public static final int DU_REF_TYPE_DISPATCH = 2;

    public static final int DU_REF_TYPE_MILOPS = 3;

    /**
     * Indique si l'invariant referencé est externe (identifié par ses codes)
     */
    private boolean externalInv = false;

    // Constructeurs

    /**
     * Constructeur par défaut.
     */
    public DuRef() {
    }

    /**
     * Constructeur :
     * 
     * @param manual Nom du manuel de la reference
     * @param inv Nom de l'invariant de la reference
     */
    public DuRef(String manual, String inv) {
        // Only the two codes are set here. externalInv stays false, so equals compares target
        // invariants until setExternalInv(true) is called.
        this.manualCode = manual;
        this.invariantCode = inv;
    }

    /**
     * Identifiant de la reference
     */
    public String getUid() {
        return this.uid;
    }

    /**
     * Mutateur d'uid
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Identifiant Manuel pour une reference inter manuel
     */
    public String getManualCode() {
        return this.manualCode;
    }

    /**
     * Mutateur de l'identifiant Manuel
     */
    public void setManualCode(String manualCode) {
        this.manualCode = manualCode;
    }

    /**
     * Identifiant Invariant
     */
    public String getInvariantCode() {
        return this.invariantCode;
    }

    /**
     * Mutarteur de l'identifiant Invariant
     */
    public void setInvariantCode(String invariantCode) {
        this.invariantCode = invariantCode;
    }

    /**
     * Titre de l'invariant
     */
    public String getInvTitle() {
        return this.invTitle;
    }

    /**
     * Mutateur du titre
     */
    public void setInvTitle(String invTitle) {
        this.invTitle = invTitle;
    }

    /**
     * Indique si l'invariant referencé a été trouvé
     */
    public boolean isFound() {
        return this.found;
    }

    /**
     * Mutateur de Found
     */
    public void setFound(boolean found) {
        this.found = found;
    }

    /**
     * Chemin de l'element.
     */

    public String getPsPath() {
        return this.psPath;
    }

    /**
     * Mutateur du champ chemin
     */
    public void setPsPath(String psPath) {
        this.psPath = psPath;
    }

    /**
     * Identifiant de la condition de dispatch
     */
    public String getDispCondId() {
        return this.dispCondId;
    }

    /**
     * Mutateur de l'identifiant de la condition de dispatch.
     */
    public void setDispCondId(String dispCondId) {
        this.dispCondId = dispCondId;
    }

    /**
     * Libelle de la condition de dispatch
     */
    public String getDispCondLabel() {
        return this.dispCondLabel;
    }

    /**
     * Mutateur du libelle
     */
    public void setDispCondLabel(String dispCondLabel) {
        this.dispCondLabel = dispCondLabel;
    }

    /**
     * Libelle de la condition d'operation militaire
     */
    public String getMilopsCondLabel() {
        return this.milopsCondLabel;
    }

    /**
     * Mutateur du libelle de l'operation militaire
     */
    public void setMilopsCondLabel(String milopsCondLabel) {
        this.milopsCondLabel = milopsCondLabel;
    }

    /**
     * Libelle operation militaire impactee
     */
    public String getImpactedMilopsLabel() {
        return this.impactedMilopsLabel;
    }

    /**
     * Mutateur du champ Libelle operation militaire impactee
     */
    public void setImpactedMilopsLabel(String impactedMilopsLabel) {
        this.impactedMilopsLabel = impactedMilopsLabel;
    }

    /**
     * Code de l'operation impactante
     */
    public String getFuncCode() {
        return this.funcCode;
    }

    /**
     * Mutateur d'operation impactante
     */
    public void setFuncCode(String funcCode) {
        this.funcCode = funcCode;
    }

    /**
     * Type de la reference (DU_REF_TYPE_*)
     */
    public int getDuRefType() {
        return this.duRefType;
    }

    /**
     * Mutateur de duRefType
     */
    public void setDuRefType(int duRefType) {
        this.duRefType = duRefType;
    }

    /**
     * Indique si l'invariant referencé est externe
     */
    public boolean isExternalInv() {
        return this.externalInv;
    }

    /**
     * Mutateur de l'INV externe
     */
    public void setExternalInv(boolean isExternalInv) {
        this.externalInv = isExternalInv;
    }

    /**
     * Invariant cible de la reference
     */
    private Invariant targetInvariant;

    /**
     * The getter returns the interface type, while the setter only accepts the concrete Invariant.
     */
    public IInvariant getTargetInvariant() {
        return this.targetInvariant;
    }

    /**
     * Mutateur de l'invariant cible
     */
    public void setTargetInvariant(Invariant targetInvariant) {
        this.targetInvariant = targetInvariant;
    }

    /**
     * Marcher avec le hashCode : permet d'avoir une meilleur efficacité dans la
     * recherche au sein d'un hashset: soit un DuRef duRef1, soit un DuRef
     * duRef2, a if (!duRef1.equals(duRef2))
     */
    public boolean equals(Object obj) {
        // Same instance: equal without reading any field.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof DuRef))
            return false;
        DuRef duRef = (DuRef) obj;
        // The branch depends only on this object's externalInv flag. An external reference is
        // compared by invariant code and manual code. Any other reference is compared by its
        // target invariant.
        if (this.isExternalInv()) {
            return (getInvariantCode().equals(duRef.getInvariantCode()))
                    && (getManualCode().equals(duRef.getManualCode()));
        } else {
            return (getTargetInvariant() == null) ? duRef.getTargetInvariant() == null
                    : getTargetInvariant().equals(duRef.getTargetInvariant());
        }
    }

    // ATTENTION il faut que la méthode soit cohérente avec la méthode equals
    public int hashCode() {
        // 17/37 accumulation over the fields that equals compares: the two codes for an external
        // reference, the target invariant otherwise. Changing the fields or their order changes
        // every hash, so sets that already hold DuRef objects must be rebuilt.
        int result = 17;
        // A null field contributes 0 and does not throw.
        if (this.isExternalInv()) {
            result = 37 * result + ((getInvariantCode() == null) ? 0 : getInvariantCode().hashCode());
            result = 37 * result + ((getManualCode() == null) ? 0 : getManualCode().hashCode());
        } else {
            result = 37 * result + ((getTargetInvariant() == null) ? 0 : getTargetInvariant().hashCode());
        }
        return result;
    }

}
