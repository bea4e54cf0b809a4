/*
 * Adds topics, a linked TDU id, a linear flag and pack importance.
 */
package com.briviza.ops.ct.shared.domain.manual;

import java.util.Collection;

public interface IItem extends IManualElement {
  
  public Collection getTopics();

  public String getLinkedTduId();
  
  public boolean isLinear();
  
  public int getPackImportance();
}
