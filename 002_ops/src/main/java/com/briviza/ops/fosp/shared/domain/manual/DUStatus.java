package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;

/**
 * DUStatus
 */
public class DUStatus implements Serializable {

    private static final long serialVersionUID = -7455968188813345136L;

    // valeurs possibles et obligatoires la premiere fois
    // (elements de statut obligatoires)

    /**
     * Identifiant de DUStatus
     */
    private String uid = null;

    /**
     * Statut du chantier de redaction 'in creation' 'created' 'in validation'
     * 'validated' 'in approbation' 'approved' 'released'
     */
    private String type = null;

    /**
     * Status values are matched exactly, spaces and case included. Only DU_STS_IN_VALIDATION has
     * no space between its words, so it must be compared through the constant rather than retyped.
     */
    public static final String DU_STS_IN_CREATION = "In Creation";

    public static final String DU_STS_CREATED = "Created";

    public static final String DU_STS_IN_VALIDATION = "InValidation";

    public static final String DU_STS_VALIDATED = "Validated";

    public static final String DU_STS_IN_APPROBATION = "In Approbation";

    public static final String DU_STS_APPROVED = "Approved";

    public static final String DU_STS_RELEASED = "Released";

    /**
     * Constructeurs
     */
    public DUStatus() {
        // Contructeur par défaut
    }

    /**
     * Constructeur
     * 
     * @param type Statut de chantier de redaction
     */
    public DUStatus(String type) {
        // The type is stored as given. It is not checked against the DU_STS_* constants.
        setType(type);
    }

    /**
     * Getter de l'identifiant de DUStatus
     * 
     * @return uid
     */
    public String getUid() {
        return uid;
    }

    /**
     * Setter de l'identifiant de DUStatus, une chaine vide est remplacee par null
     * 
     * @param uid Identifiant de DUStatus
     */
    public void setUid(String uid) {
        // An empty uid is stored as null, so getUid never returns an empty string.
        if (uid != null && uid.length() == 0) {
            uid = null;
        }
        this.uid = uid;
    }

    /**
     * Getter du Statut de chantier de redaction
     * 
     * @return type
     */
    public String getType() {
        return type;
    }

    /**
     * Setter du Statut de chantier de redaction
     * 
     * @param type Status de chantier de redaction
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Permet l'execution du code suivant : DUStatus s1; DUStatus s2;
     * ...... if (s1.equals(s2)) { ..... }
     * 
     * @param obj test si obj correspond ou pas au meme chantier de redaction
     */
    public boolean equals(Object obj) {
        // Two statuses are equal when their type strings match exactly. The uid plays no part, so
        // two records with different uids but the same status compare equal.
        return obj instanceof DUStatus && (this.getType() == null ? ((DUStatus) obj).getType() == null
                : this.getType().equals(((DUStatus) obj).getType()));
    }

    /**
     * Permet une meilleure efficacité de recherche dans un HashSet (tableau de
     * buckets)
     */
    public int hashCode() {
        // This matches equals: only the type is hashed, and a null type hashes to 0.
        return type == null ? 0 : type.hashCode();
    }

}
