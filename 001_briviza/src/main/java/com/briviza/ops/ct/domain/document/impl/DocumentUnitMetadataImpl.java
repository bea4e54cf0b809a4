/*
 * Mutable holder for the three layers of a document unit. Each getter returns whatever its setter
 * last stored.
 */
package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.IDocumentUnitMetadata;
import com.briviza.ops.ct.domain.document.ILayer;

public class DocumentUnitMetadataImpl implements IDocumentUnitMetadata
{
	/**
	 * All three fields start null, and nothing requires every layer to be set before it is read.
	 */
	private ILayer layer1;
	private ILayer layer2;
	private ILayer layer3;
	
	public ILayer getLayer1()
	{
		return layer1;
	}

	public void setLayer1(ILayer layer1)
	{
		this.layer1 = layer1;
	}

	public ILayer getLayer2()
	{
		return layer2;
	}

	public void setLayer2(ILayer layer2)
	{
		this.layer2 = layer2;
	}

	public ILayer getLayer3()
	{
		return layer3;
	}

	public void setLayer3(ILayer layer3)
	{
		this.layer3 = layer3;
	}
}
