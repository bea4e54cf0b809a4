package com.briviza.ops.ct.service.cache.jaxb.effectivities;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated.
 * 
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.briviza.ops.ct.service.cache.jaxb.effectivities
   * 
   */
  public ObjectFactory() {
    // Nothing to do.
  }

  /**
   * Create an instance of {@link Effectivities }
   * 
   */
  public Effectivities createEffectivities() {
    // A JAXBContext built on this package finds Effectivities, AircraftType and Aircraft through
    // this registry. Each method returns a new empty instance.
    return new Effectivities();
  }

  /**
   * Create an instance of {@link AircraftType }
   * 
   */
  public AircraftType createAircraftType() {
    return new AircraftType();
  }

  /**
   * Create an instance of {@link Aircraft }
   * 
   */
  public Aircraft createAircraft() {
    return new Aircraft();
  }

}
