package com.briviza.ops.ct.shared.domain.manual.impl;

import com.briviza.ops.ct.shared.domain.manual.IItem;

import java.io.Serializable;

/**
 * What a search found for one topic: the searched text of the topic, the item holding it and its
 * path in the manual tree.
 */
public class SearchedTopicData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contents;

	private IItem item;

	private String path;

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setItem(IItem item) {
		this.item = item;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
