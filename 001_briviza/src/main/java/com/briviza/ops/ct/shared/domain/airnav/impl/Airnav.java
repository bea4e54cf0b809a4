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
 * Document root. Its child element name must match the root element name declared on
 * AircraftFamily.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
	"aircraftFamily"
})
@XmlRootElement(name = "Airnav")
public class Airnav
{
	@XmlElement(name = "Aircraft-family", required = true)
	protected List<AircraftFamily> aircraftFamily;

	// Written as "cust-code" in XML, not under the field name.
	@XmlAttribute(name = "cust-code", required = true)
	protected String custCode;

	/**
	 * Gets the value of the aircraftFamily property.
	 * 
	 * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is no set method for the aircraftFamily property.
	 * 
	 * <p>For example, to add a new item, do as follows:
	 * <pre>
	 *    getAircraftFamily().add(newItem);
	 * </pre>
	 * 
	 * <p>Objects of the following type(s) are allowed in the list {@link AircraftFamily }
	 */
	public List<AircraftFamily> getAircraftFamily()
	{
		// Lazily created, so an Airnav without families yields an empty list rather than null, and
		// additions go straight into the bound object.
		if (this.aircraftFamily == null)
		{
			this.aircraftFamily = new ArrayList<AircraftFamily>();
		}
		return this.aircraftFamily;
	}

	/**
	 * Gets the value of the custCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCustCode()
	{
		return this.custCode;
	}

	/**
	 * Sets the value of the custCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCustCode(String value)
	{
		this.custCode = value;
	}

}
