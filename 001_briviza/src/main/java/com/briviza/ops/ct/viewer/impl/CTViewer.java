package com.briviza.ops.ct.viewer.impl;

import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.RootImpl;
import com.briviza.ops.ct.viewer.CTViewerConfigurationLoader;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.action.AssociatedEcamAction;
import com.briviza.ops.ct.viewer.action.LayerAction;
import com.briviza.ops.ct.viewer.action.OSAction;
import com.briviza.ops.ct.viewer.action.SubTopicAction;
import com.briviza.ops.ct.viewer.action.WhatIfAction;
import com.briviza.ops.ct.viewer.api.document.bookmark.IBookmarkInteruptionListener;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerListener;
import com.briviza.ops.ct.viewer.api.document.refint.IRefIntViewerListener;
import com.briviza.ops.ct.viewer.api.document.search.ISearchViewerListener;
import com.briviza.ops.ct.viewer.api.layer.ILayerListener;
import com.briviza.ops.ct.viewer.audiovideo.AudioVideoViewer;
import com.briviza.ops.ct.viewer.automata.IViewerAutomataFacade;
import com.briviza.ops.ct.viewer.automata.IViewerAutomataStateListener;
import com.briviza.ops.ct.viewer.automata.ViewerAutomataStateEvent;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.common.impl.StackViewer;
import com.briviza.ops.ct.viewer.listener.LayerChangeListener;
import com.briviza.ops.ct.viewer.note.NoteViewer;
import com.briviza.ops.ct.viewer.service.document.IDocumentUnitHelper;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHtmlViewerFactory;
import com.briviza.ops.shared.conf.gui.DefaultResourceJToggleButton;
import com.briviza.ops.shared.swing.gui.OSToggleButton;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * Implementation of ICTViewer.
 * 
 */
public class CTViewer implements ICTViewer, PropertyChangeListener, IViewerAutomataStateListener {

	/** The Classname **/
	private static final String CLASSNAME = CTViewer.class.getName();

	/** true first document has been displayed */
	private boolean isFirstView = true;

	/** Split viewer */
	CTViewerSplitViewer splitViewer;

	/** Stack viewer (left). */
	StackViewer leftOrTopstackViewer;

	/** Stack viewer (right). */
	StackViewer rightOrBottomStackViewer;

	/** Stack viewer (top). */
	StackViewer topicStackViewer;

	/** Current layer displayed */
	private int displayedLayer;

	/** Layer selected. */
	private int selectedLayer;

	/** Model. */
	ComboBoxModel subTopicModel;

	/** Name of the menu. */
	private String subtopicMenuName;

	/** Sub-topic action. */
	Action subTopicAction;

	/** Selected sub-topic. */
	private String selectedSubTopic;

	/** HTML Viewer */
	FSHTMLViewer fshtmlViewer;

	/** What If action. */
	Action whatIfAction;

	/** Name of the menu. */
	private String whatIfComboName;

	/** Model. */
	ComboBoxModel whatIfModel;

	/** Associated Ecam action. */
	Action associatedEcamAction;

	/** Name of the menu. */
	private String associatedEcamComboName;

	/** Model. */
	ComboBoxModel associatedEcamModel;

	/** DU Info action. */
	Action duInfoAction;

	/** DU Info model. */
	ButtonModel duInfoModel;

	/** Revision marks action. */
	Action revisionMarksAction;

	/** Revision marks model. */
	ButtonModel revisionMarksModel;

	/** CRM action. */
	Action crmAction;

	/** CRM model. */
	ButtonModel crmModel;

	/** Layer 1 action. */
	Action layer1Action;

	/** Layer 1 model. */
	public ButtonModel layer1Model;

	/** Layer 2 action. */
	Action layer2Action;

	/** Layer 2 model. */
	ButtonModel layer2Model;

	/** Layer 3 action. */
	Action layer3Action;

	/** Layer 3 model. */
	ButtonModel layer3Model;

	/** Expand all paragraphs action. */
	Action expandAllParagrapheAction;

	/** Expand all paragraphs model. */
	ButtonModel expandAllParagraphModel;

	/** Collapse all paragraphs action. */
	Action collapseAllParagrapheAction;

	/** Collapse all paragraphs model. */
	ButtonModel collapseAllParagraphModel;

	/**
	 * This operation gets the splitViewer.
	 * 
	 * @return the splitViewer
	 */
	public CTViewerSplitViewer getSplitViewer() {
		// The split viewer is created lazily, so every accessor that goes through here works
		// before any other setup. Once the cleanup posted by close has run, the field is null
		// again and the next call builds a new, empty split viewer.
		if (splitViewer == null) {
			splitViewer = new CTViewerSplitViewer();
		}
		return splitViewer;
	}

	/**
	 * This operation gets the leftOrTopstackViewer.
	 * 
	 * @return the leftOrTopstackViewer
	 */
	public StackViewer getLeftOrTopstackViewer() {
		return this.leftOrTopstackViewer;
	}

	/**
	 * This operation sets the leftOrTopstackViewer.
	 * 
	 * @param stackViewer
	 *            the stackViewer to set
	 */
	private void setLeftOrTopstackViewer(final StackViewer stackViewer) {
		this.leftOrTopstackViewer = stackViewer;
	}

	/**
	 * This operation sets Left and Top viewer in the stack viewer.
	 * 
	 * @param viewerList
	 *            the viewer list to set
	 */
	public void setLeftOrTopViewers(final List viewerList) {
		// Each call creates a new StackViewer and replaces the previous one, both in this field
		// and in the split viewer. The field is set first, so getLeftOrTopstackViewer already
		// returns the new viewer while its list is installed.
		final StackViewer stackViewer = new StackViewer();
		setLeftOrTopstackViewer(stackViewer);
		stackViewer.setViewerList(viewerList);
		getSplitViewer().setLeftOrTopViewer(stackViewer);
	}

	/**
	 * This operation gets the rightOrBottomStackViewer.
	 * 
	 * @return the rightOrBottomStackViewer
	 */
	public StackViewer getRightOrBottomStackViewer() {
		return rightOrBottomStackViewer;
	}

	/**
	 * This operation sets the rightOrBottomStackViewer.
	 * 
	 * @param rightOrBottomStackViewer
	 *            the rightOrBottomStackViewer to set
	 */
	private void setRightOrBottomStackViewer(final StackViewer rightOrBottomStackViewer) {
		this.rightOrBottomStackViewer = rightOrBottomStackViewer;
	}

	/**
	 * This operation sets Right and Bottom viewer in the stack viewer.
	 * 
	 * @param viewerList
	 *            the viewer list to set
	 */
	public void setRightOrBottomViewers(final List viewerList) {
		// This follows the same sequence as setLeftOrTopViewers, for the right or bottom pane.
		final StackViewer stackViewer = new StackViewer();
		setRightOrBottomStackViewer(stackViewer);
		stackViewer.setViewerList(viewerList);
		getSplitViewer().setRightOrBottomViewer(stackViewer);
	}

	/**
	 * This operation gets the topicStackViewer.
	 * 
	 * @return the topicStackViewer
	 */
	public StackViewer getTopicStackViewer() {
		return topicStackViewer;
	}

	/**
	 * This operation sets the topicStackViewer.
	 * 
	 * @param topicStackViewer
	 *            the topicStackViewer to set
	 */
	public void setTopicStackViewer(final StackViewer topicStackViewer) {
		this.topicStackViewer = topicStackViewer;
	}

