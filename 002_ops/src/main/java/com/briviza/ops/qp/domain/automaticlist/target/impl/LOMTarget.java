/*
 * Pairs a LomItem with its change code. Both are set together by one private setter that only the
 * constructor calls, so neither can be replaced once the object exists.
 */
package com.briviza.ops.qp.domain.automaticlist.target.impl;

import com.briviza.ops.fosp.shared.domain.manual.LomItem;
import com.briviza.ops.qp.domain.automaticlist.target.ILOMTarget;

public class LOMTarget implements ILOMTarget {
	private LomItem lomItem;
	private String chgCode;

	public LOMTarget(LomItem lomItemParam,String chgCodeParam) {
		setLomItem( lomItemParam, chgCodeParam );

	}

	public LomItem getLomItem() {
		return lomItem;
	}

	public String getChgCode() {
		return chgCode;
	}
	/**
	 * @param LomItemParam
	 * @param chgCodeParam
	 */
	private void setLomItem(LomItem LomItemParam,String chgCodeParam) {
		this.lomItem = LomItemParam;
		this.chgCode = chgCodeParam;
	}

}
