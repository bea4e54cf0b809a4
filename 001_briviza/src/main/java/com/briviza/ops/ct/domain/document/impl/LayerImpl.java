package com.briviza.ops.ct.domain.document.impl;

import com.briviza.ops.ct.domain.document.ILayer;
import com.briviza.ops.ct.domain.document.ILayerMetadata;

/**
 * Layer of a DU as its metadata lists it: id, reference of the layer metadata file, operating
 * standards and availability (a listed layer is available unless its metadata says otherwise).
 */
public class LayerImpl implements ILayer
{
	private String ID;
	private String reference;
	private boolean available = true;
	private String os;

	public String getID()
	{
		return ID;
	}

	public void setID(String iD)
	{
		ID = iD;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	/**
	 * The DU metadata only names the layer file (getReference); its content is read on its own.
	 */
	public ILayerMetadata getLayerMetadata()
	{
		return null;
	}

	public boolean isAvailable()
	{
		return available;
	}

	public void setAvailable(boolean available)
	{
		this.available = available;
	}

	public String getOs()
	{
		return os;
	}

	public void setOs(String o)
	{
		os = o;
	}
}
