package com.briviza.ops.ct.service.cache.jaxb.filtering;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated.
 * 
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Create a new ObjectFactory that can be used to create instances of schema derived class for package: com.briviza.ops.ct.service.cache.jaxb.filtering
   */
  public ObjectFactory() {
    // Nothing to do.
  }

  /**
   * Create an instance of {@link FilteredManual }
   * 
   */
  public FilteredManual createFilteredManual() {
    // Registers FilteredManual for a context built on this package. Every call returns a new
    // instance.
    return new FilteredManual();
  }

}
