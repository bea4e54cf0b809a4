package com.briviza.ops.ct.viewer.xhtmlrenderer;

import com.briviza.ops.ct.viewer.service.IFSViewerService;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Base for FS viewers. It holds the view service, panel, user agent and display settings that
 * callers inject through the setters.
 */
public abstract class AbstractFSViewer {

	/*
	 * View service used by this viewer.
	 */
	protected IFSViewerService viewerService;

	/** Implementation of the FSview classes **/
	protected FSPanel fsXHTMLPanel;

	protected FSCallAgent userAgent;

	/**
	 * Returns the view service for this viewer.
	 * 
	 * @return The view service for this viewer.
	 */
	public IFSViewerService getViewerService() {
		return viewerService;
	}

	/**
	 * Stores the view service for this viewer.
	 * 
	 * @param viewerService
	 *            The view service for this viewer.
	 */
	public void setViewerService(IFSViewerService viewerService) {
		this.viewerService = viewerService;
	}

	/**
	 * Returns the user agent for this viewer.
	 * 
	 * @return The user agent for this viewer.
	 */
	public FSCallAgent getUserAgent() {
		return userAgent;
	}

	/**
	 * Sets user agent via viewer.
	 * 
	 * @param userAgent
	 *            The user agent for this viewer.
	 */
	public void setUserAgent(FSCallAgent userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * Returns real implementation of html panel
	 * 
	 * @return The implementation of html panel used by FS Viewer.
	 */
	public FSPanel getFsXHTMLPanel() {
		return fsXHTMLPanel;
	}

	private boolean duLoaded = false;

	public boolean isDuLoaded() {
		return duLoaded;
	}

	public void setDuLoaded(boolean duLoaded) {
		this.duLoaded = duLoaded;
	}

	/**
	 * Saves the XHTMLPanel implementation.
	 * 
	 * @param fsXHTMLPanel
	 *            The implementation of the html panel to use.
	 */
	public void setFsXHTMLPanel(FSPanel fsXHTMLPanel) {
		this.fsXHTMLPanel = fsXHTMLPanel;
		if (this.fsXHTMLPanel != null) {
			// Every panel stored here starts at zero size. A null panel is simply kept as null.
			this.fsXHTMLPanel.setSize(0, 0);
		}
	}

	/**
	 * Returns the GUI component of the viewer, the scroll pane of the html
	 * panel.
	 * 
	 * @return The scroll pane of the html panel.
	 */
	public JComponent getGUIComponent() {
		// Each call resets the panel background to mid grey (125, 125, 125). It needs a panel
		// already set, otherwise getFsXHTMLPanel returns null and this throws
		// NullPointerException.
		Color color = new Color(125, 125, 125);
		this.getFsXHTMLPanel().setBackground(color);
		return this.getFsXHTMLPanel().getFsScrollPane();
	}

	private int fsTimerValue = 0;

	/**
	 * Returns FS timer value
	 * 
	 * @return FS Timer value.
	 */
	protected int getFSTimerValue() {
		return fsTimerValue;
	}

	/**
	 * Sets FS timer value.
	 * 
	 * @param fsTimerValue
	 *            FS timer value
	 */
	public void setFSTimerValue(int fsTimerValue) {
		this.fsTimerValue = fsTimerValue;
	}

	private int fsMainPageTimerValue = 0;

	private String fsZoomRatio;
	private String fsHotspotColor;

	/**
	 * Returns FS MainPage Timer value
	 * 
	 * @return FS MainPage Timer value.
	 */
	protected int getFSMainPageTimerValue() {
		return fsMainPageTimerValue;
	}

	/**
	 * Sets FS MainPage Timer value.
	 * 
	 * @param fsMainPageTimerValue
	 *            FS MainPage Timer value
	 */
	public void setFSMainPageTimerValue(int fsMainPageTimerValue) {
		this.fsMainPageTimerValue = fsMainPageTimerValue;
	}

	/**
	 * Returns Zoom Ratio for HTML Viewer
	 * 
	 * @return the FSHTMLViewer Zoom Ratio
	 */
	public String getFSZoomRatio() {
		return fsZoomRatio;
	}

	/**
	 * Sets Zoom Ratio for HTML Viewer
	 * 
	 * @param fsZoomRatio
	 *            HTML Viewer Zoom Ratio
	 */

	public void setFSZoomRatio(String fsZoomRatio) {
		this.fsZoomRatio = fsZoomRatio;
	}

	/**
	 * Returns Hotspot Color
	 * 
	 * @return FSHTMLViewer Hotspot Color
	 */
	protected String getFSHotspotColor() {
		return fsHotspotColor;
	}

	/**
	 * Sets Hotspot color
	 * 
	 * @param fsHotspotColor
	 *            HTML Viewer Hotspot Color
	 */
	public void setFSHotspotColor(String fsHotspotColor) {
		this.fsHotspotColor = fsHotspotColor;

	}

	private boolean isEmbeded = false;

	public boolean isEmbeded() {
		return isEmbeded;
	}

	public void setEmbeded(boolean isEmbedded) {
		this.isEmbeded = isEmbedded;
	}

	/**
	 * Starts true, so a viewer that was never started counts as stopped.
	 */
	protected boolean wasStoped = true;

	/**
	 * Marks the viewer stopped and empties the scroll pane. An embedded viewer also drops its
	 * panel and loaded state, so it needs a new panel before getGUIComponent is called again.
	 */
	public void stop() {

		wasStoped = true;

		if (this.getFsXHTMLPanel() != null && this.getGUIComponent() != null) {
			this.getGUIComponent().removeAll();
		}
		// isEmbeded is read here before setEmbeded(false) resets it below.
		if(this.isEmbeded())
		{
			this.setDuLoaded(false);
			this.setEmbeded(false);
			this.setFsXHTMLPanel(null);
		}
	}

}
