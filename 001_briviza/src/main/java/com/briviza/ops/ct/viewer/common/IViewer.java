package com.briviza.ops.ct.viewer.common;

import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Generic viewer interface used to display a specific document or data.
 */
public interface IViewer {
	/**
	 * Gets the GUI component.
	 *
	 * @return the GUI component
	 */
	public JComponent getGUIComponent();

	/**
	 * Cleans the viewer device.
	 */
	void clean();

	/**
	 * Views given uri on given viewing device.
	 *
	 * @param uri
	 *            the uri
	 * @param params
	 *            the params
	 *
	 * @throws ViewerException
	 *             the viewer exception
	 */
	void view(Object uri, Map params) throws ViewerException;

	/**
	 * Tests if a uri can be displayed.
	 *
	 * @param uri
	 *            the uri
	 *
	 * @return true, if successful
	 */
	boolean isSupported(Object uri);

	/**
	 * Adds a viewer listener.
	 *
	 * @param viewerListener
	 *            the viewer listener
	 */
	void addListener(IViewerListener viewerListener);

	/**
	 * Removes a viewer listener.
	 *
	 * @param viewerListener
	 *            the viewer listener
	 */
	void removeListener(IViewerListener viewerListener);

	/**
	 * Tests if a Viewer feature is supported by given viewer.
	 *
	 * @param featureName
	 *            the feature name
	 *
	 * @return true, if successful
	 */
	public boolean isFeatureActivated(String featureName);

	/**
	 * Let the viewer handle change of day/night mode.
	 *
	 * @param isDayMode
	 *            the is day mode
	 */
	void setDay(boolean isDayMode);

	/**
	 * Allows the viewer to perform initialization.
	 */
	void init();

	/**
	 * Stops the viewer.
	 */
	void stop();

	/** Frees resources associated to viewer. */
	void close();

	/** Resize viewing component on demand */
	void resize();

	/**
	 * Gets the scroll position.
	 *
	 * @return the scroll position
	 */
	public int[] getScrollPosition();

	/**
	 * Sets the scroll position.
	 *
	 * @param scrollPos
	 *            the new scroll position
	 */
	public void setScrollPosition(int[] scrollPos);

	/**
	 * Scrolls to the anchor of {@see <a> } tag whose name attribute equals the parameter.
	 *
	 * @param intRef
	 *            the new internal reference
	 */
	public void scrollToInternalReference(String intRef);

	/**
	 * Set the TDU headband visible.
	 */
	public void setTDUHeadbandVisible();

	/**
	 * Tells viewer that dc resolution is made for which MSN.
	 *
	 * @param msn
	 *            the new consultation tool msn
	 */
	public void setConsultationToolMsn(String msn);

	/**
	 * Allows removal of previously added highlight tags
	 */
	public void removeHighlight();

	/**
	 * Get expanded paragraphs.
	 *
	 * @return the expanded paragraphs
	 */
	public Collection getExpandedParas();
	
	/**
	 * Set whether the viewer should use linear display mode
	 */
	public void setLinearMode(boolean linear);
}
