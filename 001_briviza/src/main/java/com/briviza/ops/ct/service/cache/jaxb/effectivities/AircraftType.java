package com.briviza.ops.ct.service.cache.jaxb.effectivities;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type: an aircraft type of the effectivities cache, with its key,
 * its name and its aircraft.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}aircraft" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="key" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "aircraft" })
@XmlRootElement(name = "aircraftType")
public class AircraftType {

  @XmlElement(name = "aircraft")
  protected List<Aircraft> aircraft;
  @XmlAttribute
  protected String key;
  @XmlAttribute
  protected String name;

  /**
   * Gets the live list of the aircraft of this type; it is created on first read.
   */
  public List<Aircraft> getAircraft() {
    if (this.aircraft == null) {
      this.aircraft = new ArrayList<Aircraft>();
    }
    return this.aircraft;
  }

  public String getKey() {
    return this.key;
  }

  public void setKey(final String value) {
    this.key = value;
  }

  public String getName() {
    return this.name;
  }

  public void setName(final String value) {
    this.name = value;
  }

}
