/*
 * Holds the id, version and bulletin list for subclasses. getServiceBulletins returns the live
 * list, so adding or removing through it changes this object, while setServiceBulletins replaces
 * the list wholesale.
 */
package com.briviza.ops.ct.shared.domain.serviceBulletin.impl;

import java.util.ArrayList;
import java.util.List;

public class AbstractServiceBulletinList {
	private String id;
	private List serviceBulletins = new ArrayList();
	private String version;

	public AbstractServiceBulletinList() {
	}

	public String getId() {
		return this.id;
	}

	public List getServiceBulletins() {
		return this.serviceBulletins;
	}

	public String getVersion() {
		return this.version;
	}

	public void setId(String string) {
		this.id = string;
	}

	public void setServiceBulletins(List serviceBulletins) {
		this.serviceBulletins = serviceBulletins;
	}

	public void setVersion(String string) {
		this.version = string;
	}

}
