/*
 * Holds an image's size and the graphic objects placed on it; setters and the add method fill it,
 * and the ICompanion getters read it.
 */
package com.briviza.ops.qp.domain.companion.impl;

import com.briviza.ops.qp.domain.companion.ICompanion;
import com.briviza.ops.qp.domain.companion.IGraphicObject;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * basic implementation of the companion
 */
public class CompanionImpl implements ICompanion {

	/**
	 * Keeps insertion order, and adding an equal object twice stores it only once.
	 */
	private Set<IGraphicObject> graphicObjects = new LinkedHashSet<IGraphicObject>();
	private double imageHeight;
	private double imageWidth;

	@Override
	public Set<IGraphicObject> getGraphicObjects() {
		// Callers get a read-only view, so additions go only through addGraphicObjects.
		return Collections.unmodifiableSet(graphicObjects);
	}

	public void addGraphicObjects(final IGraphicObject graphicObject) {
		// A null object is reported to the error handler, then rejected with an exception.
		if (graphicObject == null) {
			ErrorManager.getInstance().getErrorHandler()
					.processError(IErrorHandler.ERROR);
			throw new NullPointerException();
		}
		graphicObjects.add(graphicObject);
	}

	@Override
	public double getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(final double height) {
		this.imageHeight = height;
	}

	@Override
	public double getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(final double width) {
		this.imageWidth = width;
	}
}
