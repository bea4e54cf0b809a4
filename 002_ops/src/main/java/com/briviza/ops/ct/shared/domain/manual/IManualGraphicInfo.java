/*
 * Declares a store of manual graphic values looked up by key, and which of up to six display rows
 * those values fill.
 */
package com.briviza.ops.ct.shared.domain.manual;

public interface IManualGraphicInfo {
  
  public boolean canDisplayRow2();
  
  public boolean canDisplayRow3();
  
  public boolean canDisplayRow4();
  
  public boolean canDisplayRow5();

  public boolean canDisplayRow6();
  
  public String get(Object key);
  
  public void put(Object key, String value);
  
  public int getDisplayRowNum();
}
