package com.briviza.ops.ct.shared.domain.ecam;

import java.awt.Color;
import java.util.Date;

/**
 * ECAM : Electronic Centralized Aircraft Monitoring. This class exposes the
 * ECAM alert information.
 * 
 *  
 */
public interface IEcamAlert {
	/**
	 * @return the ECAM alert id
	 */
	String getCode();

	/**
	 * @return the ECAM alert date
	 */
	Date getDate();

	/**
	 * @return the importance or the ECAM alert
	 */
	Color getImportance();

	/**
	 * @return the rough message of the ECAM alert
	 */
	String getMessage();

	/**
	 * @return the formated message of the ECAM alert
	 */
	String getMessageFormated();

	/**
	 * @return the subsystem of the ECAM alert
	 */
	String getSubSystem();

	/**
	 * @return the system of the ECAM alert
	 */
	String getSystem();

}
