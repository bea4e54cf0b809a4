/*
 * Pairs an invariant id with an anchor inside a GDU. Equality and hashing rest on the invariant id
 * only, so two entries with the same id but different anchors are equal and collapse into one in a
 * set or map key.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IGduInvariant;

public class GduInvariantImpl implements IGduInvariant {

  private String invId;
  private String anchorInGdu;

  @Override
public String getAnchor() {
    return anchorInGdu;
  }

  public void setAnchor(String value) {
    anchorInGdu = value;
  }

  @Override
public String getInvariantId() {
    return invId;
  }

  public void setInvariantId(String value) {
    invId = value;
  }

  @Override
public boolean equals(Object obj) {

    boolean result;

    if (obj == null) {
      result = false;
    }
    else {
      
      if (obj == this) {
        result = true;
      }
      else {
        
        // Unlike the element classes, this check accepts any IGduInvariant implementation, not
        // just this class.
        if (!(obj instanceof IGduInvariant)) {
          result = false;
        }
        else {
          
          IGduInvariant amp = (IGduInvariant) obj;          
          String id1 = this.getInvariantId();
          String id2 = amp.getInvariantId();
          result = (id1 == id2) || ((id1 != null) && (id1.equals(id2)));
        }
      }
    }
    
    return result;
  }

  @Override
public int hashCode() {
    String id = this.getInvariantId();
    // A null id hashes to 0, which agrees with equals treating two null ids as equal.
    return (id == null) ? 0 : id.hashCode();
  }
}
