/*
 * Manual item that holds a collection of topics, an optional linked TDU id, a linear flag, the
 * manual unique key and a pack importance. Equality builds on the inherited key and title check,
 * and both toString and hashCode use the key.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IItem;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public class ItemImpl extends AbstractElement implements IItem, Serializable {

  private static final long serialVersionUID = 8024648058178910725L;
  private Collection topics;
  private String linkedTduId;

  public ItemImpl() {
    super();
    // Topics start in an insertion-ordered set, so a topic added twice is kept once and iteration
    // follows the order of addition; setTopics may swap in any collection.
    topics = new LinkedHashSet();
    linkedTduId = null;
  }
  
  @Override
public Collection getTopics() {
    return topics;
  }

  public void setTopics(Collection value) {
    topics = value;
  }
  
  @Override
public boolean equals(Object obj) {
    
    boolean result = super.equals(obj);

    if (result) {
      
      if (!(obj instanceof IItem)) {
        result = false;
      } 
      else {      
        IItem item = (IItem) obj;
        result = this.getKey().equalsIgnoreCase(item.getKey());
      }
    }
    
    return result;
  }
  
  @Override
public String toString() {
    return getKey();
  }

  /**
   * New items are linear by default.
   */
  private boolean linear = true;
  
  @Override
public boolean isLinear() {
    return linear;
  }
  
  public void setLinear(boolean value) {
    linear = value;
  }
  
  @Override
public String getLinkedTduId() {
    return linkedTduId;
  }
  
  public void setLinkedTduId(String value) {
    linkedTduId = value;
  }
  
  @Override
public List getManualElements() {
    // Items report no child list; their topics are reached through getTopics instead.
    return null;
  }
  
  private String manualUniqueKey;
  
  @Override
public String getManualUniqueKey() {
    return manualUniqueKey;
  }

  public void setManualUniqueKey(String value) {
    manualUniqueKey = value;
  }

  /**
   * Starts at 0, the same value as IFolder.DEFAULT_PACK_IMPORTANCE, although this field does not
   * refer to that constant.
   */
  private int packImportance = 0;
  
  @Override
public int getPackImportance() {
    return packImportance;
  }
  
  public void setPackImportance(int value) {
    packImportance = value;
  }
}
