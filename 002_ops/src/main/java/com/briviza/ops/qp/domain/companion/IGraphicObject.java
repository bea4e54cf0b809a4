/*
 * Exposes an identified graphic element with tooltip text and a shape.
 */
package com.briviza.ops.qp.domain.companion;

public interface IGraphicObject {
	String getId();

	String getToolTip();

	IShape getShape();
}
