package com.briviza.ops.ct.service.cache.jaxb.effectivities;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}aircraftType" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "aircraftType" })
@XmlRootElement(name = "effectivities")
public class Effectivities {
  // Holds the repeated aircraftType elements in document order. It stays null until it is filled
  // by unmarshalling or first read, so always access it through the getter.
  protected List<AircraftType> aircraftType;

  /**
   * Gets the value of the aircraftType property.
   * 
   * <p>
   * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the aircraftType property.
   * 
   * <p>
   * For example, to add a new item, do as follows:
   * 
   * <pre>
   * getAircraftType().add(newItem);
   * </pre>
   * 
   * 
   * <p>
   * Objects of the following type(s) are allowed in the list {@link AircraftType }
   * 
   * 
   */
  public List<AircraftType> getAircraftType() {
    // Lazy creation means the getter never returns null. The schema sequence needs at least one
    // aircraftType, so saving an empty list reports a validation error.
    if (this.aircraftType == null) {
      this.aircraftType = new ArrayList<AircraftType>();
    }
    return this.aircraftType;
  }

}
