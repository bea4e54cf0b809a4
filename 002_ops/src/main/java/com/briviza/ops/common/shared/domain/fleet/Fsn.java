/*
 * Serializable fleet value object holding an id, an fsn, a customer code and a list of aircraft;
 * equality and hashing use only fsn and customer code.
 */
package com.briviza.ops.common.shared.domain.fleet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * DTO object for Fsn.
 * 
 */
public class Fsn implements Serializable {

	private static final long serialVersionUID = 677503399015597820L;
	private String id=null;
	private String fsn=null;
	private String cusCode=null;
	private List aircrafts=null;

	public Fsn() {
		super();
		// Starts with an empty list, so getAircrafts is non-null until setAircrafts passes null.
		this.aircrafts = new ArrayList();
	}
	
	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		// An empty id is stored as null.
		if(id != null && id.length()==0)
			id=null;
		this.id = id;
	}
	
	public String getFsn() {
		return fsn;
	}

	public void setFsn(String fsn) {
		this.fsn = fsn;
	}
	
	public String getCusCode() {
		return cusCode;
	}

	public void setCusCode(String cusCode) {
		this.cusCode = cusCode;
	}
	
	public List getAircrafts() {
		return aircrafts;
	}

	public void setAircrafts(List aircrafts) {
		this.aircrafts = aircrafts;
	}
	
	public int hashCode() {
		int result = 17;
		// Hashes fsn then cusCode, the same fields equals compares, keeping both consistent.
		result = 37 * result + (getFsn() == null ? 0 : this.getFsn().hashCode());
		result = 37 * result	+ (getCusCode() == null ? 0 : this.getCusCode().hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Fsn)) {
			return false;
		}
		Fsn fsn = (Fsn) obj;
		// Equal fsn and cusCode make two objects equal even with different ids; null matches only
		// null.
		return (getFsn() == fsn.getFsn() || (getFsn() != null
				&& fsn.getFsn() != null && getFsn().equals(fsn.getFsn())))
				&& (getCusCode() == fsn.getCusCode() || (getCusCode() != null
						&& fsn.getCusCode() != null && getCusCode().equals(
						fsn.getCusCode())));
	}

	
	public String toString(){
		return getFsn();
	}
}
