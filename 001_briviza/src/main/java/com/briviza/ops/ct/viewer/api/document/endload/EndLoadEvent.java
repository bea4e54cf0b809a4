/*
 * Event carrying a URL held as a plain string, set once at construction and read through getUrl.
 */
package com.briviza.ops.ct.viewer.api.document.endload;

import java.util.EventObject;

public class EndLoadEvent extends EventObject {
	private String url;

	public EndLoadEvent(Object source, String url) {
		super(source);
		setUrl(url);
	}

	public String getUrl() {
		return url;
	}

	private void setUrl(String url) {
		this.url = url;
	}
}
