package com.briviza.ops.ct.shared.domain.airnav.impl;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.briviza.ops.ct.shared.domain.airnav.impl package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory
{
	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.briviza.ops.ct.shared.domain.airnav.impl
	 * 
	 */
	public ObjectFactory()
	{
	}

	/**
	 * Create an instance of {@link Airnav }
	 * 
	 */
	public Airnav createAirnav()
	{
		// Returns an empty object: its list stays null until the getter is first called, and
		// required attributes stay null until set.
		return new Airnav();
	}

	/**
	 * Create an instance of {@link AircraftItem }
	 * 
	 */
	public AircraftItem createAircraftItem()
	{
		return new AircraftItem();
	}

	/**
	 * Create an instance of {@link AircraftFamily }
	 * 
	 */
	public AircraftFamily createAircraftFamily()
	{
		return new AircraftFamily();
	}

}
