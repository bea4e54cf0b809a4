/*
 * Holds a fleet's aircrafts in a collection that starts as an empty ArrayList; the setter replaces
 * it with the caller's own collection.
 */
package com.briviza.ops.fosp.shared.domain.fleet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Declaration of a fleet, made of its aircrafts.
 */
public class Fleet implements Serializable {

	private static final long serialVersionUID = 1061209001593304848L;
	
	private Collection aircrafts = null;
	
	public Fleet() {
		super();
		this.aircrafts = new ArrayList();
	}

	public Collection getAircrafts() {
		return aircrafts;
	}

	public void setAircrafts(Collection aircrafts) {
		this.aircrafts = aircrafts;
	}
	
}
