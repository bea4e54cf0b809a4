package com.briviza.ops.fosp.shared.domain.manual;

import java.util.Set;

/**
 * Dispatch items are returned as identifier strings, not as DispatchItem objects.
 */
public interface IDispatchAssessment extends ISolution {

    /**
     * Retourne le fault code de cette assesment
     * 
     * @return Le fault code de cette assesment
     */
    String getFaultCode();

    /**
     * Retourne la liste des {@link DispatchItem} annexes
     * 
     * @return la liste des {@link DispatchItem} annexes
     */
    Set<String> getDispatchItems();
}
