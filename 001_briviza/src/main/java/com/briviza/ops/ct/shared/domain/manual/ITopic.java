/*
 * Adds an effectivity group id, a reference and pack importance to elements.
 */
package com.briviza.ops.ct.shared.domain.manual;

public interface ITopic extends IElement {
  
  public String getEffectivityGroupId();
  
  public IReference getReference();
  
  @Override
public String getManualUniqueKey();
  
  public int getPackImportance();
}
