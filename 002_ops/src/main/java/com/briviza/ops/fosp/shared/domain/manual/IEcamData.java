package com.briviza.ops.fosp.shared.domain.manual;

/**
 * ECAM values are plain strings. Results of getEcamImportance and getEcamDataType are compared
 * with equals against these constants, so their spelling must not change.
 */
public interface IEcamData {

    String ECAM_IMPORTANCE_R = "R";

    String ECAM_IMPORTANCE_A = "A";

    String ECAM_IMPORTANCE_G = "G";

    String ECAM_IMPORTANCE_W = "W";

    String ECAM_IMPORTANCE_C = "C";

    String ECAM_IMPORTANCE_M = "M";

    String ECAM_IMPORTANCE_BK = "BK";

    String ECAM_IMPORTANCE_BU = "BU";

    String ECAM_IMPORTANCE_GY = "GY";

    String ECAM_IMPORTANCE_Y = "Y";

    String ECAM_DATA_TYPE_ALERT = "ALERT";

    String ECAM_DATA_TYPE_MEMO = "MEMO";

    String ECAM_DATA_TYPE_OTHER = "OTHER";

    String ECAM_DATA_TYPE_DISMSG = "DISMSG";

    /**
     * Retourne l'importance ECAM de la DU
     * 
     * @return l'importance ECAM de la DU
     */
    String getEcamImportance();

    /**
     * Retourne le type de donnée ECAM de la DU
     * 
     * @return le type de donnee ECAM de la DU
     */
    String getEcamDataType();

}
