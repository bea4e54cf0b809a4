package com.briviza.ops.ct.shared.domain.manual;

/**
 * Manual Graphic Info.
 * OPS-Library specific informations
 */
public interface IManualGraphicInfo {
    /**
     * @param key  a ManualGraphicField enumeration
     * @return the value associated with a ManualGraphicField enumeration
     * @throws ClassCastException
     */
    public String get(Object key);

    /**
     * @param key a ManualGraphicField enumeration
     * @param value
     * @throws ClassCastException
     */
    public void put(Object key, String value);

    /**
     * @return the number of rows to display in header.<br>
     * 1 <= value <= 4
     */
    public int getDisplayRowNum();

    /**
     * @return true  if row 2  ("Row2") can be displayed in idle mode
     */
    public boolean canDisplayRow2();

    /**
     * @return true  if row 3  ("Row3l" or "Row3r") can be displayed in idle mode
     */
    public boolean canDisplayRow3();

    /**
     * @return true  if row 4  ("Row4l" or "Row4r") can be displayed in idle mode
     */
    public boolean canDisplayRow4();
}
