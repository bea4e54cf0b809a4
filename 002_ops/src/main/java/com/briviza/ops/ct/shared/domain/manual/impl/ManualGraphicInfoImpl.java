/*
 * Stores manual graphic values in a map keyed by the ManualGraphicField names and works out which
 * display rows are shown. A row counts as present when any of its keys maps to a non-null value,
 * and getDisplayRowNum adds the canDisplayRow results to row one.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IManualGraphicInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ManualGraphicInfoImpl implements IManualGraphicInfo, Serializable {

  private static final long serialVersionUID = 8752297086598575009L;
  
  private final Map values = new HashMap();

  @Override
public boolean canDisplayRow2() {
    if (((String) values.get(ManualGraphicField.ROW2)) != null) {
      return true;
    }else {
      return false;
    }
  }
  
  @Override
public boolean canDisplayRow3() {
    String val3L = (String) values.get(ManualGraphicField.ROW3L);
    String val3R = (String) values.get(ManualGraphicField.ROW3R);
    if ((val3L == null) && (val3R == null)) {
      return false;
    } else {
      return true;
    }
  }

  @Override
public boolean canDisplayRow4() {
    String val4L = (String) values.get(ManualGraphicField.ROW4L);
    String val4R = (String) values.get(ManualGraphicField.ROW4R);
    // Row four gives way to row five: with both row4l and row5l set, only row five is shown.
    return ((val4L != null) || (val4R != null)) && !canDisplayRow5();
  }

  @Override
public boolean canDisplayRow5() {
    String val5L = (String) values.get(ManualGraphicField.ROW5L);
    String val5R = (String) values.get(ManualGraphicField.ROW5R);
    return ((val5L != null) || (val5R != null));
  }
  @Override
public boolean canDisplayRow6() {
    String val6L = (String) values.get(ManualGraphicField.ROW6L);
    String val6R = (String) values.get(ManualGraphicField.ROW6R);
    // Row six is shown only when row four is not, which also holds when a set row five has hidden
    // row four.
    return ((val6L != null) || (val6R != null)) && !canDisplayRow4();
  }

  @Override
public String get(Object key) {
    if (key instanceof String) {
      return (String) values.get(key);
    } else {
      throw new ClassCastException("The key must be an instance of String");
    }
  }

  @Override
public int getDisplayRowNum() {
    
    // Row one is always counted; with row2, row3l, row4l and row5r set, row five hides row four
    // and the result is 4.
    int rowNum = 1;
    
    if (this.canDisplayRow2())
      rowNum++;
    if (this.canDisplayRow3())
      rowNum++;
    if (this.canDisplayRow4())
      rowNum++;
    if (this.canDisplayRow5())
      rowNum++;
    if (this.canDisplayRow6())
      rowNum++;
    
    return rowNum;
  }

  @Override
public void put(Object key, String value) {
    if (key instanceof String) {
      String val = value;
      // An empty string is stored as null, so it hides its row just like a missing value.
      if ((val != null) && (val.length() == 0)) {
        val = null;
      }
      values.put(key, val);
    } else {
      throw new ClassCastException("The key must be an instance of String");
    }
  }
}
