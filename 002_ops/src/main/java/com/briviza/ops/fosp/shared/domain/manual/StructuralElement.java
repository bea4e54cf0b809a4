/*
 * Product element that owns a mutable list of child elements, which starts empty; getChildren
 * returns that list itself, so adding to it changes this element.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.util.ArrayList;
import java.util.List;

public abstract class StructuralElement extends ProductElement 
    implements IStructuralElement {

    private static final long serialVersionUID = 8877865523542711825L;

	private List children = null;
	
	
	public StructuralElement() {
        super();

        children = new ArrayList();
    }


	/**
	 * @return the children
	 */
	@Override
	public List getChildren() {
		return children;
	}


	/**
	 * @param children the children to set
	 */
	@Override
	public void setChildren(List children) {
		this.children = children;
	}

	
	/**
	 * @param se the child element to add
	 */
	@Override
	public void addChildren(ProductElement se) {
		children.add(se);
	}
	
	@Override
	public String getType() {
		// No type is reported at this level; null is returned.
		return null;
	}
	
	@Override
	public boolean equals(Object other) {

		// Both sides must be structural elements before ProductElement compares identifier and
		// product; hashCode stays inherited.
		if ( !(other instanceof StructuralElement)) return false;
		return super.equals(other);
	}

}
