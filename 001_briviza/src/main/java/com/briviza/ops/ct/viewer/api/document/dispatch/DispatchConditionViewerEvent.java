/*
 * Event given to checkOrUncheck listeners for one identified item and its effectivity group. The
 * id and group are fixed at construction, while the checked flag also has a public setter.
 */
package com.briviza.ops.ct.viewer.api.document.dispatch;

import java.util.EventObject;

public class DispatchConditionViewerEvent extends EventObject {
	private String id;

	private String effectivityGroupId;

	private boolean checked;

	/**
	 * The boolean sits between the two strings, so swapping id and group compiles silently.
	 */
	public DispatchConditionViewerEvent(Object source, String id, boolean checked, String effectivityGroupId) {
		super(source);
		setID(id);
		setChecked(checked);
		setEffectivityGroupId(effectivityGroupId);
	}

	public String getID() {
		return id;
	}

	private void setEffectivityGroupId(String effectivityGroupId) {
		this.effectivityGroupId = effectivityGroupId;
	}

	public String getEffectivityGroupId() {
		return effectivityGroupId;
	}

	private void setID(String id) {
		this.id = id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
