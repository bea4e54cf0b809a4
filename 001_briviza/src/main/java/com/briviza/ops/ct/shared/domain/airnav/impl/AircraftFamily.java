package com.briviza.ops.ct.shared.domain.airnav.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access: JAXB reads and writes the fields directly, so the getters and setters are bypassed
 * during marshalling and unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"aircraftItem"
})
@XmlRootElement(name = "Aircraft-family")
public class AircraftFamily
{
	@XmlElement(name = "aircraft-item", required = true)
	protected List<AircraftItem> aircraftItem;

	// Serialized as the "type" attribute; the required flag only affects schema generation.
	@XmlAttribute(required = true)
	protected String type;

	/**
	 * Gets the value of the aircraftItem property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is no set method for the aircraftItem property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getAircraftItem().add(newItem);
	 * </pre>
	 * 
	 * <p>Objects of the following type(s) are allowed in the list {@link AircraftItem }
	 */
	public List<AircraftItem> getAircraftItem()
	{
		// Created on first call, so callers never see null even when no aircraft-item elements
		// were read.
		if (this.aircraftItem == null)
		{
			this.aircraftItem = new ArrayList<AircraftItem>();
		}
		return this.aircraftItem;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType()
	{
		return this.type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value)
	{
		this.type = value;
	}

}
