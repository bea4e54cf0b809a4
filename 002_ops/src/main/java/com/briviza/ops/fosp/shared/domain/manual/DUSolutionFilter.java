package com.briviza.ops.fosp.shared.domain.manual;

/**
 * Filter used to know if a DU can be added to selection.
 */
public interface DUSolutionFilter {

    /**
     * @param du the du to test
     * @return true if this du must be add to selection.
     */
    boolean accept(DUSolution du);
}
