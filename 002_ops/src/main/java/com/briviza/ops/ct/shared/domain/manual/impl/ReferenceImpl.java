/*
 * Holds a viewer type and a parameter as a serializable value; equals compares both, but the hash
 * uses the viewer type alone.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IReference;

import java.io.Serializable;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * 
 * IReference implementation
 *
 */
public class ReferenceImpl implements IReference, Serializable {

	private static final long serialVersionUID = 2582957907306313737L;

	private String viewerType;
	
	public ReferenceImpl() {
		super();
	}
	
	/**
	 * Copies both strings from the given reference, which must not be null because its getters are
	 * called directly.
	 */
	public ReferenceImpl(IReference reference) {
		super();
		this.setParameter(reference.getParameter());
		this.setViewerType(reference.getViewerType());
	}

	@Override
	public String getViewerType() {
		return this.viewerType;
	}

	public void setViewerType(String viewerType) {
		this.viewerType = viewerType;
	}

	private String parameter;

	@Override
	public String getParameter() {
		return this.parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	
	@Override
	public boolean equals(Object o) {
		// First test for object comparison
		boolean equals;
		if (o == null) {
			equals = false;
		}
		// Optimize equals
		else if (o == this) {
			equals = true;
		}
		else if (o instanceof IReference) {
			IReference r = (IReference) o;

			String viewerType = this.getViewerType();
			String oViewerType = r.getViewerType();
			equals = viewerType == oViewerType || viewerType != null && viewerType.equals(oViewerType);
			if (equals) {
				String parameter = this.getParameter();
				String oParameter = r.getParameter();
				equals = parameter == oParameter || parameter != null && parameter.equals(oParameter);
			}
		}
		else {
			equals = false;
		}

		return equals;
	}

	@Override
	public int hashCode() {
		// Only the viewer type feeds the hash; equal references always share it, and references
		// that differ only by parameter collide.
		return new HashCodeBuilder().append(this.getViewerType()).toHashCode();
	}

	@Override
	public String toString() {
		// Can return null when no parameter was set.
		return getParameter();
	}

}
