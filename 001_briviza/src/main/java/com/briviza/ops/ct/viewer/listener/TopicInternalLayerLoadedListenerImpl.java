/*
 * Refreshes the viewer's controls after a topic layer has loaded, using the new layer's metadata.
 * update reads the layer metadata and the event parameters, then splits the work. Layer and OS
 * button states, layer-div pruning and liminary-page filtering are queued on the Swing event
 * thread. The sub-topic, what-if, associated ECAM and paragraph controls are refreshed on the
 * calling thread, with the model clears forced onto the event thread. The viewer, and optionally
 * the service, must be injected through setters before update runs, and the two default names fill
 * in blank titles. When metadata is absent, every layer-dependent control is disabled instead.
 */
package com.briviza.ops.ct.viewer.listener;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.applicationsession.FoctUtilities;
import com.briviza.ops.ct.domain.document.ILayerMetadata;
import com.briviza.ops.ct.domain.document.impl.SubTopicImpl;
import com.briviza.ops.ct.domain.document.impl.WhatIfImpl;
import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.dispatch.impl.DispatchAssessmentImpl;
import com.briviza.ops.ct.viewer.ICTViewer;
import com.briviza.ops.ct.viewer.action.AssociatedEcamAction;
import com.briviza.ops.ct.viewer.action.CollapseAllParagraphAction;
import com.briviza.ops.ct.viewer.action.ExpandAllParagraphAction;
import com.briviza.ops.ct.viewer.action.LayerAction;
import com.briviza.ops.ct.viewer.action.OSAction;
import com.briviza.ops.ct.viewer.action.SubTopicAction;
import com.briviza.ops.ct.viewer.action.WhatIfAction;
import com.briviza.ops.ct.viewer.api.topic.EventTopicInternalLayerLoaded;
import com.briviza.ops.ct.viewer.api.topic.ITopicInternalLayerLoadedListener;
import com.briviza.ops.ct.viewer.common.reporting.CommonViewerLoggerTracer;
import com.briviza.ops.ct.viewer.model.AssociatedEcamModel;
import com.briviza.ops.ct.viewer.model.SubTopicModel;
import com.briviza.ops.ct.viewer.model.WhatIfModel;
import com.briviza.ops.ct.viewer.service.document.impl.DocumentUnitHelperImpl;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;
import com.briviza.ops.shared.navtree.navigation.mixed.NavigationTreeModel;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.help.HelpBroker;
import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TopicInternalLayerLoadedListenerImpl implements ITopicInternalLayerLoadedListener {

	/**
	 * Help state is only stored and exposed through accessors; nothing else in this class reads
	 * it.
	 */
	private boolean ctHelpActive;
	private HelpBroker ctHelpBroker;
	private ICTViewer ctViewer;
	/**
	 * Title given to sub-topics that arrive with a null or empty title, both in the combo model
	 * and in the navigation tree.
	 */
	private String defaultSubTopicName;
	/**
	 * Title given to what-ifs and also to dispatch assessments whose title is null or empty.
	 */
	private String defaultWhatIfName;
	/**
	 * Optional; when null, the associated ECAM list is only cleared and its action keeps its
	 * previous enabled state.
	 */
	private ICtService service;

	/**
	 * The viewer and service are not set here; setCtViewer must be called before update, because
	 * update dereferences the viewer on every path.
	 */
	public TopicInternalLayerLoadedListenerImpl(String defaultSubTopicName, String defaultWhatIfName, HelpBroker ctHelpBroker, boolean ctHelpActive) {
		setDefaultSubTopicName(defaultSubTopicName);
		setDefaultWhatIfName(defaultWhatIfName);
		setCtHelpBroker(ctHelpBroker);
		setCtHelpActive(ctHelpActive);
	}

	public HelpBroker getCtHelpBroker() {
		return ctHelpBroker;
	}

	public ICTViewer getCtViewer() {
		return ctViewer;
	}

	@Override
	public String getFeature() {
		return "topicInternalLayerLoadedFeature";
	}

	public boolean isCtHelpActive() {
		return ctHelpActive;
	}

	public void setCtHelpActive(boolean b) {
		ctHelpActive = b;
	}

	public void setCtHelpBroker(HelpBroker ctHelpBroker) {
		this.ctHelpBroker = ctHelpBroker;
	}

	public void setCtService(ICtService service) {
		this.service = service;
	}

	public void setCtViewer(ICTViewer v) {
		this.ctViewer = v;
	}

	@Override
	public void update(EventTopicInternalLayerLoaded eTopicLayerLoaded) {
		// Logs a minute:second:millisecond stamp so the start can be compared with the CV3008
		// stamp written once scrolling is done.
		CommonViewerLoggerTracer.getInstance().info("CV3007",
				new Object[] { Calendar.getInstance().get(Calendar.MINUTE) + ":" + Calendar.getInstance().get(Calendar.SECOND) + ":"
						+ Calendar.getInstance().get(Calendar.MILLISECOND) });
		ILayerMetadata layerMetadata = eTopicLayerLoaded.getLayerMetadata();
		final ICTViewer viewer = getCtViewer();
		// Three flags in NOS, ROS, MOS order, computed before any branching because the queued
		// Runnable reads them; null only when there is no metadata, and then the Runnable is never
		// queued.
		final Boolean[] availableOS = layerMetadata != null ? getavailableOS(layerMetadata.getOS()) : null;

		if (layerMetadata != null) {
			Map<String, Object> parameters = eTopicLayerLoaded.getParameters();
			// Without the layer availability entry only saveFeatures runs, so the current control
			// states are kept.
			if (parameters != null && parameters.containsKey("layersAvailabilityParameter")) {
				// Controls are fetched on the calling thread and captured as finals for use both
				// in the queued Runnable and in the code after it.
				final SubTopicAction subTopicAction = (SubTopicAction) viewer.getSubTopicAction();
				final WhatIfAction whatIfAction = (WhatIfAction) viewer.getWhatIfAction();
				final AssociatedEcamAction associatedEcamAction = (AssociatedEcamAction) viewer.getAssociatedEcamAction();
				final ButtonModel duInfoModel = viewer.getDuInfoModel();
				final ButtonModel crmModel = viewer.getCRMModel();
				final ButtonModel revisionMarksModel = viewer.getRevisionMarksModel();
				final ExpandAllParagraphAction expandAllParagraphAction = (ExpandAllParagraphAction) viewer.getExpandAllParagraphAction();
				final CollapseAllParagraphAction collapseAllParagraphAction = (CollapseAllParagraphAction) viewer.getCollapseAllParagraphAction();
				final ButtonModel abbModel = viewer.getABBModel();

				// Queued rather than run inline so the button-model changes happen on the event
				// thread; it may therefore run after the rest of update has finished.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						boolean[] layersAvailability = (boolean[]) parameters.get("layersAvailabilityParameter");
						// The turned-over layer arrives as a String and is parsed here; a missing
						// or non-numeric value throws NumberFormatException inside the Runnable.
						int layerTurnedOver = Integer.parseInt((String) parameters.get("layerTurnedOverParameter"));
						ButtonModel[] layerModels = new ButtonModel[] { viewer.getLayer1Model(), viewer.getLayer2Model(), viewer.getLayer3Model() };
						LayerAction[] layerActions = new LayerAction[] { (LayerAction) viewer.getLayer1Action(), (LayerAction) viewer.getLayer2Action(),
								(LayerAction) viewer.getLayer3Action() };
						ButtonModel layer1Model = viewer.getLayer1Model();
						ButtonModel layer2Model = viewer.getLayer2Model();
						ButtonModel layer3Model = viewer.getLayer3Model();
						OSAction nosAction = (OSAction) viewer.getNosAction();
						FSHTMLViewer fsViewerMaster = nosAction.getFSViewerMaster();
						ButtonModel[] osModels = new ButtonModel[] { viewer.getNosModel(), viewer.getRosModel(), viewer.getMosModel() };
						OSAction[] osActions = new OSAction[] { (OSAction) viewer.getNosAction(), (OSAction) viewer.getRosAction(),
								(OSAction) viewer.getMosAction() };
						// Clearing the group first lets the OS loop below reselect only the button
						// that matches the viewer's selected OS.
						getCtViewer().getButtonGroup().clearSelection();
						// With no OS chosen yet, NOS becomes the default. If the metadata marks
						// NOS available, layer availability is recomputed for NOS instead of being
						// taken from the event parameters.
						if (getCtViewer().getSelectedOS() == null) {
							getCtViewer().setSelectedOS("NOS");
							if (nosAction != null) {
								if (availableOS[0]) {
									DocumentUnitHelperImpl documentUnitHelper = (DocumentUnitHelperImpl) ((OSAction) viewer.getNosAction())
											.getTopicViewer().getDocumentUnitHelper();
									layersAvailability = ((OSAction) viewer.getNosAction()).getLayersAvailabality(documentUnitHelper,
											"NOS");
								}

							}
						}
						int selectedLayerDefault = 1;
						// Index k maps to layer k+1, and only enabled layer actions receive the
						// event parameters. For availability {true, false, true}, layers 1 and 3
						// are enabled and layer 2 is disabled.
						for (int k = 0; k < layersAvailability.length; k++) {
							boolean b = layersAvailability[k];
							if (b) {
								layerActions[k].setParameters(parameters);
							}
							layerModels[k].setEnabled(b);
							layerActions[k].setEnabled(b);
						}
						// Deselects every other layer button unless the viewer's selected layer
						// still points at it. Example: layerTurnedOver 2 with selected layer 3
						// clears layer 1 but keeps layer 3; with layerTurnedOver 1, a selected
						// layer of 0 also keeps layer 2.
						if (layerTurnedOver == 1) {
							if (layer2Model.isSelected()) {
								if (!(getCtViewer().getSelectedLayer() == 0 || getCtViewer().getSelectedLayer() == 2)) {
									layer2Model.setSelected(false);
								}
							}
							if (layer3Model.isSelected()) {
								if (!(getCtViewer().getSelectedLayer() == 3)) {
									layer3Model.setSelected(false);
								}
							}
						} else if (layerTurnedOver == 2) {
							if (layer1Model.isSelected()) {
								if (!(getCtViewer().getSelectedLayer() == 1)) {
									layer1Model.setSelected(false);
								}
							}
							if (layer3Model.isSelected()) {
								if (!(getCtViewer().getSelectedLayer() == 3)) {
									layer3Model.setSelected(false);
								}
							}
						} else if (layerTurnedOver == 3) {
							if (layer1Model.isSelected()) {
								if (!(getCtViewer().getSelectedLayer() == 1)) {
									layer1Model.setSelected(false);
								}
							}
							if (layer2Model.isSelected()) {
								if (!(getCtViewer().getSelectedLayer() == 2)) {
									layer2Model.setSelected(false);
								}
							}
						}
						String opstd = FoctSession.getCurrentSession().getOpstd();
						int osCounter = 0;
						for (int k = 0; k < availableOS.length; k++) {
							boolean b = availableOS[k];
							// Any operating standard other than "1" disables all three OS buttons,
							// while a null standard leaves the metadata flags in force.
							if (opstd != null && !opstd.equals("1")) {
								b = false;
							}
							osModels[k].setEnabled(b);
							osActions[k].setEnabled(b);
							if (b) {
								osActions[k].setParameters(parameters);
							}
							// The button whose OS id matches the selected OS, ignoring case, is
							// reselected even if it was just disabled.
							if (osActions[k].getOSID().equalsIgnoreCase(getCtViewer().getSelectedOS())) {
								osActions[k].getModel().setSelected(true);
							}
						}
						String filepath = fsViewerMaster.getFilepath();
						// Only the file name is tested, so a master viewer with no file yields ""
						// and takes the ordinary-document path.
						String fileName = filepath == null ? "" : new File(filepath).getName();
						// For ordinary documents, the rendered page is pruned to the divs of the
						// selected OS and layer, e.g. "layer2" when layer 2 is selected; files
						// with the liminary prefixes are excluded.
						if (fileName != null
								&& !fileName.startsWith("lom")
								&& !fileName.startsWith("ledu")
								&& !fileName.startsWith("letr")
								&& !fileName.startsWith("leodu")
								&& !fileName.startsWith("soh")
								&& !fileName.startsWith("summary_of_highlights")) {
							fsViewerMaster.getViewerService().removeOSLayerDivs(getCtViewer().getSelectedOS(),
									"layer" + getCtViewer().getSelectedLayer());
						}

						// Liminary pages are filtered by the event's effectivity group ids, except
						// in AFM mode.
						if (!FoctSession.getCurrentSession().isAfmMode() && fileName != null
								&& (fileName.startsWith("lom") || fileName.startsWith("ledu") || fileName.startsWith("letr")
										|| fileName.startsWith("leodu") || fileName.startsWith("soh") || fileName.startsWith("summary_of_highlights"))) {
							Collection<String> collection = (Collection<String>) parameters
									.get("effectivityGroupIds");
							fsViewerMaster.getViewerService().filterLiminaryPages(collection);
						}
						// Summary-of-highlights pages also get their topic links filtered, in AFM
						// mode as well.
						if (fileName != null && (fileName.startsWith("soh") || fileName.startsWith("summary_of_highlights"))) {
							fsViewerMaster.getViewerService().filterSOHForTopicLinks();
						}

						ctViewer.repaintOSButtons();
						// Scrolling is deferred through FoctUtilities.post so it follows the
						// button and page updates above; the CV3008 stamp closes the timing
						// started by CV3007.
						FoctUtilities.post(new Runnable() {
							@Override
							public void run() {
								getCtViewer().scrollToInternalReference(getCtViewer().getSelectedSubTopic());
								CommonViewerLoggerTracer.getInstance().info(
										"CV3008",
										new Object[] { Calendar.getInstance().get(Calendar.MINUTE) + ":"
												+ Calendar.getInstance().get(Calendar.SECOND) + ":"
												+ Calendar.getInstance().get(Calendar.MILLISECOND) });
							}
						});
					};
				});

				// Read before clearSubTopic rebuilds the list, so this anchor can be restored
				// afterwards.
				final String inchorSubTopic = getCtViewer().getSelectedSubTopic();
				duInfoModel.setEnabled(true);
				crmModel.setEnabled(true);
				revisionMarksModel.setEnabled(true);
				abbModel.setEnabled(true);

				List<SubTopicImpl> subTopics = layerMetadata.getSubTopics();
				// The sub-topic model is reset even when the new layer has none, leaving only the
				// menu-name entry.
				clearSubTopic();
				if ((subTopics != null) && (!subTopics.isEmpty())) {
					updateSubTopic(subTopics);
					DefaultMutableTreeNode topicNode = (DefaultMutableTreeNode) eTopicLayerLoaded.getParameters().get("topicNode");
					DefaultTreeModel treeModel = (DefaultTreeModel) parameters.get("treeModel");
					if (topicNode != null) {
						// Removes every child except note nodes; i is decremented after a removal
						// so the child that shifts into slot i is not skipped.
						for (int i = 0; i < topicNode.getChildCount(); i++) {
							DefaultMutableTreeNode child = (DefaultMutableTreeNode) topicNode.getChildAt(i);
							if (child == null) {
								continue;
							}
							if(child.getUserObject() instanceof INoteOriginal){
								continue;
							}
							topicNode.remove(i);
							i--;
						}
						SubTopicImpl subTopic;
						// Sub-topic nodes are inserted at indexes 0 to n-1, so they come before
						// the kept note nodes. For example, children [note] plus two sub-topics
						// give [sub1, sub2, note].
						for (int k = 0; k < subTopics.size(); k++) {
							subTopic = subTopics.get(k);
							if (subTopic.getTitle() == null || subTopic.getTitle().length() == 0) {
								subTopic.setTitle(getDefaultSubTopicName());
							}
							treeModel.insertNodeInto(new DefaultMutableTreeNode(subTopic), topicNode, k);
						}
						// After the reload, each listener that is a NavigationTreeModel is told to
						// select the topic node again.
						if (treeModel != null) {
							treeModel.reload(topicNode);
							TreeModelListener[] treeModelListeners = treeModel.getTreeModelListeners();
							for (TreeModelListener treeModelListener : treeModelListeners) {
								if (treeModelListener instanceof NavigationTreeModel) {
									NavigationTreeModel model = (NavigationTreeModel) treeModelListener;
									model.getNavTreeFacade().setSelectedNode(topicNode);
								}
							}
						}
						// This session flag is set only when a topic node was supplied.
						FoctSession.getCurrentSession().setFromTopicInternalLayer(true);
						// Restoring the anchor is queued so it runs after the tree reload and the
						// model changes have been handled on the event thread.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								if (inchorSubTopic != null) {
									getCtViewer().setSelectedSubTopic(inchorSubTopic);
									getCtViewer().scrollToInternalReference(getCtViewer().getSelectedSubTopic());
								}
							}
						});
					}
					// Enabled whenever sub-topics exist, even if no topic node was supplied.
					subTopicAction.setEnabled(true);
				} else {
					subTopicAction.setEnabled(false);
				}

				List<WhatIfImpl> whatifs = layerMetadata.getWhatifs();
				// The what-if model is cleared on the event thread, blocking until done when
				// called from another thread. An interrupt is ignored and a failure is only logged
				// at debug level; the new items are still added afterwards.
				if (SwingUtilities.isEventDispatchThread()) {
					clearWhatIf();
				} else {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								clearWhatIf();
							}
						});
					} catch (InterruptedException e) {
					} catch (InvocationTargetException e) {
						CommonViewerLoggerTracer.getInstance().debug(e.getMessage(), null);
					}
				}
				// New what-ifs are appended after the menu-name entry left by clearWhatIf, from
				// the calling thread.
				if (whatifs != null && !whatifs.isEmpty()) {
					updateWhatIf(whatifs);
					whatIfAction.setEnabled(true);
				} else {
					whatIfAction.setEnabled(false);
				}
				// The associated ECAM model gets the same event-thread clear.
				if (SwingUtilities.isEventDispatchThread()) {
					clearAssociatedEcam();
				} else {
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							@Override
							public void run() {
								clearAssociatedEcam();
							}
						});
					} catch (InterruptedException e) {
					} catch (InvocationTargetException e) {
						CommonViewerLoggerTracer.getInstance().debug(e.getMessage(), null);
					}
				}
				// The ECAM action is enabled only when the selected topic maps to a dispatch item
				// with at least one assessment; a missing item or an empty list disables it.
				if (parameters.containsKey("topicKeySelectedParameter")) {
					if (service != null) {
						IDispatchItem dispatchItem = service
								.getDispatchItemFromTopic((String) parameters.get("topicKeySelectedParameter"));
						if (dispatchItem == null) {
							associatedEcamAction.setEnabled(false);
						} else {
							List<DispatchAssessmentImpl> dispatchAssessments = dispatchItem.getDispatchAssessments();
							if (dispatchAssessments == null || dispatchAssessments.isEmpty()) {
								associatedEcamAction.setEnabled(false);
							} else {
								updateAssociatedEcam(dispatchAssessments);
								associatedEcamAction.setEnabled(true);
							}
						}
					}
				}
				List paragraphs = layerMetadata.getParagraphs();
				// Expand and collapse, both the actions and their models, follow whether the layer
				// has any paragraphs.
				if (paragraphs == null || paragraphs.isEmpty()) {
					expandAllParagraphAction.setEnabled(false);
					expandAllParagraphAction.getModel().setEnabled(false);
					collapseAllParagraphAction.setEnabled(false);
					collapseAllParagraphAction.getModel().setEnabled(false);
				} else {
					expandAllParagraphAction.setEnabled(true);
					expandAllParagraphAction.getModel().setEnabled(true);
					collapseAllParagraphAction.setEnabled(true);
					collapseAllParagraphAction.getModel().setEnabled(true);
				}
			}
			// Runs whether or not the availability parameter was present.
			ctViewer.saveFeatures();
		} else {
			// No metadata: every layer-dependent action and model is disabled, while the OS
			// buttons are left untouched.
			viewer.getDuInfoAction().setEnabled(false);
			viewer.getDuInfoModel().setEnabled(false);
			viewer.getCRMModel().setEnabled(false);
			viewer.getRevisionMarksModel().setEnabled(false);
			viewer.getExpandAllParagraphAction().setEnabled(false);
			viewer.getExpandAllParagraphModel().setEnabled(false);
			viewer.getCollapseAllParagraphAction().setEnabled(false);
			viewer.getCollapseAllParagraphModel().setEnabled(false);
			viewer.getLayer1Action().setEnabled(false);
			viewer.getLayer1Model().setEnabled(false);
			viewer.getLayer2Action().setEnabled(false);
			viewer.getLayer2Model().setEnabled(false);
			viewer.getLayer3Action().setEnabled(false);
			viewer.getLayer3Model().setEnabled(false);
			viewer.getSubTopicAction().setEnabled(false);
			viewer.getWhatIfAction().setEnabled(false);
			viewer.getAssociatedEcamAction().setEnabled(false);
			viewer.getABBModel().setEnabled(false);
			ctViewer.saveFeatures();
		}
	}

	/**
	 * Resets the model to a single placeholder entry, the viewer's menu name, so later additions
	 * follow it; the sub-topic and what-if clears below work the same way.
	 */
	private void clearAssociatedEcam() {
		AssociatedEcamModel associatedEcamModel = (AssociatedEcamModel) getCtViewer().getAssociatedEcamModel();
		associatedEcamModel.removeAllElements();
		associatedEcamModel.addElement(getCtViewer().getAssociatedEcamMenuName());
	}

	private void clearSubTopic() {
		SubTopicModel subTopicModel = (SubTopicModel) getCtViewer().getSubTopicModel();
		subTopicModel.removeAllElements();
		subTopicModel.addElement(getCtViewer().getSubTopicMenuName());
	}

	private void clearWhatIf() {
		WhatIfModel whatIfModel = (WhatIfModel) getCtViewer().getWhatIfModel();
		whatIfModel.removeAllElements();
		whatIfModel.addElement(getCtViewer().getWhatIfMenuName());
	}

	private String getDefaultSubTopicName() {
		return defaultSubTopicName;
	}

	private String getDefaultWhatIfName() {
		return defaultWhatIfName;
	}

	private void setDefaultSubTopicName(String s) {
		defaultSubTopicName = s;
	}

	private void setDefaultWhatIfName(String s) {
		defaultWhatIfName = s;
	}

	/**
	 * Appends each assessment after the placeholder and gives untitled ones the default what-if
	 * name; the title is changed on the assessment object itself.
	 */
	private void updateAssociatedEcam(List<DispatchAssessmentImpl> dispatchAssessments) {
		AssociatedEcamModel associatedEcamModel = (AssociatedEcamModel) getCtViewer().getAssociatedEcamModel();
		DispatchAssessmentImpl da;
		for (Object object : dispatchAssessments) {
			da = (DispatchAssessmentImpl) object;
			if (da.getTitle() == null || da.getTitle().length() == 0) {
				da.setTitle(getDefaultWhatIfName());
			}
			associatedEcamModel.addElement(da);
		}
	}

	/**
	 * Replaces empty titles in place with the default sub-topic name, so the tree nodes built
	 * later from the same objects show that title too.
	 */
	private void updateSubTopic(List<SubTopicImpl> subtopics) {
		SubTopicModel subTopicModel = (SubTopicModel) getCtViewer().getSubTopicModel();
		SubTopicImpl st;
		for (Object object : subtopics) {
			st = (SubTopicImpl) object;
			if (st.getTitle() == null || st.getTitle().length() == 0) {
				st.setTitle(getDefaultSubTopicName());
			}
			subTopicModel.addElement(st);
		}
	}

	private void updateWhatIf(List<WhatIfImpl> whatifs) {
		WhatIfModel whatIfModel = (WhatIfModel) getCtViewer().getWhatIfModel();
		WhatIfImpl wi;
		for (Object object : whatifs) {
			wi = (WhatIfImpl) object;
			if (wi.getTitle() == null || wi.getTitle().length() == 0) {
				wi.setTitle(getDefaultWhatIfName());
			}
			whatIfModel.addElement(wi);
		}
	}

	/**
	 * Maps the first three characters of os to NOS, ROS and MOS availability, in that order; "101"
	 * gives {true, false, true}. os must have at least three characters: a shorter string throws
	 * StringIndexOutOfBoundsException and null throws NullPointerException.
	 */
	public Boolean[] getavailableOS(String os) {
		Boolean[] result = new Boolean[3];
		for (int k = 0; k < result.length; k++) {
			// "0" marks an unavailable OS, anything else is available
			if ("0".equalsIgnoreCase(os.substring(k, k + 1))) {
				result[k] = false;
			} else {
				result[k] = true;
			}
		}
		return result;
	}

}
