/*
 * Mutable holder for a shape: an int type code, lists of x and y coordinates, and a width and
 * height. The numbers default to 0 and the lists to null until they are set.
 */
package com.briviza.ops.qp.domain.companion.impl;

import com.briviza.ops.qp.domain.companion.IShape;

import java.util.List;

/**
 * Implementation of interface {@link IShape}.
 */
public class ShapeImpl implements IShape {

	/** type: RECTANGLE_TYPE, ELLIPSE_TYPE or POLYGON_TYPE. */
	private int type;

	/** x coordinates. */
	private List<Double> listX;

	/** y coordinates. */
	private List<Double> listY;

	/** width. */
	private double width;

	/** height. */
	private double height;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<Double> getListX() {
		return listX;
	}

	/**
	 * The list is kept as given, so later changes by the caller show through getListX.
	 */
	public void setListX(List<Double> listX) {
		this.listX = listX;
	}

	public List<Double> getListY() {
		return listY;
	}

	/**
	 * The list is kept as given; nothing here ties its length to the x list.
	 */
	public void setListY(List<Double> listY) {
		this.listY = listY;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}
}
