/*
 * Carries one highlight entry identified by a string key, with three DOM node lists for its title,
 * main and alternate content. Each list has its own boolean flag, and the setters never link a
 * flag to its list, so a caller must set both together to keep them consistent.
 */
package com.briviza.ops.ct.shared.domain.highlights;

import org.w3c.dom.NodeList;

public class Highlight {
	
	private String key;	
	private NodeList title;
	private NodeList main;
	private NodeList alt;
	
	/**
	 * The flags start false and are never derived from the lists, so a list that is set while its
	 * flag is unset still reports as absent.
	 */
	private boolean hasTitle ;
	private boolean hasMain ;
	private boolean hasAlt ;
	
	public boolean isHasTitle() {
		return hasTitle;
	}
	public void setHasTitle(boolean hasTitle) {
		this.hasTitle = hasTitle;
	}
	public boolean isHasMain() {
		return hasMain;
	}
	public void setHasMain(boolean hasMain) {
		this.hasMain = hasMain;
	}
	public boolean isHasAlt() {
		return hasAlt;
	}
	public void setHasAlt(boolean hasAlt) {
		this.hasAlt = hasAlt;
	}
	public NodeList getTitle() {
		return title;
	}
	public void setTitle(NodeList title) {
		this.title = title;
	}
	public NodeList getMain() {
		return main;
	}
	public void setMain(NodeList main) {
		this.main = main;
	}
	public NodeList getAlt() {
		return alt;
	}
	public void setAlt(NodeList alt) {
		this.alt = alt;
	}



	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}


}
