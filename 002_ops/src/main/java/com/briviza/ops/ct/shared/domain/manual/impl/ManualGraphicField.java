package com.briviza.ops.ct.shared.domain.manual.impl;

/**
 * Graphic fields of a Manual
 */
public class ManualGraphicField {

	/**
	 * 1st row
	 */
	public static final ManualGraphicField ROW1  = new ManualGraphicField();

	/**
	 * 2nd row
	 */
	public static final ManualGraphicField ROW2  = new ManualGraphicField();


	/**
	 * Left part of 3rd row
	 */
	public static final ManualGraphicField ROW3L = new ManualGraphicField();

	/**
	 * Right part of 3rd row
	 */
	public static final ManualGraphicField ROW3R = new ManualGraphicField();


	/**
	 * Left part of 4th row
	 */
	public static final ManualGraphicField ROW4L = new ManualGraphicField();

	/**
	 * Right part of 4th row
	 */
	public static final ManualGraphicField ROW4R = new ManualGraphicField();


	/**
	 * Left part of 5th row
	 */
	public static final ManualGraphicField ROW5L = new ManualGraphicField();

	/**
	 * Right part of 5th row
	 */
	public static final ManualGraphicField ROW5R = new ManualGraphicField();


	/**
	 * Type of Color file for Cockpit rendering (DAY mode)
	 */
	public static final ManualGraphicField CLRD = new ManualGraphicField();

	/**
	 * Type of Color file for Cockpit rendering (NIGHT mode)
	 */
	public static final ManualGraphicField CLRN = new ManualGraphicField();


	/**
     * Private constructor
     */
    private ManualGraphicField() {
    	// Nothing to do
    }

}
