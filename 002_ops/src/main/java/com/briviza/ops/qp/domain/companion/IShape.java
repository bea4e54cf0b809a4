/*
 * Describes a shape by a type code from 0 to 2, point coordinate lists, width and height.
 */
package com.briviza.ops.qp.domain.companion;

import java.util.List;

public interface IShape {
	int RECTANGLE_TYPE = 0;
	int ELLIPSE_TYPE = 1;
	int POLYGON_TYPE = 2;

	int getType();

	List<Double> getListX();

	List<Double> getListY();

	double getWidth();

	double getHeight();
}
