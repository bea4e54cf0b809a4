/*
 * Element that adds a string id and a list of invariant ids, and it reports no children and no
 * manual unique key. Its text form is the id rather than the key. Equality also requires matching
 * ids, while hashing still uses only the key.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IGdu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GduImpl extends AbstractElement implements IGdu, Serializable {

  private static final long serialVersionUID = -6912018696544264820L;
  private List invariantsId;
  private String id = null;

  public GduImpl() {
    super();
    // The invariant id list starts empty, not null, although setInvariantsId can replace it with
    // any list, including null.
    invariantsId = new ArrayList();
  }
  
  @Override
public String getId() {
    return id;
  }

  public void setId(String value) {
    id = value;
  }

  /**
   * On top of the key and title check, the ids must match ignoring case. Two null ids count as
   * equal.
   */
  @Override
public boolean equals(Object obj) {
    
    boolean result = super.equals(obj);

    if (result) {
      
      if (!(obj instanceof IGdu)) {
        result = false;
      } 
      else {      
        IGdu gdu = (IGdu) obj;
        // For example, ids "A1" and "a1" match, but a null id matches only another null id.
        result = this.getId() == null ? gdu.getId() == null : this.getId().equalsIgnoreCase(gdu.getId());
      }
    }
    
    return result;
  }
  
  @Override
public String toString() {
    // Returns null when no id has been set.
    return getId();
  }

  public void setInvariantsId(List value) {
    invariantsId = value;
  }

  @Override
public List getInvariantIds() {
    return invariantsId;
  }

  @Override
public List getManualElements() {
    return null;
  }

  @Override
public String getManualUniqueKey() {
    return null;
  }
}
