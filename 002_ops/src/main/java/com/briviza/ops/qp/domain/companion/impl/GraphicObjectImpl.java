/*
 * Mutable holder for a graphic object's identifier, tooltip text and shape. Each setter stores the
 * reference it is given without checks, so every field stays null until it is set.
 */
package com.briviza.ops.qp.domain.companion.impl;

import com.briviza.ops.qp.domain.companion.IGraphicObject;
import com.briviza.ops.qp.domain.companion.IShape;

/**
 * Implementation of interface {@link IGraphicObject}.
 */
public class GraphicObjectImpl implements IGraphicObject {

	/** id. */
	private String id;

	/** tooltip text. */
	private String toolTip;

	/** shape. */
	private IShape shape;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public IShape getShape() {
		return shape;
	}

	public void setShape(IShape shape) {
		this.shape = shape;
	}
}
