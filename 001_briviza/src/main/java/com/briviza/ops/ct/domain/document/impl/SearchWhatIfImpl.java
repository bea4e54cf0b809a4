/*
 * What-if bean that inherits title handling from WhatIfImpl and adds a search reference, which
 * stays null until set.
 */
package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.ISearchReference;
import com.briviza.ops.ct.domain.document.ISearchWhatIf;

public class SearchWhatIfImpl extends WhatIfImpl implements ISearchWhatIf
{
	private ISearchReference searchReference;
	
	public ISearchReference getSearchReference()
	{
		return searchReference;
	}

	public void setSearchReference(ISearchReference searchReference)
	{
		this.searchReference = searchReference;
	}
}
