package com.briviza.ops.common.shared.domain.user;

import java.io.Serializable;

/**
 * The profile of a user, shown by its label.
 */
public class Profile implements Serializable {

	private static final long serialVersionUID = 1208693504563400727L;

	private String label = null;

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
