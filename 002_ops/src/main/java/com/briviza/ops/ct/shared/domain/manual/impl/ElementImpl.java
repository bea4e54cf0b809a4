package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IElement;

/**
 * A simple implementation of an IElement
 */
public class ElementImpl extends AbstractElement implements IElement {
	/**
	 * Constructor
	 */
	public ElementImpl() {
		// Adds nothing; equality, hashing and toString come from AbstractElement.
		super();
	}
}
