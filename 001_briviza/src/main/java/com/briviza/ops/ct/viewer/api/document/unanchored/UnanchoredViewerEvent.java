package com.briviza.ops.ct.viewer.api.document.unanchored;

import java.net.URL;
import java.util.EventObject;

/**
 * 
 * The Class UnanchoredViewerEvent. This class represents the event when the Docinfo or default's tool name button is clicked
 * 
 */
public class UnanchoredViewerEvent extends EventObject {

	/**
	 * Unlike the other event classes, url, orientation and graphicId have public setters.
	 * Listeners handed the same instance therefore see each other's changes, and only id stays
	 * fixed.
	 */
	private String id;
	private URL url;
	/**
	 * Plain int with no range check, so any value passed in is stored.
	 */
	private int orientation;
	private String graphicId;

	/**
	 * Instantiates a new default event.
	 * 
	 * @param source
	 *            The current component
	 * @param id
	 *            The current ID
	 * @param url
	 *            The URL to view
	 * @param orientation
	 *            The current orientation
	 * @param graphicId
	 *            The current graphic id
	 */
	public UnanchoredViewerEvent(Object source, String id, URL url, int orientation, String graphicId) {
		// EventObject throws IllegalArgumentException on a null source. The id, url and graphicId
		// may be null.
		super(source);
		this.setID(id);
		this.setUrl(url);
		this.setOrientation(orientation);
		this.setGraphicId(graphicId);
	}

	/**
	 * Gets the ID Unanchored id.
	 * 
	 * @return The current ID
	 */
	public String getID() {
		return id;
	}

	/**
	 * Sets the ID for the current Unanchored.
	 * 
	 * @param id
	 *            The current ID
	 */
	private void setID(String id) {
		this.id = id;
	}

	/**
	 * Gets the URL.
	 * 
	 * @return The current URL
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * Sets the URL.
	 * 
	 * @param url
	 *            The current URL
	 */
	public void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * Gets the orientation.
	 * 
	 * @return The current orientation
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Sets the orientation.
	 * 
	 * @param orientation
	 *            The current orientation
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Gets the graphic id.
	 * 
	 * @return The current graphic id
	 */
	public String getGraphicId() {
		return graphicId;
	}

	/**
	 * Sets the graphic id.
	 * 
	 * @param graphicId
	 *            The current graphic id
	 */
	public void setGraphicId(String graphicId) {
		this.graphicId = graphicId;
	}

}
