package com.briviza.ops.ct.viewer.service;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Operations that drive document display: expansion, highlighting, layers, revision marks, zoom,
 * rotation and dispatch conditions.
 */
public interface IFSViewerService {

	/**
	 * expand or collapse all paragraph
	 * 
	 * @param selected
	 */
	void expandOrCollapseAllParagrah(boolean selected);

	/**
	 * highlight paragraph
	 * 
	 * @param ParMotsClef
	 * @param phrase
	 * @param wordHighLightColor
	 * @param buttonTextBackgroundColor
	 */
	void doHighlight(String ParMotsClef, boolean phrase, String wordHighLightColor, String buttonTextBackgroundColor);

	/**
	 * expand context paragraphs
	 * 
	 * @param ecamClass
	 */
	void expandContextParagrahs(String ecamClass);

	/**
	 * expandParagraph
	 * 
	 * @param paraId
	 */
	void expandParagraph(String paraId);

	void hideCRM();

	void hideDUInfo();

	void hideRevisionMarks();

	/**
	 * Returns a Boolean object rather than a primitive, so a null result must be handled before
	 * unboxing.
	 */
	Boolean isDUInfo();

	boolean isTDUHeadbandVisible();

	boolean displayImages();

	/**
	 * Removes highlighting from document
	 */
	void removeHighlight();

	/**
	 * Takes a Boolean object, so null is a possible argument besides true and false.
	 */
	void setCRMDisplay(Boolean activated);

	void setDay(String mode);

	/**
	 * Sets DU Info visible
	 */
	void setDUInfo(String activated);

	void setLinearMode(boolean linearMode);

	/**
	 * Makes revision marks (change bar) visible. If a previous revision is given, only revision marks between this revision and the current one are
	 * displayed. If no previous revision is given, all revision marks are displayed for the currently active MSN.
	 */
	void setRevisionMarks(String activated);

	/**
	 * Sets scroll bar position
	 * 
	 * @param x
	 *            new X position
	 * @param y
	 *            new Y position
	 */
	void setScrollBarPosition(int x, int y, int width, int heigth);

	void setTDUHeadbandVisible();

	void showCRM();

	void showDUInfo();

	void showRevisionMarks();

	/**
	 * Updates the display of checked dispatch conditions.
	 */
	void updateCheckedOrUncheckedDispatchCondition(String dispatchCondition, String state);

	void setHotspotColor(String color);

	void setZoomRatio(String zoomRatio);

	String initDispatchConditions(Collection dispatchCondition, String checkedDispCond, String pilotApprovalRequired, String selectedEffGroupId);

	List<String> getExpandParas();

	List<String> getExpandablePara();

	void expandOrCollapseParagraph(String paragraphId);

	void loadRefintEmbed(String popupId, String divIntSourceRefintId, int x, int y);

	void initImages();

	void checkOrUncheckDispatchCondition(String dispatchConditionID);

	Element getElement(String id, Node element);

	/**
	 * In a Java interface, the explicit public and abstract modifiers used here and below are
	 * implicit and change nothing.
	 */
	public void zoom(final String id, final String mode);

	public void rotate(String id);

	/**
	 * Overloaded by revmark_popup(Element) below, so implementations must provide both forms.
	 */
	void revmark_popup(String elementId, String addrs, int width, int height);

	void hideRevmarkPopup();

	public void removeOSLayerDivs(String aOS, String aLayerID);

	void revmark_setup();

	public void revmark_popup(Element anElement);

	public void collapseAnnunciationParas();

	void showPopupAbbr(String elementId, int width, int height);

	void showOrHideClass(String classType, Boolean activated);

	boolean[] getLayersAvailabality(String os);

	/**
	 * check whether the specific layer is available by os code.
	 */
	boolean isAvailibleForOS(String aOs, String layerCssId);

	/**
	 * Raw Set with no element type, so callers cast what they take out.
	 */
	public Set getRevmarkBoxes();

	public boolean isRevisionMarksActivated();

	public double getCurrentAngle();

	public void setCurrentAngle(double currentAngle);

	void doHighlightDuCode(String msn, String wordHighLightColor, String buttonTextBackgroundColor);

	/**
	 * Method to activate ABB.
	 */
	public abstract void activateABB();

	/**
	 * Method to deactivate ABB.
	 */
	public abstract void deactivateABB();

	void filterLiminaryPages(Collection<String> effectGroups);

	void setHighlighted(boolean highlighted);

	String getTitleAirnav();

	void setTitleAirnav(String title);

	public void filterSOHForTopicLinks();
}
