/*
 * Holds a root element whose children list, set through setElements and read through
 * getManualElements, decides equality together with the superclass comparison.
 */
package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IRoot;

import java.util.List;

/**
 * 
 * Root implementation (bean)
 *
 */
public class RootImpl extends AbstractElement implements IRoot {

	private List elements;

	@Override
	public List getManualElements() {
		return elements;
	}

	public void setElements(List children) {
		this.elements = children;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = super.equals(o);
		if (equals) {
			if (o instanceof IRoot) {
				IRoot f = (IRoot) o;

				List oElements = f.getManualElements();
				// List.equals compares element by element in order, so the same children in a
				// different order make two roots unequal.
				equals = getManualElements() == oElements
						|| (getManualElements() != null && getManualElements().equals(oElements));
			} else {
				equals = false;
			}
		}
		return equals;
	}

	@Override
	public String toString() {
		return getTitle();
	}

}
