package com.briviza.ops.ct.shared.domain.effectivity;

/**
 * Effectivity E dedicated to the aircraft.
 */
public interface IAircraft {

    /**
     * Getter ACN even if empty.
     * 
     * @return ACN.
     */
    String getAcn();

    /**
     * Getter msn.
     * 
     * @return msn.
     */
    String getMsn();
}
