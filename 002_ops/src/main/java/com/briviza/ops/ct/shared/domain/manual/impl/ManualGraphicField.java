/*
 * Holds the string keys under which ManualGraphicInfoImpl stores row values; rows three to six
 * each have a left and a right key, and a row counts as present when either one is set.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import java.io.Serializable;

public class ManualGraphicField implements Serializable{

  private static final long serialVersionUID = 902221634085231996L;
  
  public static final String ROW1 = "row1";
  public static final String ROW2 = "row2";
  public static final String ROW3L = "row3l";
  public static final String ROW3R = "row3r";
  public static final String ROW4L = "row4l";
  public static final String ROW4R = "row4r";
  public static final String ROW5L = "row5l";
  public static final String ROW5R = "row5r";
  public static final String ROW6L = "row6l";
  public static final String ROW6R = "row6r";
  public static final String CLRD = "clrd";
  public static final String CLRN = "clrn";
  
  /**
   * Private, so the class serves only as a holder of key constants.
   */
  private ManualGraphicField(){
  
  }
}
