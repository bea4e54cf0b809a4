/*
 * Holds one color scheme as five configured strings and turns each into a java.awt.Color on
 * request by passing it to getColorFromString on the shared CTViewerElementConfigurationLoader
 * instance. The setters store only the raw strings, and conversion runs again on every Color
 * getter call. A changed string, or a change in how the loader parses it, therefore shows on the
 * next read. The string getters are private, so callers see only the Color values exposed through
 * IElementColor.
 */
package com.briviza.ops.ct.viewer.element.gui.domain.impl;

import com.briviza.ops.ct.viewer.element.CTViewerElementConfigurationLoader;
import com.briviza.ops.ct.viewer.element.gui.domain.IElementColor;

import java.awt.Color;

public class ElementColorImpl implements IElementColor {

	/**
	 * Raw color strings in the format the loader's getColorFromString accepts; each stays null
	 * until its setter is called.
	 */
	private String background;
	private String foregroundTitle;
	private String borderTitle;
	private String foregroundList;
	private String searchedElementForGroundList;
	
	
	
	public Color getBackgroundColor() {
		return (CTViewerElementConfigurationLoader.getInstance().getColorFromString(getBackground()));
	}

	public Color getForegroundTitleColor() {
		return (CTViewerElementConfigurationLoader.getInstance().getColorFromString(getForegroundTitle()));
	}

	public Color getBorderTitleColor() {
		return (CTViewerElementConfigurationLoader.getInstance().getColorFromString(getBorderTitle()) );
	}

	public Color getForegroundListColor() {
		return (CTViewerElementConfigurationLoader.getInstance().getColorFromString(getForegroundList()));
	}
	
	/**
	 * The field and its setter are spelled ForGround, while this public getter uses Foreground to
	 * match the interface.
	 */
	public Color getSearchedElementForegroundColor() {
		return (CTViewerElementConfigurationLoader.getInstance().getColorFromString(getSearchedElementForGroundList()));
	}

	/**
	 * @return the background
	 */
	private String getBackground() {
		return background;
	}

	/**
	 * @param background the background to set
	 */
	public void setBackground(String background) {
		this.background = background;
	}

	/**
	 * @return the foregroundTitle
	 */
	private String getForegroundTitle() {
		return foregroundTitle;
	}

	/**
	 * @param foregroundTitle the foregroundTitle to set
	 */
	public void setForegroundTitle(String foregroundTitle) {
		this.foregroundTitle = foregroundTitle;
	}

	/**
	 * @return the borderTitle
	 */
	private String getBorderTitle() {
		return borderTitle;
	}

	/**
	 * @param borderTitle the borderTitle to set
	 */
	public void setBorderTitle(String borderTitle) {
		this.borderTitle = borderTitle;
	}

	/**
	 * @return the foregroundList
	 */
	private String getForegroundList() {
		return foregroundList;
	}

	/**
	 * @param foregroundList the foregroundList to set
	 */
	public void setForegroundList(String foregroundList) {
		this.foregroundList = foregroundList;
	}

	private String getSearchedElementForGroundList() {
		return searchedElementForGroundList;
	}

	public void setSearchedElementForGroundList(String searchedElementForGroundList) {
		this.searchedElementForGroundList = searchedElementForGroundList;
	}
	
}
