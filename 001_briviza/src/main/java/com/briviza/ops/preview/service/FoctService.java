package com.briviza.ops.preview.service;

import com.briviza.ops.preview.foct.IFoctWrapper;
import com.briviza.ops.preview.service.interfaces.IFoctService;

/**
 * Implementing interface that gives access to the IFoctWrapper instance
 *
 */
public class FoctService implements IFoctService{

	/**the implementation */
	private IFoctWrapper foct;

	/**
	 * Injected setter. getFoctInst returns null until setFoct has been called.
	 */
	public void setFoct(IFoctWrapper foct){
		this.foct = foct;
	}

	public IFoctWrapper getFoctInst() {
		return foct;
	}
}
