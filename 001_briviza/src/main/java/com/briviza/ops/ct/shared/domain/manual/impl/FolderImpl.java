/*
 * Folder node that holds a list of child elements and the unique key of its manual, plus a code,
 * an abbreviation and a pack importance. Equality adds a comparison of the child lists to the
 * inherited key and title check, while hashCode stays the inherited key-only one.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IFolder;

import java.io.Serializable;
import java.util.List;

public class FolderImpl extends AbstractElement implements IFolder, Serializable {

  private static final long serialVersionUID = 7158060535882364582L;

  private List elements;
  
  /**
   * The code starts as an empty string rather than null, while the abbreviation, the child list
   * and the manual unique key start as null.
   */
  private String code = "";
  
  private String manualUniqueKey;

  @Override
public List getManualElements() {
    return elements;
  }

  public void setElements(List value) {
    elements = value;
  }

  @Override
public String getManualUniqueKey() {
    return manualUniqueKey;
  }
  
  public void setManualUniqueKey(String value) {
    manualUniqueKey = value;
  }

  @Override
public boolean equals(Object obj) {

    boolean result = super.equals(obj);
    
    if (result) {
      
      if (!(obj instanceof IFolder)) {
        result = false;
      } 
      else {

        IFolder fold = (IFolder) obj;
        List elts1 = this.getManualElements();
        List elts2 = fold.getManualElements();
        // Child lists are compared with List.equals, so both their order and each child's own
        // equals matter; two null lists count as equal.
        result = (elts1 == elts2) || ((elts1 != null) && elts1.equals(elts2));
      }
    }
    
    return result;
  }

  @Override
public String toString() {
    return getKey();
  }

  @Override
public String getCode() {
    return code;
  }

  public void setCode(String value) {
    code = value;
  }

  /**
   * Starts at the default constant, but the setter accepts any int, not only the three IFolder
   * constants.
   */
  private int packImportance = IFolder.DEFAULT_PACK_IMPORTANCE;

  @Override
public int getPackImportance() {
    return packImportance;
  }

  public void setPackImportance(int value) {
    packImportance = value;
  }

  private String abbreviation;
  
  @Override
public String getAbbreviation() {
    return abbreviation;
  }
  
  public void setAbbreviation(String value) {
    abbreviation = value;
  }
}
