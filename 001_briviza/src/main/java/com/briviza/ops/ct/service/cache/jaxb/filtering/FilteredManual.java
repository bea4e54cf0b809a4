package com.briviza.ops.ct.service.cache.jaxb.filtering;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for the root element of the filtering cache package, registered by its ObjectFactory.
 * No reader or writer of the cache fills it yet, so it carries no content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "filteredManual")
public class FilteredManual {

}