	/**
	 * This operation gets the displayed layer.
	 * 
	 * @return the displayed layer
	 */
	public int getDisplayedLayer() {
		return displayedLayer;
	}

	/**
	 * This operation sets the displayedLayer.
	 * 
	 * @param displayedLayer
	 *            the displayedLayer to set.
	 */
	public void setDisplayedLayer(int displayedLayer) {
		this.displayedLayer = displayedLayer;
	}

	/**
	 * This operation gets the selected layer.
	 * 
	 * @return the selected layer
	 */
	public int getSelectedLayer() {
		return selectedLayer;
	}

	/**
	 * This operation sets the selectedLayer.
	 * 
	 * @param selectedLayer
	 *            the selectedLayer to set.
	 */
	public void setSelectedLayer(int selectedLayer) {
		this.selectedLayer = selectedLayer;
	}

	/**
	 * This operation sets the subTopicModel.
	 * 
	 * @param subTopicModel
	 *            the subTopicModel to set
	 */
	void setSubTopicModel(final ComboBoxModel subTopicModel) {
		this.subTopicModel = subTopicModel;
	}

	/**
	 * This operation gets the subTopicModel.
	 * 
	 * @return the subTopicModel
	 */
	public ComboBoxModel getSubTopicModel() {
		return subTopicModel;
	}

