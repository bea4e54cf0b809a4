/*
 * Predicate that selects product elements; true keeps the element.
 */
package com.briviza.ops.fosp.shared.domain.manual;

public interface ProductElementFilter {
    boolean accept(ProductElement elem);
}
