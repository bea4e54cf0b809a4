/*
 * Adds a code, an abbreviation and a pack importance to a manual element, with three constants for
 * importance values.
 */
package com.briviza.ops.ct.shared.domain.manual;

public interface IFolder extends IManualElement {

  public final static int DEFAULT_PACK_IMPORTANCE = 0;
  public final static int RED_PACK_IMPORTANCE = 1;
  public final static int WHITE_PACK_IMPORTANCE = 2;
  
  public String getCode();
  
  public int getPackImportance();
  
  public String getAbbreviation();
}
