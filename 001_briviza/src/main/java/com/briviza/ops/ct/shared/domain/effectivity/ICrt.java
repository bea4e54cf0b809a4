package com.briviza.ops.ct.shared.domain.effectivity;

import java.util.Collection;

/**
 * This class contains effectivity informations.
 * 
 *  
 */
public interface ICrt {
	
	/**
	 * Gets the aircrafts identifying the effectivity.
	 *
	 * @return the aircrafts
	 */
	Collection getAircrafts();
	
	/**
	 * Gets the aircraft type.
	 *
	 * @return the aircraftType
	 */
	String getAircraftType();
	
	/**
	 * Gets the AC set designation.
	 *
	 * @return the AC set designation
	 */
	String getAcSetDesignation();
	
}
