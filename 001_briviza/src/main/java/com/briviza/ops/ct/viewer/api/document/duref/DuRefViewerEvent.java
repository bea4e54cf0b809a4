/*
 * Event carrying an invariant string and a target string, both set once in the constructor through
 * private setters and read by the listener's view handler.
 */
package com.briviza.ops.ct.viewer.api.document.duref;

import java.util.EventObject;

public class DuRefViewerEvent extends EventObject {
	private String invariant;

	private String target;

	public DuRefViewerEvent(Object source, String invariant, String target) {
		super(source);

		setInvariant(invariant);
		setTarget(target);
	}

	public String getInvariant() {
		return invariant;
	}

	private void setInvariant(String invariant) {
		this.invariant = invariant;
	}

	public String getTarget() {
		return target;
	}

	private void setTarget(String target) {
		this.target = target;
	}
}
