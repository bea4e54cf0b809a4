package com.briviza.ops.ct.viewer.api.document.embeddedmedia;

import java.net.URL;
import java.util.EventObject;

/**
 * embedded media viewer event
 * 
 */
public class EmbeddedMediaViewerEvent extends EventObject {
	private String id;

	/**
	 * Orientation is stored as given; nothing here checks its range.
	 */
	private int orientation;

	private URL url;

	private String graphicId;

	/**
	 * Constructor
	 * 
	 * @param source
	 *            event sources
	 * @param id
	 *            id of graphics
	 * @param orientation
	 *            orientation of graphic
	 * @param url
	 *            url of the graphic
	 * @param graphicId
	 *            graphic identifier
	 */
	public EmbeddedMediaViewerEvent(Object source, String id, int orientation, URL url, String graphicId) {
		// A null source makes EventObject throw IllegalArgumentException. Id, url and graphic id
		// are stored without checks, so they may be null.
		super(source);
		setId(id);
		setOrientation(orientation);
		setUrl(url);
		setGraphicId(graphicId);
	}

	/**
	 * get id
	 * 
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * set id
	 * 
	 * @param id
	 *            id to set
	 */
	private void setId(String id) {
		this.id = id;
	}

	/**
	 * get orientation
	 * 
	 * @return orientation
	 */
	public int getOrientation() {
		return orientation;
	}

	/**
	 * set orientation
	 * 
	 * @param orientation
	 *            orientation to set
	 */
	private void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * get url
	 * 
	 * @return url url of the image
	 */
	public URL getUrl() {
		return url;
	}

	/**
	 * set url 
	 * @param url url to set
	 */
	private void setUrl(URL url) {
		this.url = url;
	}

	/**
	 * get graphic id 
	 * @return graphic id
	 */
	public String getGraphicId() {
		return graphicId;
	}

	/**
	 * set graphic id
	 * @param graphicId graphic id to set
	 */
	public void setGraphicId(String graphicId) {
		// Unlike id, orientation and url, the graphic id can be replaced after construction.
		this.graphicId = graphicId;
	}

}
