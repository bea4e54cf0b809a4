/*
 * Declares the common view of a manual tree node: key, title, note, search flag, child elements
 * and the owning manual's unique key.
 */
package com.briviza.ops.ct.shared.domain.manual;

import java.util.List;

public interface IElement {

  public String getKey();
  
  public String getTitle();
  
  public INote getNote();
  
  public void setNote(INote noteValue);
  
  public boolean isSearched();
  
  public List getManualElements();
  
  public String getManualUniqueKey();
  
  @Override
public boolean equals(Object obj);
  
  @Override
public int hashCode();
}
