package com.briviza.ops.ct.viewer;

import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.viewer.automata.IViewerAutomataFacade;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.impl.StackViewer;
import com.briviza.ops.ct.viewer.impl.CTViewerSplitViewer;
import com.briviza.ops.ct.viewer.impl.LayerManagerImpl;
import com.briviza.ops.ct.viewer.service.document.IDocumentUnitHelper;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;
import com.briviza.ops.shared.conf.gui.DefaultResourceJToggleButton;

import java.util.List;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;

/**
 * Viewer contract on top of IViewer. Most controls come as a pair: an Action for the behaviour and
 * a model holding the state of the button or combo box.
 */
public interface ICTViewer extends IViewer{
	
	/**
	 * Get the selected layer number
	 */
	public int getSelectedLayer();
	
	/**
	 * Select a new layer for display
	 */
	public void setSelectedLayer(int selectedLayer);
	
	
	/**
	 * Get the sub-topic action
	 */
	public Action getSubTopicAction();

	/**
	 * Get the sub-topic model
	 */
	public ComboBoxModel getSubTopicModel();
	
	/**
	 * Get the What-If action
	 */
	public Action getWhatIfAction(); 
 
	public ComboBoxModel getWhatIfModel(); // get the What-If model
	
	/**
	 * Pairs with getAssociatedEcamModel, as the What-If and sub-topic actions pair with their
	 * models.
	 */
	public Action getAssociatedEcamAction();

	public ComboBoxModel getAssociatedEcamModel(); // get the Associated Ecam model

	/**
	 * Get the action for selecting the display of the docno-string information
	 */
	public Action getDuInfoAction();
	
	/**
	 * Get the model of the button for selecting the display of the docno-string information
	 */
	public ButtonModel getDuInfoModel(); 
	
	/**
	 * Get the action for selecting the "Layer1"
	 */
	public Action getLayer1Action();
	
	/**
	 * Get the model of the button for selecting the "Layer1"
	 */
	public ButtonModel getLayer1Model();
	
	/**
	 * Get the action for selecting the "Layer2"
	 */
	public Action getLayer2Action();
	
	/**
	 * Get the model of the button for selecting the "Layer2"
	 */
	public ButtonModel getLayer2Model(); 

	/**
	 * Get the action for selecting the "Layer3"
	 */
	public Action getLayer3Action();
	
	/**
	 * Get the model of the button for selecting the "Layer3"
	 */
	public ButtonModel getLayer3Model();

	/**
	 * Get the action for expanding all paragraphs of a DU
	 */
	public Action getExpandAllParagraphAction();
	
	/**
	 * Get the model for the button expanding all paragraphs of a DU
	 */
	public ButtonModel getExpandAllParagraphModel();
	
	/**
	 * Get the action for collapsing all paragraphs of a DU
	 */
	public Action getCollapseAllParagraphAction();
	
	/**
	 * Get the model for the button collapsing all paragraphs of a DU
	 */
	public ButtonModel getCollapseAllParagraphModel();
	
	/**
	 * Get the action for revision marks
	 */
	public Action getRevisionMarksAction();
	
	/**
	 * Get the model for revision marks
	 */
	public ButtonModel getRevisionMarksModel();

	/**
	 * Get the action for CRM
	 */
	public Action getCRMAction();
	
	/**
	 * Get the model for CRM
	 */
	public ButtonModel getCRMModel();
	
	/**
	 * One menu name for each of the three combo-box controls: What-If, associated Ecam and
	 * sub-topic.
	 */
	public String getWhatIfMenuName(); 
	
	public String getAssociatedEcamMenuName();
	
	public String getSubTopicMenuName();
	
	/**
	 * Get the viewer automata facade.
	 */
	public IViewerAutomataFacade getViewerAutomataFacade();

	/**
	 * The displayed object.
	 */
	public Object getDisplayedObject();
	
	/**
	 * The last displayed IElement.
	 */
	public IElement getLastDisplayedElement();

	public StackViewer getRightOrBottomStackViewer();

	public StackViewer getLeftOrTopstackViewer();
	
	public boolean isHighlightEnabled();
	
	public void setHighlightEnabled(final boolean enabled);
	
	public int getDividerPosition();
	
	/**
	 * Two overloads: an int position or a double proportion. A literal such as 1 picks this one,
	 * and 0.5 picks the next.
	 */
	public void restoreSplitPosition(final int position);
	
	public void restoreSplitPosition(final double proportionnalLocation);
	
	public void ctHome();
	
	public void disableItemFeatures();
	
	public void loadFeatures();

	public void saveFeatures();

	public boolean isSplitPaneEnableUserResize();

	public LayerManagerImpl getLayerManager();

	public boolean isDay();

	public Object getDocumentToPrint();

	public Object getPDFDocumentToPrint();

	public void stopAudio();
	
	/**
	 * Get the DocumentUnitHelper
	 *
	 * @return helper Helper to navigate in a services tree with documentUnit
	 */
	public IDocumentUnitHelper getDocumentUnitHelper();
	
	/**
	 * Set the position of the Viewer splitPane
	 *
	 * @param splitPanePercentPosition double
	 */
	public void setSplitPanePosition(double splitPanePercentPosition);

	public void setOrientation(int orientation);

	/**
	 * Set the current tool and MSN
	 * @param strToolMsn
	 */
	@Override
	public void setConsultationToolMsn(String strToolMsn);

	public CTViewerSplitViewer getSplitViewer();
	
	/**
	 * Save the notes.
	 */
	public void saveNotes();
	
	/* OS */
	public Action getNosAction();
	
	/**
	 * The three OS actions and models have setters, so callers can replace what the getters
	 * return.
	 */
	public void setNosAction(Action nosAction);
	
	public Action getRosAction();
	
	public void setRosAction(Action rosAction);
	
	public Action getMosAction();
	
	public void setMosAction(Action mosAction);
	
	public ButtonModel getNosModel();
	
	public void setNosModel(ButtonModel nosModel);
	
	public ButtonModel getRosModel();
	
	public void setRosModel(ButtonModel rosModel);
	
	public ButtonModel getMosModel();
	
	public void setMosModel(ButtonModel mosModel);

	public List<DefaultResourceJToggleButton> getButtonsList();

	public void repaintOSButtons();

	public void showOSButtons(boolean bShow);

	public ButtonGroup getButtonGroup();

	public void setButtonGroup(ButtonGroup buttonGroup);

	/**
	 * The selected OS and the selected sub-topic are both passed as plain Strings.
	 */
	public String getSelectedOS();

	public void setSelectedOS(String selectedOS);
	
	public String getSelectedSubTopic();
	
	public void setSelectedSubTopic(String selectedSubtopic);

	public Action getABBAction();

	public ButtonModel getABBModel();

	public FSHTMLViewer getFshtmlViewer();
}
