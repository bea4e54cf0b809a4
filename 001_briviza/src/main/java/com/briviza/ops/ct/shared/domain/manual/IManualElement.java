/*
 * Marks elements that belong to a manual by redeclaring the manual unique key accessor.
 */
package com.briviza.ops.ct.shared.domain.manual;

public interface IManualElement extends IElement {

  @Override
public String getManualUniqueKey();
}
