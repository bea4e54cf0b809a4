package com.briviza.ops.ct.service.cache.jaxb.effectivities;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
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
 *       &lt;attribute name="msn" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="acn" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "aircraft")
public class Aircraft {

  /**
   * With field access, JAXB binds the msn and acn attributes straight to these fields and does not
   * go through the accessors. Both are optional and stay null when the attribute is absent.
   */
  @XmlAttribute
  protected String msn;
  @XmlAttribute
  protected String acn;

  /**
   * Gets the value of the msn property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getMsn() {
    return this.msn;
  }

  /**
   * Sets the value of the msn property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setMsn(final String value) {
    // No check is made here. A null value makes the attribute disappear from the written XML.
    this.msn = value;
  }

  /**
   * Gets the value of the acn property.
   * 
   * @return possible object is {@link String }
   * 
   */
  public String getAcn() {
    return this.acn;
  }

  /**
   * Sets the value of the acn property.
   * 
   * @param value allowed object is {@link String }
   * 
   */
  public void setAcn(final String value) {
    this.acn = value;
  }

}