	/**
	 * This operation gets the subtopicName.
	 * 
	 * @return the subtopicName
	 */
	public String getSubTopicMenuName() {
		// The name is read once from the configuration, under the class name plus a suffix, for
		// example "com.briviza.ops.ct.viewer.impl.CTViewer.subTopicsComboBoxName". A null result is
		// not cached, so the lookup repeats on every call.
		if (subtopicMenuName == null) {
			subtopicMenuName = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + "subTopicsComboBoxName");
		}
		return subtopicMenuName;
	}

	/**
	 * This operation gets the subTopicAction.
	 * 
	 * @return the subTopicAction
	 */
	public Action getSubTopicAction() {
		return subTopicAction;
	}

	/**
	 * This operation gets the selectedSubTopic.
	 * 
	 * @return the selectedSubTopic
	 */
	public String getSelectedSubTopic() {
		return selectedSubTopic;
	}

	/**
	 * This operation sets the selectedSubTopic.
	 * 
	 * @param selectedSubTopic
	 *            the selectedSubTopic to set.
	 */
	public void setSelectedSubTopic(final String selectedSubTopic) {
		this.selectedSubTopic = selectedSubTopic;
	}

	/**
	 * This operation sets the subTopicAction.
	 * 
	 * @param subTopicAction
	 *            the subTopicAction to set
	 */
	public void setSubTopicAction(final Action subTopicAction) {
		this.subTopicAction = subTopicAction;
	}

	/**
	 * This operation gets the fshtmlViewer.
	 * 
	 * @return the fshtmlViewer
	 */
	public FSHTMLViewer getFshtmlViewer() {
		return this.fshtmlViewer;
	}

	/**
	 * This operation sets the fshtmlViewer.
	 * 
	 * @param fshtmlViewer
	 *            the fshtmlViewer to set
	 */
	public void setFshtmlViewer(final FSHTMLViewer fshtmlViewer) {
		this.fshtmlViewer = fshtmlViewer;
	}

	/**
	 * This operation gets the whatIfAction.
	 * 
	 * @return the whatIfAction
	 */
	public Action getWhatIfAction() {
		return whatIfAction;
	}

	/**
	 * This operation sets the whatIfAction.
	 * 
	 * @param whatIfAction
	 *            the whatIfAction to set
	 */
	public void setWhatIfAction(final Action whatIfAction) {
		this.whatIfAction = whatIfAction;
	}

	/**
	 * This operation gets the whatIfComboName.
	 * 
	 * @return the whatIfComboName
	 */
	public String getWhatIfMenuName() {
		// This is the same lazy lookup, with the key suffix "whatIfComboBoxName".
		if (whatIfComboName == null) {
			whatIfComboName = CTViewerConfigurationLoader.getInstance()
					.getString(CLASSNAME + '.' + "whatIfComboBoxName");
		}
		return whatIfComboName;
	}

	/**
	 * This operation sets the whatIfModel.
	 * 
	 * @param whatIfModel
	 *            the whatIfModel to set
	 */
	public void setWhatIfModel(final ComboBoxModel whatIfModel) {
		this.whatIfModel = whatIfModel;
	}

	/**
	 * This operation gets the whatIfModel.
	 * 
	 * @return the whatIfModel
	 */
	public ComboBoxModel getWhatIfModel() {
		return whatIfModel;
	}

	/**
	 * This operation gets the associatedEcamAction.
	 * 
	 * @return the associatedEcamAction
	 */
	public Action getAssociatedEcamAction() {
		return associatedEcamAction;
	}

	/**
	 * This operation sets the associatedEcamAction.
	 * 
	 * @param associatedEcamAction
	 *            the associatedEcamAction to set
	 */
	public void setAssociatedEcamAction(final Action associatedEcamAction) {
		this.associatedEcamAction = associatedEcamAction;
	}

	/**
	 * This operation gets the associatedEcamComboName.
	 * 
	 * @return the associatedEcamComboName
	 */
	public String getAssociatedEcamMenuName() {
		// This is the same lazy lookup, with the key suffix "associatedEcamComboBoxName".
		if (associatedEcamComboName == null) {
			associatedEcamComboName = CTViewerConfigurationLoader.getInstance()
					.getString(CLASSNAME + '.' + "associatedEcamComboBoxName");
		}
		return associatedEcamComboName;
	}

	/**
	 * This operation sets the associatedEcamModel.
	 * 
	 * @param associatedEcamModel
	 *            the associatedEcamModel to set.
	 */
	public void setAssociatedEcamModel(final ComboBoxModel associatedEcamModel) {
		this.associatedEcamModel = associatedEcamModel;
	}

	/**
	 * This operation gets the associatedEcamModel.
	 * 
	 * @return the associatedEcamModel
	 */
	public ComboBoxModel getAssociatedEcamModel() {
		return associatedEcamModel;
	}

	/**
	 * This operation sets the duInfoAction.
	 * 
	 * @param duInfoAction
	 *            the duInfoAction to set
	 */
	void setDuInfoAction(final Action duInfoAction) {
		this.duInfoAction = duInfoAction;
	}

	/**
	 * This operation gets the duInfoAction.
	 * 
	 * @return the duInfoAction
	 */
	public Action getDuInfoAction() {
		return duInfoAction;
	}

	/**
	 * This operation sets the duInfoModel.
	 * 
	 * @param duInfoModel
	 *            the duInfoModel to set
	 */
	void setDuInfoModel(final ButtonModel duInfoModel) {
		this.duInfoModel = duInfoModel;
	}

	/**
	 * This operation gets the duInfoModel.
	 * 
	 * @return the duInfoModel
	 */
	public ButtonModel getDuInfoModel() {
		return duInfoModel;
	}

	/**
	 * This operation sets the revisionMarksAction.
	 * 
	 * @param revisionMarksAction
	 *            the revisionMarksAction to set
	 */
	void setRevisionMarksAction(final Action revisionMarksAction) {
		this.revisionMarksAction = revisionMarksAction;
	}

	/**
	 * This operation gets the revisionMarksAction.
	 * 
	 * @return the revisionMarksAction
	 */
	public Action getRevisionMarksAction() {
		return revisionMarksAction;
	}

	/**
	 * This operation sets the revisionMarksModel.
	 * 
	 * @param revisionMarksModel
	 *            the revisionMarksModel to set
	 */
	void setRevisionMarksModel(final ButtonModel revisionMarksModel) {
		this.revisionMarksModel = revisionMarksModel;
	}

	/**
	 * This operation gets the revisionMarksModel.
	 * 
	 * @return the revisionMarksModel
	 */
	public ButtonModel getRevisionMarksModel() {
		return revisionMarksModel;
	}

	/**
	 * This operation sets the crmAction.
	 * 
	 * @param crmAction
	 *            the crmAction to set
	 */
	void setCRMAction(final Action crmAction) {
		this.crmAction = crmAction;
	}

	/**
	 * This operation gets the crmAction.
	 * 
	 * @return the crmAction
	 */
	public Action getCRMAction() {
		return crmAction;
	}

	/**
	 * This operation sets the crmModel.
	 * 
	 * @param crmModel
	 *            the crmModel to set
	 */
	void setCRMModel(final ButtonModel crmModel) {
		this.crmModel = crmModel;
	}

	/**
	 * This operation gets the crmModel.
	 * 
	 * @return the crmModel
	 */
	public ButtonModel getCRMModel() {
		return crmModel;
	}

	/**
	 * This operation sets the layer1Action.
	 * 
	 * @param layer1Action
	 *            the layerAction to set
	 */
	void setLayer1Action(final Action layer1Action) {
		this.layer1Action = layer1Action;
	}

	/**
	 * This operation gets the layerAction.
	 * 
	 * @return the layerAction
	 */
	public Action getLayer1Action() {
		return layer1Action;
	}

	/**
	 * This operation sets the layer1Model.
	 * 
	 * @param layerModel
	 *            the layerModel to set
	 */
	void setLayer1Model(final ButtonModel layerModel) {
		this.layer1Model = layerModel;
	}

	/**
	 * This operation gets the layer1Model.
	 * 
	 * @return the layerModel
	 */
	public ButtonModel getLayer1Model() {
		return layer1Model;
	}

	/**
	 * This operation sets the layer2Action.
	 * 
	 * @param layer2Action
	 *            the layerAction to set
	 */
	void setLayer2Action(final Action layer2Action) {
		this.layer2Action = layer2Action;
	}

	/**
	 * This operation gets the layerAction.
	 * 
	 * @return the layerAction
	 */
	public Action getLayer2Action() {
		return layer2Action;
	}

	/**
	 * This operation sets the layer2Model.
	 * 
	 * @param layerModel
	 *            the layerModel to set
	 */
	void setLayer2Model(final ButtonModel layerModel) {
		this.layer2Model = layerModel;
	}

	/**
	 * This operation gets the layerModel.
	 * 
	 * @return the layerModel
	 */
	public ButtonModel getLayer2Model() {
		return layer2Model;
	}

	/**
	 * This operation sets the layer3Action.
	 * 
	 * @param layer3Action
	 *            the layerAction to set
	 */
	void setLayer3Action(final Action layer3Action) {
		this.layer3Action = layer3Action;
	}

	/**
	 * This operation gets the layerAction.
	 * 
	 * @return the layerAction
	 */
	public Action getLayer3Action() {
		return layer3Action;
	}

	/**
	 * This operation sets the layer3Model.
	 * 
	 * @param layerModel
	 *            the layerModel to set
	 */
	void setLayer3Model(final ButtonModel layerModel) {
		this.layer3Model = layerModel;
	}

	/**
	 * This operation gets the layer3Model.
	 * 
	 * @return the layerModel
	 */
	public ButtonModel getLayer3Model() {
		return layer3Model;
	}

	/**
	 * This operation sets the expandAllParagraphAction.
	 * 
	 * @param expandAllParagrapheAction
	 *            the expandAllParagrapheAction to set
	 */
	void setExpandAllParagraphAction(final Action expandAllParagrapheAction) {
		this.expandAllParagrapheAction = expandAllParagrapheAction;
	}

	/**
	 * This operation gets the expandAllParagraphAction.
	 * 
	 * @return the expandAllParagrapheAction
	 */
	public Action getExpandAllParagraphAction() {
		return expandAllParagrapheAction;
	}

	/**
	 * This operation sets the expandAllParagraphModel.
	 * 
	 * @param expandAllParagraphModel
	 *            the expandAllParagraphModel to set
	 */
	void setExpandAllParagraphModel(final ButtonModel expandAllParagraphModel) {
		this.expandAllParagraphModel = expandAllParagraphModel;
	}

	/**
	 * This operation gets the expandAllParagraphModel.
	 * 
	 * @return the expandAllParagraphModel
	 */
	public ButtonModel getExpandAllParagraphModel() {
		return expandAllParagraphModel;
	}

	/**
	 * This operation sets the collapseAllParagraphAction.
	 * 
	 * @param collapseAllParagrapheAction
	 *            the collapseAllParagrapheAction to set
	 */
	void setCollapseAllParagraphAction(final Action collapseAllParagrapheAction) {
		this.collapseAllParagrapheAction = collapseAllParagrapheAction;
	}

	/**
	 * This operation gets the collapseAllParagraphAction.
	 * 
	 * @return the collapseAllParagrapheAction
	 */
	public Action getCollapseAllParagraphAction() {
		return collapseAllParagrapheAction;
	}

	/**
	 * This operation sets the collapseAllParagraphModel.
	 * 
	 * @param collapseAllParagraphModel
	 *            the collapseAllParagraphModel to set
	 */
	void setCollapseAllParagraphModel(final ButtonModel collapseAllParagraphModel) {
		this.collapseAllParagraphModel = collapseAllParagraphModel;
	}

	/**
	 * This operation gets the collapseAllParagraphModel.
	 * 
	 * @return the collapseAllParagraphModel
	 */
	public ButtonModel getCollapseAllParagraphModel() {
		return collapseAllParagraphModel;
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#getDividerPosition()
	 */
	public int getDividerPosition() {
		return getSplitViewer().getLastPosition();
	}

	/**
	 * @see com.briviza.ops.ct.viewer.ICTViewer#restoreSplitPosition
	 */
	public void restoreSplitPosition(final int position) {
		// The int overload passes the position to restoreLastPosition, and the double overload
		// passes it to setPosition. Java picks the overload by argument type, so 1 and 1.0 take
		// different paths.
		getSplitViewer().restoreLastPosition(position);
	}

	/**
	 * @see com.briviza.ops.ct.viewer.ICTViewer#restoreSplitPosition
	 */
	public void restoreSplitPosition(final double position) {
		getSplitViewer().setPosition(position);
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#getGUIComponent()
	 */
	public JComponent getGUIComponent() {
		return getSplitViewer().getGUIComponent();
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#clean()
	 */
	public void clean() {
		getSplitViewer().clean();
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#ctHome()
	 */
	public void ctHome() {
		// Going home only saves notes; no view state is reset here.
		saveNotes();
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#saveNotes()
	 */
	public void saveNotes() {
		// Notes are not saved while the session is in MDS mode. Otherwise the note viewer must be
		// set.
		if (! FoctSession.getCurrentSession().isFromMDSMode()) {
			getNoteViewer().saveNotes();
		}
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#isSupported(Object)
	 */
	public boolean isSupported(final Object object) {
		return getSplitViewer().isSupported(object);
	}

	// PRQA S 1066 ++
	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#view(java.lang.Object, java.util.Map)
	 */
	public void view(final Object object, final Map params) throws ViewerException {
		// if layer selected parameter is set by user then keep it, otherwise
		// we add value by default
		if (! params.containsKey("layerSelectedParameter")) {
			// params must be a mutable, non-null Map. A put on an unmodifiable map throws
			// UnsupportedOperationException, either here or later when cssDirectoryParameter is
			// added.
			params.put("layerSelectedParameter", new Integer(getSelectedLayer()));
		}

		final IViewer viewer = getSplitViewer();
		// Objects the split viewer does not support are ignored without error. The first-view
		// flag, last displayed element, opstd, displayed object and OS buttons all keep their
		// previous state.
		if (viewer.isSupported(object)) {

			if (isFirstView()) {
				setFirstView(false);
			}

			// remember last displayed element
			if (object instanceof IElement) {
				// This is recorded before the manual lookup, so it is kept even if the lookup or
				// the view call below throws.
				setLastDisplayedElement((IElement) object);
				if (((IElement) object).getManualUniqueKey() != null) {
					// When the element has a manual key, params must carry an ICtService under
					// "ct_service", and the key must resolve to a manual. A missing service or
					// manual ends in NullPointerException before anything is displayed.
					final ICtService elementSearcher = (ICtService) params
							.get("ct_service");
					final IManual manual = (IManual) elementSearcher
							.getElement(((IElement) object).getManualUniqueKey());
					// This is put into params before viewer.view so the display call receives the
					// CSS directory of the element's manual.
					params.put("cssDirectoryParameter", manual.getCssDirectoryName());
					//Set opstd on UI for Topic
					FoctSession.getCurrentSession().setOpstd(manual.getOpstd());
				}
			}

			// Set opstd on UI for Root, following the OS buttons setting
			if(object != null && object instanceof RootImpl){
				// For a root, opstd follows only the session's OS-button setting: "1" when the
				// buttons are enabled, "0" otherwise.
				if(FoctSession.getCurrentSession().isEnableOSButtons()){
					FoctSession.getCurrentSession().setOpstd("1");
				}else{
					FoctSession.getCurrentSession().setOpstd("0");
				}
			}
			
			//Set opstd on UI for Manual
			if (object != null && object instanceof ManualImpl) {
				// This runs after the element branch, so if an object passes both checks, the
				// manual's own opstd is the value kept.
				final IManual manual = (IManual) object;
				FoctSession.getCurrentSession().setOpstd(manual.getOpstd());
			}
			
			// display object
			displayedObject = object;
			// displayedObject is assigned before viewing, so it already holds the new object if
			// view throws ViewerException. In that case repaintOSButtons is not reached.
			viewer.view(object, params);
			
			repaintOSButtons();
			
		}

	}
	
	/**
	 * The slot order is fixed by saveFeatures and loadFeatures: 0 DU info, 1 to 3 layers 1 to 3, 4
	 * collapse all, 5 expand all, 6 sub-topic, 7 what-if, 8 CRM, 9 revision marks, 10 associated
	 * ECAM, 11 ABB. Adding a feature means growing the array and extending both methods with the
	 * same index. The getter returns this live array and the setter stores the given one as is, so
	 * an array shorter than 12 makes save and load throw.
	 */
	private boolean[] featuresActivated = new boolean[12];

	public boolean[] getFeaturesActivated() {
		return featuresActivated;
	}

	public void setFeaturesActivated(boolean[] featuresActivated) {
		this.featuresActivated = featuresActivated;
	}

	/**
	 * Layer models 1 to 3 are not touched here, although saveFeatures and loadFeatures include
	 * them. Calling saveFeatures first lets loadFeatures restore the states this call overwrites.
	 * Every model and action listed must be set, otherwise NullPointerException is thrown.
	 */
	public void disableItemFeatures() {
		getDuInfoModel().setEnabled(false);
		getCRMModel().setEnabled(false);
		getRevisionMarksModel().setEnabled(false);
		getCollapseAllParagraphModel().setEnabled(false);
		getExpandAllParagraphModel().setEnabled(false);
		getSubTopicAction().setEnabled(false);
		getWhatIfAction().setEnabled(false);
		getAssociatedEcamAction().setEnabled(false);
		getABBModel().setEnabled(false);
	}

	/**
	 * Each enabled state goes into the slot listed on featuresActivated. The order differs from
	 * disableItemFeatures, so match entries by name rather than by position when editing.
	 */
	public void saveFeatures() {
		featuresActivated[0] = getDuInfoModel().isEnabled();
		featuresActivated[1] = getLayer1Model().isEnabled();
		featuresActivated[2] = getLayer2Model().isEnabled();
		featuresActivated[3] = getLayer3Model().isEnabled();
		featuresActivated[4] = getCollapseAllParagraphModel().isEnabled();
		featuresActivated[5] = getExpandAllParagraphModel().isEnabled();
		featuresActivated[6] = getSubTopicAction().isEnabled();
		featuresActivated[7] = getWhatIfAction().isEnabled();
		featuresActivated[8] = getCRMModel().isEnabled();
		featuresActivated[9] = getRevisionMarksModel().isEnabled();
		featuresActivated[10] = getAssociatedEcamAction().isEnabled();
		featuresActivated[11] = getABBModel().isEnabled();
	}

	public void loadFeatures() {
		getDuInfoModel().setEnabled(featuresActivated[0]);
		getLayer1Model().setEnabled(featuresActivated[1]);
		getLayer2Model().setEnabled(featuresActivated[2]);
		getLayer3Model().setEnabled(featuresActivated[3]);
		getCollapseAllParagraphModel().setEnabled(featuresActivated[4]);
		getExpandAllParagraphModel().setEnabled(featuresActivated[5]);
		getSubTopicAction().setEnabled(featuresActivated[6]);
		getWhatIfAction().setEnabled(featuresActivated[7]);
		getCRMModel().setEnabled(featuresActivated[8]);
		getRevisionMarksModel().setEnabled(featuresActivated[9]);
		getAssociatedEcamAction().setEnabled(featuresActivated[10]);
		getABBModel().setEnabled(featuresActivated[11]);
	}
// PRQA S 1066 --

	/** Highlight activation */
	private	boolean highlightEnabled;
	
	/** Is day. **/
	private boolean isDay;

	/** Object displayed. */
	Object displayedObject;

	/** Viewer state publisher */
	IViewerAutomataFacade viewerAutomataFacade;

	/** Note viewer */
	NoteViewer noteViewer;

	/** Layer manager. */
	LayerManagerImpl layerManager;

	/**
	 * This method tells whether highlighting is enabled
	 * 
	 * @return true if highlighting is enabled
	 */
	public boolean isHighlightEnabled() {
		return highlightEnabled;
	}

	/**
	 * This method sets whether highlighting is enabled
	 * 
	 * @param featureActivated
	 *            true to enable highlighting.
	 */
	public void setHighlightEnabled(boolean featureActivated) {
		highlightEnabled = featureActivated;
	}

	
	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#isFeatureActivated(java.lang.String)
	 */
	public boolean isFeatureActivated(final String option) {
		return getSplitViewer().isFeatureActivated(option);
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#addListener(com.briviza.ops.ct.viewer.common.IViewerListener)
	 */
	public void addListener(final IViewerListener listener) {
		// Only the split viewer registration depends on the feature being activated; the action
		// registrations below happen either way. The chain is else-if, so a listener that
		// implements several of these interfaces is registered only for the first match, in the
		// order DuRef, RefInt, Search, Bookmark, Layer. The casts require the stored actions to be
		// of those concrete action types, otherwise ClassCastException is thrown.
		if (isFeatureActivated(listener.getFeature())) {
			getSplitViewer().addListener(listener);
		}
		// Register the listener on the actions matching its type
		if (listener instanceof IDuRefViewerListener) {
			((WhatIfAction) getWhatIfAction()).addDuRefViewerListener((IDuRefViewerListener) listener);
			((AssociatedEcamAction) getAssociatedEcamAction()).addDuRefViewerListener((IDuRefViewerListener) listener);
		} else if (listener instanceof IRefIntViewerListener) {
			((WhatIfAction) getWhatIfAction()).addRefIntViewerListener((IRefIntViewerListener) listener);
			((SubTopicAction) getSubTopicAction()).addRefIntViewerListener((IRefIntViewerListener) listener);
		} else if (listener instanceof ISearchViewerListener) {
			((WhatIfAction) getWhatIfAction()).addSearchViewerListener((ISearchViewerListener) listener);
		} else if (listener instanceof IBookmarkInteruptionListener) {
			((WhatIfAction) getWhatIfAction()).addConsultCreateBookmarkListener((IBookmarkInteruptionListener) listener);
		} else if (listener instanceof ILayerListener) {
			((LayerAction) getLayer1Action()).addListener((ILayerListener) listener);
			((LayerAction) getLayer2Action()).addListener((ILayerListener) listener);
			((LayerAction) getLayer3Action()).addListener((ILayerListener) listener);
		}
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#removeListener(com.briviza.ops.ct.viewer.common.IViewerListener)
	 */
	public void removeListener(final IViewerListener listener) {
		// This uses the same feature check as addListener, and only the split viewer registration
		// is removed here.
		if (isFeatureActivated(listener.getFeature())) {
			getSplitViewer().removeListener(listener);
		}
	}

	/**
	 * Stores the day/night mode and notifies it to the split viewer.
	 * 
	 * @param day
	 *            true for day mode
	 */
	public void setDay(final boolean day) {
		// isDay is read by repaintOSButtons. This method does not repaint the OS buttons itself.
		isDay = day;

		// The notification is delegated to the split viewer.
		getSplitViewer().setDay(day);
	}

	/**
	 * This operation gets the day value.
	 * 
	 * @return true if day mode
	 */
	public boolean isDay() {
		return isDay;
	}

	/**
	 * This operation gets the displayed object.
	 * 
	 * @return displayed object
	 */
	public Object getDisplayedObject() {
		return displayedObject;
	}

	/**
	 * This operation gets the viewer state automata facade or publisher.
	 * 
	 * @return the viewerAutomataFacade
	 */
	public IViewerAutomataFacade getViewerAutomataFacade() {
		return viewerAutomataFacade;
	}

	/**
	 * This operation sets the viewerAutomataFacade.
	 * 
	 * @param viewerAutomataFacade
	 *            the viewerAutomataFacade to set
	 */
	public void setViewerAutomataFacade(final IViewerAutomataFacade viewerAutomataFacade) {
		// A null facade throws NullPointerException on the next line. This viewer and then the
		// split viewer are registered, so both receive the facade's state changes.
		this.viewerAutomataFacade = viewerAutomataFacade;
		// I listen to the facade state changes
		this.viewerAutomataFacade.addViewerStateListener(this);
		this.viewerAutomataFacade.addViewerStateListener(getSplitViewer());
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#stop()
	 */
	public void stop() {
		// Both stack viewers must be set, otherwise NullPointerException is thrown.
		getLeftOrTopstackViewer().stop();
		getRightOrBottomStackViewer().stop();
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#stopAudio()
	 */
	public void stopAudio() {
		// browse viewer list and stop all audio
		final Iterator iterator = getLeftOrTopstackViewer().getViewerList().iterator();
		while (iterator.hasNext()) {
			// Only AudioVideoViewer entries are stopped; other viewers in the list are left alone.
			final Object viewer = iterator.next();
			if (viewer instanceof AudioVideoViewer) {
				((AudioVideoViewer) viewer).stop();
			}
		}

		final Iterator iterator2 = getRightOrBottomStackViewer().getViewerList().iterator();
		while (iterator2.hasNext()) {
			final Object viewer = iterator2.next();
			if (viewer instanceof AudioVideoViewer) {
				((AudioVideoViewer) viewer).stop();
			}
		}
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#init()
	 */
	public void init() {
		getLeftOrTopstackViewer().init();
		getRightOrBottomStackViewer().init();
	}

	/**
	 * This operation gets the SplitPane enableUserResize.
	 * 
	 * @return boolean if the the SplitPane is enable to be User resized
	 */
	public boolean isSplitPaneEnableUserResize() {
		return getSplitViewer().isEnableUserResize();
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#resize()
	 */
	public void resize() {
		getLeftOrTopstackViewer().resize();
		getRightOrBottomStackViewer().resize();
	}

	/**
	 * This operation gets the noteViewer.
	 * 
	 * @return the noteViewer
	 */
	public NoteViewer getNoteViewer() {
		return noteViewer;
	}

	/**
	 * This operation sets the noteViewer.
	 * 
	 * @param noteViewer
	 *            the noteViewer to set
	 */
	public void setNoteViewer(final NoteViewer noteViewer) {
		this.noteViewer = noteViewer;
	}

	/**
	 * This operation gets the layerManager.
	 * 
	 * @return the layerManager
	 */
	public LayerManagerImpl getLayerManager() {
		return this.layerManager;
	}

	/**
	 * This operation sets the layerManager.
	 * 
	 * @param layerManager
	 *            the layerManager to set
	 */
	public void setLayerManager(final LayerManagerImpl layerManager) {
		this.layerManager = layerManager;
	}

	// PRQA S 2006 ++
	public void close() {
		// clean and stop go through getSplitViewer and both stack viewers, so they run while those
		// references are still set.
		clean();
		stop();

		if (leftOrTopstackViewer != null) {
			leftOrTopstackViewer.close();
		}
		if (rightOrBottomStackViewer != null) {
			rightOrBottomStackViewer.close();
		}
		if (fshtmlViewer != null) {
			fshtmlViewer.close();
		}
		if (noteViewer != null) {
			noteViewer.close();
		}

		FSHtmlViewerFactory.closeFactory();
		// Fields are released only if an application thread group with a close-event runnable
		// exists. Otherwise every reference stays set after close.
		final ApplicationThreadGroup applicationThreadGroup = ApplicationThreadGroup.getCurrentInstance();
		if (applicationThreadGroup != null) {
			final FoctEventDispatchRunnable foctEventDispatchRunnable = applicationThreadGroup
					.getFoctCloseEventDispatchRunnable();
			if (foctEventDispatchRunnable != null) {
				// release references once the close events have been dispatched
				foctEventDispatchRunnable.post(new Runnable() {
					// After this runs the getters return null, and getSplitViewer builds a fresh
					// split viewer on its next call. printAction, the OS actions and models, the
					// button list and fshtmlViewer are not part of this reset.
					public void run() {
						leftOrTopstackViewer = null;
						rightOrBottomStackViewer = null;
						collapseAllParagrapheAction = null;
						collapseAllParagraphModel = null;
						crmAction = null;
						crmModel = null;
						displayedObject = null;
						displayedTopic = null;
						documentUnitHelper = null;
						duInfoAction = null;
						duInfoModel = null;
						expandAllParagrapheAction = null;
						expandAllParagraphModel = null;
						lastDisplayedElement = null;
						layer1Action = null;
						layer1Model = null;
						layer2Action = null;
						layer2Model = null;
						layer3Action = null;
						layer3Model = null;
						layerListener = null;
						layerManager = null;
						noteViewer = null;
						revisionMarksAction = null;
						revisionMarksModel = null;
						splitViewer = null;
						subTopicAction = null;
						subTopicModel = null;
						topicStackViewer = null;
						viewerAutomataFacade = null;
						whatIfAction = null;
						whatIfModel = null;
						abbAction = null;
						abbModel = null;
					}
				});
			}
		}
	}

	// PRQA S 2006 --

	/** last displayed element */
	IElement lastDisplayedElement = null;

	/**
	 * This operation gets the lastDisplayedElement.
	 * 
	 * @return the lastDisplayedElement
	 */
	public IElement getLastDisplayedElement() {
		return lastDisplayedElement;
	}

	/**
	 * This operation sets the lastDisplayedElement.
	 * 
	 * @param displayedElement
	 *            the lastDisplayedElement to set
	 */
	private void setLastDisplayedElement(final IElement displayedElement) {
		lastDisplayedElement = displayedElement;
	}

	/**
	 * This operation gets the scroll positions of both panes.
	 * 
	 * @return the leftOrTopStack and rightOrBottom viewer vertical scroll position array
	 */
	public int[] getScrollPosition() {
		// The six slots are laid out as follows. Slots 0 and 1 come from the left or top viewer,
		// and slots 2 and 3 from the right or bottom viewer. Slots 4 and 5 come from entries 2 and
		// 3 of the left or top viewer when it returns more than two entries. For example, left
		// {10, 20, 30, 40} and right {50, 60} give {10, 20, 50, 60, 30, 40}. A left result of only
		// {10, 20} leaves slots 4 and 5 at 0. setScrollPosition expects this same layout.
		final int scrollPosition[] = new int[6];
		if (getLeftOrTopstackViewer() == null) {
			scrollPosition[0] = 0;
			scrollPosition[1] = 0;
			scrollPosition[4] = 0;
			scrollPosition[5] = 0;
		} else {
			scrollPosition[0] = getLeftOrTopstackViewer().getScrollPosition()[0];
			scrollPosition[1] = getLeftOrTopstackViewer().getScrollPosition()[1];
			scrollPosition[4] = getLeftOrTopstackViewer().getScrollPosition().length > 2 ? getLeftOrTopstackViewer()
					.getScrollPosition()[2] : 0;
			scrollPosition[5] = getLeftOrTopstackViewer().getScrollPosition().length > 2 ? getLeftOrTopstackViewer()
					.getScrollPosition()[3] : 0;
		}
		if (getRightOrBottomStackViewer() == null) {
			scrollPosition[2] = 0;
			scrollPosition[3] = 0;
		} else {
			scrollPosition[2] = getRightOrBottomStackViewer().getScrollPosition()[0];
			scrollPosition[3] = getRightOrBottomStackViewer().getScrollPosition()[1];
		}
		return scrollPosition;
	}
	
	/**
	 * This operation gets the list of expanded paras in the Left or Top viewer.
	 * @return the list of expanded paras
	 */
	public Collection getExpandedParas() {
		// The left or top viewer must be set.
		return getLeftOrTopstackViewer().getExpandedParas();
	}

	/**
	 * This operation sets scroll positions of both panes.
	 * 
	 * @param scrollPosition
	 *            the leftOrTopStack and rightOrBottom scroll position array.
	 */
	public void setScrollPosition(final int[] scrollPosition) {
		
		// The array must hold at least six entries in the layout built by getScrollPosition,
		// otherwise ArrayIndexOutOfBoundsException is thrown. Slots 4 and 5 go to both panes, so
		// {10, 20, 50, 60, 30, 40} gives the left or top viewer {10, 20, 30, 40} and the right or
		// bottom viewer {50, 60, 30, 40}. A null array or an unset viewer is skipped.
		if (scrollPosition != null) {
			if (getLeftOrTopstackViewer() != null)
				getLeftOrTopstackViewer().setScrollPosition(new int[]{scrollPosition[0], scrollPosition[1], scrollPosition[4], scrollPosition[5] });
			if (getRightOrBottomStackViewer() != null)
				getRightOrBottomStackViewer().setScrollPosition(new int[]{scrollPosition[2], scrollPosition[3], scrollPosition[4], scrollPosition[5] });
		}
	}

	/**
	 * This operation scrolls to the tagged internal reference in the Left or Top viewer.
	 * @param internalReference	the internalReference
	 */
	public void scrollToInternalReference(final String internalReference) {
		// A null reference or an unset viewer is ignored.
		if (internalReference != null && getLeftOrTopstackViewer() != null) {
			getLeftOrTopstackViewer().scrollToInternalReference(internalReference);
		}
	}

	/**
	 * This operation makes the TDU headband visible in the Left or Top viewer.
	 */
	public void setTDUHeadbandVisible() {
		if (getLeftOrTopstackViewer() != null) {
			getLeftOrTopstackViewer().setTDUHeadbandVisible();
		}
	}
	
	/**
	 * Return is the viewer display the first manual or not
	 * @return boolean  if the first manual is displayed in FOCTViewer
	 */
	public boolean isFirstView() {
		return isFirstView;
	}

	/**
	 * This operation the boolean value for the first manual or not
	 * @param isFirstView  boolean value set isFirstView 
	 */
	public void setFirstView(final boolean isFirstView) {
		this.isFirstView = isFirstView;
	}

	/**
	 * This operation gets the Document to print
	 * @return the object can be a Topic object (Document Unit) or an URL (embedded media file)
	 */
	public Object getDocumentToPrint() {
		Object documentToPrint = null;
		// A displayed DU takes precedence over media. The DU and media flags come from viewer
		// state events, while displayedTopic comes from property changes, so the topic returned
		// can be null even when a DU is flagged. The result is null when neither flag applies, or
		// when media is flagged but the displayed object is not a URL.
		if (isDuDisplayed) {
			documentToPrint = displayedTopic;
		} else if (isMediaDisplayed && (getDisplayedObject() instanceof URL)) {
			documentToPrint = getDisplayedObject();
		} 
		return documentToPrint;
	}

	/**
	 * This operation gets the PDF Document to print
	 * @return the object can be a URL (embedded media PDF file)
	 */
	public Object getPDFDocumentToPrint() {
		Object documentToPrint = null;
		 // This applies the same media rule as getDocumentToPrint, without the DU case.
		 if (isMediaDisplayed && (getDisplayedObject() instanceof URL)) {
			documentToPrint = getDisplayedObject();
		}
		return documentToPrint;
	}
	
	/** displayed topic */
	ITopic displayedTopic;

	// PRQA S 1061 ++
	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
		// Other properties are ignored. The new value must be an ITopic or null, otherwise
		// ClassCastException is thrown.
		if ("displayedTopic".equals(propertyChangeEvent.getPropertyName())) {
			displayedTopic = (ITopic) propertyChangeEvent.getNewValue();
		}
	}

	// PRQA S 1061 --

	/**
	 * @see com.briviza.ops.ct.viewer.automata.IViewerAutomataStateListener#viewerStateChange(com.briviza.ops.ct.viewer.automata.ViewerAutomataStateEvent)
	 */
	public void viewerStateChange(final ViewerAutomataStateEvent event) {
		// if at least one state attribute has changed
		if (event.hasChanged()) {
			// we memorize the state image for printing
			setMediaDisplayed(event.isEmbeddedMediaDisplayed());
			// An event without a change keeps the previous flags.
			setDuDisplayed(event.isDuDisplayed());
		}
	}

	/**
	 * If an embedded media is displayed
	 */
	private boolean isMediaDisplayed = false;

	/**
	 * If a DU is displayed
	 */
	private boolean isDuDisplayed = false;

	/**
	 * Document unit helper
	 */
	IDocumentUnitHelper documentUnitHelper;

	/**
	 * A listener for layer selection change
	 */
	LayerChangeListener layerListener;

	/**
	 * Print action
	 */
	Action printAction;

	/**
	 * This operation sets the isMediaDisplayed.
	 * 
	 * @param isMediaDisplayed
	 *            the isMediaDisplayed to set
	 */
	public void setMediaDisplayed(final boolean isMediaDisplayed) {
		this.isMediaDisplayed = isMediaDisplayed;
	}

	/**
	 * This operation sets the isDuDisplayed.
	 * 
	 * @param isDuDisplayed
	 *            the isDuDisplayed to set
	 */
	public void setDuDisplayed(final boolean isDuDisplayed) {
		this.isDuDisplayed = isDuDisplayed;
	}

	/**
	 * This operation gets the documentUnitHelper.
	 * 
	 * @return the documentUnitHelper
	 */
	public IDocumentUnitHelper getDocumentUnitHelper() {
		return documentUnitHelper;
	}

	/**
	 * This operation sets the documentUnitHelper.
	 * 
	 * @param documentUnitHelper
	 *            the documentUnitHelper to set
	 */
	void setDocumentUnitHelper(final IDocumentUnitHelper documentUnitHelper) {
		this.documentUnitHelper = documentUnitHelper;
	}

	/**
	 * This operation sets the splitPane position within the viewer.
	 * 
	 * @param position
	 *            the position.
	 */
	public void setSplitPanePosition(final double position) {
		getSplitViewer().setPosition(position);
	}

	/**
	 * This operation sets the splitPane orientation within the viewer.
	 * 
	 * @param orientation
	 *            the orientation.
	 */
	public void setOrientation(final int orientation) {
		// The argument is not a JSplitPane constant. A value of 0 selects HORIZONTAL_SPLIT and any
		// other value selects VERTICAL_SPLIT. Swing defines VERTICAL_SPLIT as 0 and
		// HORIZONTAL_SPLIT as 1, so passing JSplitPane.VERTICAL_SPLIT here gives a horizontal
		// split.
		if (0 == orientation) {
			getSplitViewer().setOrientation(JSplitPane.HORIZONTAL_SPLIT);
		} else {
			getSplitViewer().setOrientation(JSplitPane.VERTICAL_SPLIT);
		}
	}

	/**
	 * Layer selection listener accessor
	 * @return a LayerChangeListener instance
	 */
	public LayerChangeListener getLayerListener() {
		return layerListener;
	}

	/**
	 * Layer selection listener setter
	 * @param layerListener
	 *            a LayerChangeListener instance
	 */
	public void setLayerListener(final LayerChangeListener layerListener) {
		this.layerListener = layerListener;
	}

	/**
	 * This operation sets consultation tool msn
	 * 
	 * @param consultationToolMsn
	 *            the consultation tool msn
	 */
	public void setConsultationToolMsn(final String consultationToolMsn) {
		// Only the left or top viewer receives the value, and it must be set.
		getLeftOrTopstackViewer().setConsultationToolMsn(consultationToolMsn);
	}

	/**
	 * Remove the highlight on all elements
	 */
	public void removeHighlight() {
		// All three layer actions and all three OS actions must be set and be LayerAction and
		// OSAction instances. Only the "highlightParameter" entry is removed from each non-null
		// parameter map. The left or top viewer then removes the highlight it displays.
		final LayerAction[] layerActions = new LayerAction[] { (LayerAction) getLayer1Action(),
				(LayerAction) getLayer2Action(), (LayerAction) getLayer3Action(), };
		for (int indexLayerAction = 0; indexLayerAction < layerActions.length; indexLayerAction++) {
			if (layerActions[indexLayerAction].getParameters() != null) {
				layerActions[indexLayerAction].getParameters().remove("highlightParameter");
			}
		}
		final OSAction[] osActions = new OSAction[] { (OSAction) getNosAction(), (OSAction) getMosAction(),
				(OSAction) getRosAction(), };
		for (int indexOSAction = 0; indexOSAction < osActions.length; indexOSAction++) {
			if (osActions[indexOSAction].getParameters() != null) {
				osActions[indexOSAction].getParameters().remove("highlightParameter");
			}
		}
		getLeftOrTopstackViewer().removeHighlight();
	}

	/**
	 * This operation sets the linearMode.
	 * 
	 * @param linearMode
	 *            the linearMode to set
	 */
	public void setLinearMode(final boolean linearMode) {
		getSplitViewer().setLinearMode(linearMode);
	}

	/**
	 * This operation sets the printAction.
	 * 
	 * @param printAction
	 *            the printAction to set
	 */
	public void setPrintAction(final Action printAction) {
		this.printAction = printAction;
	}

	/**
	 * This operation gets the printAction.
	 * 
	 * @return the printAction
	 */
	public Action getPrintAction() {
		return printAction;
	}

	/**
	 * This list is filled from outside the class. showOSButtons and repaintOSButtons both walk it,
	 * and repaintOSButtons needs every entry to be an OSToggleButton.
	 */
	public List<DefaultResourceJToggleButton> buttonsList = new ArrayList<DefaultResourceJToggleButton>();
	public ButtonGroup buttonGroup = new ButtonGroup();
	
	public ButtonGroup getButtonGroup() {
		return buttonGroup;
	}

	public void setButtonGroup(ButtonGroup buttonGroup) {
		this.buttonGroup = buttonGroup;
	}

	private static final Color darkGrey = new Color(89, 89, 89); // used for button background 
	private static final Color veryVeryLightGrey = new Color(213, 215, 217); // used for button background (unselected / Day)
	private static final Color veryLightGrey = new Color(192, 192, 192); // used for button background (selected/ Day)
	private static final Color lightGrey = new Color(166, 166, 166); // used for button background (selected/ night)
	private static final Color grey = new Color(128, 128, 128); // used for disabled button text and selection color
	private static final Color lightBlue = new Color(0, 153, 255); // used for selected button (Day)
	private static final Color cyan = new Color(58, 222, 230); // used for selected button (Night)
	public Action nosAction;
	public Action rosAction;
	public Action mosAction;
	public ButtonModel nosModel;
	public ButtonModel rosModel;
	public ButtonModel mosModel;
	public String selectedOS;



	public void repaintOSButtons(){
		// Every entry of buttonsList must be an OSToggleButton whose action is an OSAction,
		// otherwise ClassCastException is thrown. The list is declared with the wider
		// DefaultResourceJToggleButton type.
		List<OSToggleButton> buttonsList = (List) getButtonsList();
		// Colours depend on isDay, so setDay must run before a repaint for the new mode to show.
		// Enabled buttons are painted without the content area and disabled ones with it. The text
		// is reset from the action's OS id on every pass.
		for(OSToggleButton button : buttonsList) {
			// repaint button
				// if the button is enabled (no need strong color)
				if(button.isEnabled()) {
					button.setContentAreaFilled(false);
					button.setOpaque(true);
					button.setText(((OSAction) button.getAction()).getOSID());
					// selected button => strong color
					if(button.isSelected()) {
						// getActionCommand must not return null. A selected, enabled button whose
						// command is none of NOS, ROS or MOS keeps the colours it already had. A
						// selected NOS button uses greys. Selected ROS and MOS buttons use blue by
						// day and cyan by night, always with black text.
						if(button.getActionCommand().equals("NOS")){
							if(isDay){
								button.setBackground(veryLightGrey);
								button.setForeground(Color.BLACK);
							} else {
								button.setForeground(Color.WHITE);
								button.setBackground(lightGrey);
							}
						}
						if(button.getActionCommand().equals("ROS")){
							button.setForeground(Color.BLACK);
							if(isDay){
								button.setBackground(lightBlue);
							} else {
								button.setBackground(cyan);
							}
						}
						if(button.getActionCommand().equals("MOS")){
							button.setForeground(Color.BLACK);
							if(isDay){
								button.setBackground(lightBlue);
							} else {
								button.setBackground(cyan);
							}
						}
					// normal button => soft color 
					}
					else {
						if(isDay){
							button.setBackground(veryVeryLightGrey);
							button.setForeground(Color.BLACK);
						} else {
							button.setForeground(Color.WHITE);
							button.setBackground(darkGrey);
						}
					}
				} 
				// disable button => soft color
				else {
					button.setContentAreaFilled(true);
					button.setOpaque(true);
					button.setText(((OSAction) button.getAction()).getOSID());
					// selected button => strong color
					if(button.isSelected()) {
						// For disabled buttons the colours are also pushed into the button's UI
						// object: the select colour when selected, the disabled text colour
						// otherwise.
						if(isDay){
							button.setBackground(Color.WHITE);
							button.getCtToggleButtonUI().setSelectColor(lightGrey);
							button.setForeground(Color.WHITE);
						} else {
							button.setBackground(lightGrey);
							button.getCtToggleButtonUI().setSelectColor(grey);
							button.setForeground(lightGrey);
						}
					}
					// normal button => soft color 
					else {
						if(isDay){
							button.setForeground(darkGrey);
							button.getCtToggleButtonUI().setDisabledTextColor(darkGrey);
							button.setBackground(veryLightGrey);
						} else {
							button.setForeground(grey);
							button.getCtToggleButtonUI().setDisabledTextColor(grey);
							button.setBackground(darkGrey);
						}
					}
				}
		}	
	}
	/**
	 * @see com.briviza.ops.ct.viewer.ICTViewer#showOSButtons(boolean )
	 */
	public void showOSButtons(boolean show) {
		// This changes visibility only; enabled and selected states stay as they are.
		for(DefaultResourceJToggleButton button : getButtonsList()) {
			button.setVisible(show);
		}
	}

	public List<DefaultResourceJToggleButton> getButtonsList() {
		return this.buttonsList;
	}
	
	/**
	 * This operation gets the nos Action
	 * 
	 * @return the nosAction
	 */
	public Action getNosAction() {
		return nosAction;
	}

	/**
	 * This operation sets the nos Action
	 * 
	 * @param nosAction
	 *            the nosAction to set
	 */
	public void setNosAction(final Action nosAction) {
		this.nosAction = nosAction;
	}
	
	/**
	 * This operation gets the ros Action
	 * 
	 * @return the rosAction
	 */
	public Action getRosAction() {
		return rosAction;
	}

	/**
	 * This operation sets the ros Action
	 * 
	 * @param rosAction
	 *            the rosAction to set
	 */
	public void setRosAction(final Action rosAction) {
		this.rosAction = rosAction;
	}
	
	/**
	 * This operation gets the mos Action
	 * 
	 * @return the mosAction
	 */
	public Action getMosAction() {
		return mosAction;
	}

	/**
	 * This operation sets the mos Action
	 * 
	 * @param mosAction
	 *            the mosAction to set
	 */
	public void setMosAction(final Action mosAction) {
		this.mosAction = mosAction;
	}
	
	/**
	 * This operation gets the nos Model
	 * 
	 * @return the nosModel
	 */
	public ButtonModel getNosModel() {
		return nosModel;
	}

	/**
	 * This operation sets the nos Model
	 * 
	 * @param nosModel
	 *            the nosModel to set
	 */
	public void setNosModel(final ButtonModel nosModel) {
		this.nosModel = nosModel;
	}
	
	/**
	 * This operation gets the ros Model
	 * 
	 * @return the rosModel
	 */
	public ButtonModel getRosModel() {
		return rosModel;
	}

	/**
	 * This operation sets the ros Model
	 * 
	 * @param rosModel
	 *            the rosModel to set
	 */
	public void setRosModel(final ButtonModel rosModel) {
		this.rosModel = rosModel;
	}
	
	/**
	 * This operation gets the mos Model
	 * 
	 * @return the mosModel
	 */
	public ButtonModel getMosModel() {
		return mosModel;
	}

	/**
	 * This operation sets the mos Model
	 * 
	 * @param mosModel
	 *            the mosModel to set
	 */
	public void setMosModel(final ButtonModel mosModel) {
		this.mosModel = mosModel;
	}
	
	/**
	 * This operation gets the Selected OS
	 * 
	 * @return the selectedOS
	 */
	public String getSelectedOS() {
		return selectedOS;
	}
	
	/**
	 * This operation sets the selected OS
	 * 
	 * @param selectedOS
	 *            the selectedOS to set
	 */
	public void setSelectedOS(String selectedOS) {
		this.selectedOS = selectedOS;
	}

	/** ABB action. */
	Action abbAction;

	/** ABB model. */
	ButtonModel abbModel;

	/**
	 * Getter method for abb action
	 * @return the action
	 */
	public Action getABBAction() {
		return abbAction;
	}
	
	/**
	 * Setter method for abb action
	 * @param abbAction the action
	 */
	void setABBAction(final Action abbAction) {
		this.abbAction = abbAction;
	}
	
	/**
	 * Getter method for abb model
	 * @return the model
	 */
	public ButtonModel getABBModel() {
		return abbModel;
	}
	
	/**
	 * Setter method for abb model
	 * @param abbModel the model
	 */
	void setABBModel(final ButtonModel abbModel) {
		this.abbModel = abbModel;
	}
}
