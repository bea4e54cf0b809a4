/*
 * Event carrying a single invariant string, fixed at construction through a private setter; the
 * view handler of IGuRefViewerListener reads it with getInvariant.
 */
package com.briviza.ops.ct.viewer.api.document.guref;

import java.util.EventObject;

public class GuRefViewerEvent extends EventObject {
	private String invariant;

	public GuRefViewerEvent(Object source, String invariant) {
		super(source);
		setInvariant(invariant);
	}

	public String getInvariant() {
		return invariant;
	}

	private void setInvariant(String invariant) {
		this.invariant = invariant;
	}

}
