package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IManualGraphicInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Manual Graphic Info.
 */
public class ManualGraphicInfoImpl implements IManualGraphicInfo{

	// ****************************************************************************
	// VARIABLES*******************************************************************
	// ****************************************************************************

	private final Map<Object, String> values = new HashMap<Object, String>();


	// ******************************************************************************
	// Methods*********************************************************************
	// ******************************************************************************

	/**
	 * <br> true  if row 2 can be displayed
	 */
	@Override
	public boolean canDisplayRow2() {
		// put turns "" into null, so an empty row value counts as absent here.
		String aux = values.get(ManualGraphicField.ROW2);

        if (aux != null) {
        	return true;
        }
		return false;
	}

	/**
	 * <br> true  if row 3 can be displayed
	 */
	@Override
	public boolean canDisplayRow3() {

        String aux1 = values.get(ManualGraphicField.ROW3L);
        String aux2 = values.get(ManualGraphicField.ROW3R);

        // One filled half, left or right, is enough to show the row.
        if ((aux1 == null) && (aux2 == null)) {
        	return false;
        }
		return true;
	}

	/**
	 * <br> true  if row 4 can be displayed
	 */
	@Override
	public boolean canDisplayRow4() {

        String aux1 = values.get(ManualGraphicField.ROW4L);
        String aux2 = values.get(ManualGraphicField.ROW4R);

        if ((aux1 == null) && (aux2 == null)) {
        	return false;
        }
		return true;
	}

	@Override
	public String get(Object key) {

		// Only ManualGraphicField keys are accepted. Any other key type throws ClassCastException,
		// even when null is passed.
		if (key instanceof ManualGraphicField) {
			return this.values.get(key);
		}
		throw new ClassCastException("The key must be an instance of " + ManualGraphicField.class.getName());
	}


	@Override
	public int getDisplayRowNum() {
		// Row 1 always counts, and each displayable row 2, 3 or 4 adds one, so the result is 1 to
		// 4. For example, ROW2 and ROW3R set with no row 4 gives 3. Row 5 and the colour fields
		// are never counted, and a row counts even when an earlier row is missing.
		int n = 1;

		if (this.canDisplayRow2()) {
			n++;
		}
		if (this.canDisplayRow3()) {
			n++;
		}
		if (this.canDisplayRow4()) {
			n++;
		}
		return n;
	}

	/**
	 * Stores the value for the given field; an empty value is stored as null.
	 */
	@Override
	public void put(Object key, String value) {
		String theValue = value;

		if (key instanceof ManualGraphicField) {
			// Empty strings are stored as null so the canDisplayRow checks treat them as missing.
			// Storing null keeps the key in the map, but get still returns null.
			if ( (theValue != null) && (theValue.length() == 0)) {
				theValue = null;
			}
			this.values.put(key, theValue);
		}
		else {
			throw new ClassCastException("The key must be an instance of " + ManualGraphicField.class.getName());
		}
	}
}
