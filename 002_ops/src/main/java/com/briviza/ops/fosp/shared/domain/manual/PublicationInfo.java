/*
 * Plain mutable holder of three publication strings with getters and setters; every field starts
 * null.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.io.Serializable;

public class PublicationInfo implements Serializable {

	String sectname = null;
	
	String path = null;
	
	/**
	 * Held as a string, so no date parsing or validation happens here.
	 */
	String revdate = null;

	public String getSectname() {
		return sectname;
	}

	public void setSectname(String sectname) {
		this.sectname = sectname;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getRevdate() {
		return revdate;
	}

	public void setRevdate(String revdate) {
		this.revdate = revdate;
	}
	
	
	
}
