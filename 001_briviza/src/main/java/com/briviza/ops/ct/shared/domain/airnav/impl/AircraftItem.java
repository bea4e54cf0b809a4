/*
 * JAXB-bound bean for one aircraft-item XML element: its three string fields map to XML attributes
 * through field access, so the marshaller reads and writes the fields directly and the getters and
 * setters serve only Java callers.
 */
package com.briviza.ops.ct.shared.domain.airnav.impl;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "aircraft-item")
public class AircraftItem
{
	@XmlAttribute
	protected String acn;

	/**
	 * msn and baseName are declared required attributes, while acn is optional and stays null when
	 * it is absent.
	 */
	@XmlAttribute(required = true)
	protected String msn;
	@XmlAttribute(required = true)
	protected String baseName;


	public String getAcn()
	{
		return this.acn;
	}

	public void setAcn(String acn)
	{
		this.acn = acn;
	}

	public String getMsn()
	{
		return this.msn;
	}

	public void setMsn(String msn)
	{
		this.msn = msn;
	}
	
	public String getBaseName()
	{
		return baseName;
	}

	public void setBaseName(String baseName)
	{
		this.baseName = baseName;
	}


}
