package com.briviza.ops.common.shared.domain.fleet;

import java.io.Serializable;

/**
 * The model of an aircraft (aircraft-model of the product metadata).
 */
public class AircraftModel implements Serializable {

	private static final long serialVersionUID = 4790452651961536446L;

	private String model = null;

	public void setModel(final String aModel) {
		this.model = aModel;
	}
}
