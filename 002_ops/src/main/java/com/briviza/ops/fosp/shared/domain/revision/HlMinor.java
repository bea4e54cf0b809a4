/*
 * Subclass of Automatic whose constructor only sets the type code to AUTOMATIC_TYPE_MINOR.
 */
package com.briviza.ops.fosp.shared.domain.revision;

public class HlMinor extends Automatic {
	
	private static final long serialVersionUID = -731707183017968991L;

	public HlMinor() {
		super();
		this.setAutomaticType(Automatic.AUTOMATIC_TYPE_MINOR);
	}
	
}
