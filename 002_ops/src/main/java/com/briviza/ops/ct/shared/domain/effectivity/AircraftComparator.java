/*
 * Orders aircraft for sorting: null references first, then by MSN, then by ACN as tie-breaker. MSN
 * and ACN compare as plain case-sensitive strings, so MSN "100" sorts before "99", and ACN is
 * trimmed first, so " A1" and "A1" tie.
 */
package com.briviza.ops.ct.shared.domain.effectivity;

import java.util.Comparator;

/**
 * Simple aircraft comparator based on MSN, then on ACN.
 */
public final class AircraftComparator implements Comparator {

    /**
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    @Override
    public int compare(final Object pO1, final Object pO2) {

        int result;
        // The same reference, including two nulls, is equal; otherwise a null argument sorts
        // first.
        if (pO1 == pO2) {
            result = 0;
        } else if (pO1 == null) {
            result = -1;
        } else if (pO2 == null) {
            result = 1;
        } else {

            // Non-null arguments must implement IAircraft, or the cast throws ClassCastException.
            final IAircraft aircraft1 = (IAircraft) pO1;
            final IAircraft aircraft2 = (IAircraft) pO2;

            final String msn1 = aircraft1.getMsn();
            final String msn2 = aircraft2.getMsn();

            if (aircraft1 == aircraft2) {
                result = 0;
            } else if (msn1 == null && msn2 != null) {
                result = -1;
            } else if (msn2 == null && msn1 != null) {
                result = 1;
            } else {
                // Reached only when both MSNs are null, which counts as a tie, or both are
                // non-null.
                result = msn1 == null ? 0 : msn1.compareTo(msn2);

                if (result == 0) {
                    final String acn1 = aircraft1.getAcn();
                    final String acn2 = aircraft2.getAcn();

                    // A null ACN sorts before any non-null ACN, and two nulls tie.
                    if (acn1 == acn2) {
                        result = 0;
                    } else if (acn1 == null) {
                        result = -1;
                    } else if (acn2 == null) {
                        result = 1;
                    } else {
                        result = acn1.trim().compareTo(acn2.trim());
                    }
                }

            }
        }
        return result;
    }

}
