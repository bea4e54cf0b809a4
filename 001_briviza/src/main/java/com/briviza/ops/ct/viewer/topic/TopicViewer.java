package com.briviza.ops.ct.viewer.topic;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.domain.document.ILayerMetadata;
import com.briviza.ops.ct.domain.library.IReadableManual;
import com.briviza.ops.ct.io.MimeType;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.IEmbeddedMediaViewerListener;
import com.briviza.ops.ct.viewer.api.document.externalapplication.IExternalApplicationViewerListener;
import com.briviza.ops.ct.viewer.api.document.performance.IPerformanceViewerListener;
import com.briviza.ops.ct.viewer.api.document.unanchored.IUnanchoredViewerListener;
import com.briviza.ops.ct.viewer.api.topic.ITopicInternalLayerLoadedListener;
import com.briviza.ops.ct.viewer.common.IDuWithDispatchConditionSelectedListener;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.common.impl.StackViewer;
import com.briviza.ops.ct.viewer.service.document.IDocumentUnitHelper;
import com.briviza.ops.ct.viewer.topic.impl.EmbeddedMediaViewerEmitter;
import com.briviza.ops.ct.viewer.topic.impl.ExternalApplicationViewerEmitter;
import com.briviza.ops.ct.viewer.topic.impl.PerformanceViewerEmitter;
import com.briviza.ops.ct.viewer.topic.impl.TopicInternalLayerLoadedEmitterImpl;
import com.briviza.ops.ct.viewer.topic.impl.UnanchoredViewerEmitter;
import com.briviza.ops.ct.viewer.topic.reporting.TopicViewerLoggerTracer;
import com.briviza.ops.ct.viewer.topic.reporting.TopicViewerResource;
import com.briviza.ops.shared.conf.gui.UserMessageManager;
import com.briviza.ops.shared.event.PropertyChangeEmitter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Manages loading of topic, and calls the views needed to load a document.
 */
public class TopicViewer implements IViewer, PropertyChangeEmitter {
	/**
	 * The viewer that supports display of files which mime type is not
	 * specific, or that cannot be passed as an argument of the view method
	 */
	StackViewer stackviewer;
	/**
	 * The listener for the dispatch condition as we want to act on it in this
	 * viewer each time it is modified
	 */
	IDuWithDispatchConditionSelectedListener dispatchConditionListener;

	private List features;
	private IDocumentUnitHelper documentUnitHelper;
	private ILayerMetadata layerMetadata;
	/** The manuals the topic shown is read from, the newest (an INCR) first. */
	private List readableManuals;
	private TopicInternalLayerLoadedEmitterImpl topicInternalLayerLoadedEmitter;
	private EmbeddedMediaViewerEmitter embeddedMediaViewerEmitter;
	private ExternalApplicationViewerEmitter externalApplicationViewerEmitter;
	private PerformanceViewerEmitter performanceViewerEmitter;
	private UnanchoredViewerEmitter unanchoredViewerEmitter;

	/**
	 * Default constructor.
	 */
	public TopicViewer() {
		super();
		// The stack viewer is created eagerly, so the GUI component exists before the first view
		// call.
		getStackViewer();
	}

	/**
	 * sets the listener for the dispatch condition as we want to act on it in
	 * this viewer each time it is modified
	 * 
	 * @param listener
	 *            IDuWithDispatchConditionSelectedListener the listener for the
	 *            dispatch condition as we want to act on it in this viewer each
	 *            time it is modified
	 */
	public void setDuWithDispatchConditionSelectedListener(IDuWithDispatchConditionSelectedListener listener) {
		this.dispatchConditionListener = listener;
	}

	/**
	 * gets the listener the dispatch condition as we want to act on it in this
	 * viewer each time it is modified
	 * 
	 * @return IDuWithDispatchConditionSelectedListener
	 */
	public IDuWithDispatchConditionSelectedListener getDuWithDispatchConditionSelectedListener() {
		return dispatchConditionListener;
	}

	/**
	 * gets the viewer that supports display of files which mime type is not
	 * specific, or that cannot be passed as an argument of the view method
	 * 
	 * @return the viewer that supports display of files which mime type is not
	 *         specific, or that cannot be passed as an argument of the view
	 *         method
	 */
	public StackViewer getStackViewer() {
		if (stackviewer == null) {
			stackviewer = new StackViewer();

		}
		return stackviewer;
	}

	/**
	 * delegates JComponent handling to the stackviewer.
	 * 
	 * @see com.briviza.ops.ct.viewer.common.IViewer#getGUIComponent()
	 */
	public JComponent getGUIComponent() {
		return getStackViewer().getGUIComponent();
	}

	/**
	 * delegates cleaning to the stackviewer.
	 * 
	 * @see com.briviza.ops.ct.viewer.common.IViewer#clean()
	 */
	public void clean() {
		getStackViewer().clean();

	}

	/**
	 * 
	 * @see com.briviza.ops.ct.viewer.common.IViewer#view(java.lang.Object, java.util.Map)
	 */
	public void view(Object obj, Map params) throws ViewerException {
		// Unsupported objects are ignored silently rather than rejected.
		if (!isSupported(obj)) {
			return;
		}
		IDispatchCondition dispatchCondition = null;
		try {
			// If the previewed object is a picture or a fragment declaration it is handle by the stackViewer
			if (isEmbedded(obj)) {
				// Embedded URLs bypass topic handling entirely. No displayed-topic event is fired
				// and params are not modified.
				getStackViewer().view(obj, params);
				return;
			}

			int layerSelected = 0;
			String extension = "";

			ITopic topic = (ITopic) obj;

			// Notify the other viewers who need to know what the current
			// displayed conf item is
			firePropertyChange(new PropertyChangeEvent(this, DISPLAYED_TOPIC_PROPERTY, null, topic));

			URL urlHtmlFile = null;
			ICtService service = (params != null) ? (ICtService) params.get("ct_service") : null;
			Object[] dcList = (params != null) ? (Object[]) params.get("dcListModel") : null;
			if ((service != null) && (dcList != null)) {
				IDispatchItem item = service.getDispatchItemFromTopic(topic.getKey());
				if (item != null) {
					Collection dispatchConditionsCollection = item.getDispatchConditions();
					ArrayList dispatchConditions = new ArrayList(dispatchConditionsCollection.size());
					String selectedKey = null;
					boolean isSelectedDcPilot = true;
					// A condition is selected when it equals an entry of dcList, and the last
					// match wins. With no match, the selected key stays null and the pilot flag
					// stays "true". Every condition key is listed either way.
					for (Iterator dispatchConditionIt = dispatchConditionsCollection.iterator(); dispatchConditionIt.hasNext();) {
						IDispatchCondition recoveredDispatchCondition = (IDispatchCondition) dispatchConditionIt.next();
						dispatchConditions.add(recoveredDispatchCondition.getKey());
						for (int i = 0; i < dcList.length; i++) {
							if (((IDispatchCondition) dcList[i]).equals(recoveredDispatchCondition)) {

								selectedKey = recoveredDispatchCondition.getKey();
								dispatchCondition = recoveredDispatchCondition;
								isSelectedDcPilot = recoveredDispatchCondition.isPilotItem();
							}

						}

					}
					params.put("dispatchConditionsParameter", dispatchConditions);
					params.put("selectedDispatchConditionsParameter", selectedKey);
					params.put("selectedDispatchPilotParameter", Boolean.toString(isSelectedDcPilot));
				}
			}
			if ((params != null) && (!params.isEmpty())) {
				if (getDuWithDispatchConditionSelectedListener() != null) {
					// The listener receives null when no dispatch condition matched or no service
					// was supplied.
					getDuWithDispatchConditionSelectedListener().updateDispatchCondition(dispatchCondition);
				}
				// Informs all the listeners the current topic
				params.put("topicKeySelectedParameter", topic.getKey());
				// A group id already present in params takes precedence over the topic's own.
				if (!params.containsKey("topicSelectedParameter")) {
					params.put("topicSelectedParameter", topic.getEffectivityGroupId());
				}
				// Both the layer index and the base manual path are required. Without them, VT3004
				// is logged and nothing is displayed.
				if ((params.containsKey("layerSelectedParameter")) && (params.containsKey("baseManualPath"))) {

					Runnable runResetTopic = new Runnable() {
						public void run() {
							FoctSession.getCurrentSession().setFromTopicInternalLayer(false);
						}
					};

					// The layer index is read as an Integer, and 0 is treated as layer 2. The
					// value is used only for .mtd topics, where it selects the layer metadata to
					// load.
					layerSelected = (Integer) params.get("layerSelectedParameter");
					if (layerSelected == 0) {
						layerSelected = 2;
					}
					String docPageBasePath = (String) params.get("baseManualPath");
					final String referenceParameter = topic.getReference().getParameter();
					File tmpPathFile = null;
					extension = getExtensionFile(referenceParameter);
					URL baseManualURL = FileUtils.getURL(docPageBasePath);
					String TmpFichier = FileUtils.getPath(docPageBasePath, referenceParameter);
					tmpPathFile = new File(baseManualURL.getFile(), referenceParameter);
					int iPath = 1;
					readableManuals = (List) params.get("readableManuals");
					// When the topic file is not found under the base path, the same relative path
					// is retried under each further readable manual, starting at index 1. Manual
					// 0's path plus one separator character is stripped from the original base
					// path, and the rest is resolved in manual i's folder. The loop stops at the
					// first existing file or when the manuals run out, and the last path tried is
					// kept.
					while ((FileUtils.getURL(TmpFichier) == null || !tmpPathFile.exists()) && readableManuals != null && iPath < readableManuals.size()) {

						URL baseManualURLTmp = FileUtils.getURL((String) params.get("baseManualPath"));

						docPageBasePath = getPathInReadableManual(iPath, baseManualURLTmp.getPath()).getPath();

						TmpFichier = FileUtils.getPath(docPageBasePath, referenceParameter);
						tmpPathFile = new File(TmpFichier);
						iPath++;
					}
					// The base path is written back so that later viewers resolve relative
					// resources against the manual where the file was actually found.
					params.put("baseManualPath", docPageBasePath);
					if (TmpFichier != null && TmpFichier.startsWith("file:///")) {
						TmpFichier = TmpFichier.replaceAll("file:///", "");

					}
					urlHtmlFile = FileUtils.getURL(TmpFichier);
					// VT3007 is logged and shown to the user, and the method returns without
					// throwing.
					if (urlHtmlFile == null) {
						TopicViewerLoggerTracer.getInstance().error("VT3007", null, new Object[] {}, ILogger.INTERNAL_CONTEXT, null);
						String message = MessageFormat.format(TopicViewerResource.getInstance().getMessage("VT3007"), new Object[] {});
						UserMessageManager.getInstance().displayMessage(message, UserMessageManager.ERROR_MESSAGE);
						return;
					}

					if (!extension.equalsIgnoreCase("mtd")) {
						getStackViewer().view(urlHtmlFile, params);
						// Null metadata is fired so that layer listeners drop any layer state left
						// by the previous topic.
						this.getTopicInternalLayerLoadedEmitter().fireLayerMetadataFound(null, null);
						// The session flag is reset on the event thread only after the view call
						// above has been queued, so it stays set while this view is being
						// processed.
						SwingUtilities.invokeLater(runResetTopic);
					} else {
						// try to load selected layer
						IDocumentUnitHelper helper = getDocumentUnitHelper();
						if (helper != null) {
							helper.loadDocumentUnit(topic, docPageBasePath);
							ILayerMetadata layerMetadata = helper.getLayerMetadata(layerSelected);
							if (layerMetadata != null) {
								int currentLayer = helper.getTurnedOverLayer();
								URL layerURL = layerMetadata.getURL();
								if (layerURL != null) {
									setLayerMetadata(layerMetadata);
									String layerTmpRef = layerURL.getFile();
									extension = getExtensionFile(layerTmpRef);
									if (!extension.equalsIgnoreCase("mtd")) {
										getStackViewer().view(layerURL, params);

										// For topic internal layer navigation
										// purpose, layer available and the
										// layer
										// turned over are given in parameter
										params.put("layersAvailabilityParameter", helper.getAvailableLayers());
										// The turned-over layer is passed as a String, not an
										// Integer, as are the other values this method adds.
										params.put("layerTurnedOverParameter", Integer.toString(currentLayer));

										this.getTopicInternalLayerLoadedEmitter().fireLayerMetadataFound(layerMetadata, params);
										SwingUtilities.invokeLater(runResetTopic);
									}
								} else {
									TopicViewerLoggerTracer.getInstance().error("VT3006", null, new Object[] {}, ILogger.INTERNAL_CONTEXT, null);
									String message = MessageFormat.format(TopicViewerResource.getInstance().getMessage("VT3006"), new Object[] {});
									UserMessageManager.getInstance().displayMessage(message, UserMessageManager.ERROR_MESSAGE);
									return;
								}
							} else {
								// With no metadata for the requested layer, the .xhtml file next
								// to the .mtd file is shown instead, and no layer event is fired.
								File xhtmlFile = new File(tmpPathFile.getPath().replace(".mtd", ".xhtml"));
								getStackViewer().view(xhtmlFile.toURL(), params);
								return;
							}
						} else {
							// With no document unit helper, .mtd topics are not displayed. Only
							// VT3003 is logged, and nothing is shown to the user.
							TopicViewerLoggerTracer.getInstance().error("VT3003", null, null, ILogger.INTERNAL_CONTEXT, null);
							return;
						}
					}
				} else {
					TopicViewerLoggerTracer.getInstance().error("VT3004", null, null, ILogger.INTERNAL_CONTEXT, null);
				}
			} else {
				TopicViewerLoggerTracer.getInstance().error("VT3004", null, null, ILogger.INTERNAL_CONTEXT, null);
				return;
			}
		} catch (Exception e) {
			// Every failure in the try block, including casts of the params values, is logged as
			// VT3005 and rethrown as a ViewerException. The early returns above do not throw.
			TopicViewerLoggerTracer.getInstance().error("VT3005", null, null, ILogger.INTERNAL_CONTEXT, e);
			e.printStackTrace();
			String message = TopicViewerResource.getInstance().getMessage("VT3005");
			throw new ViewerException(message, e);
		}

	}

	/**
	 * Verifies that the viewer is able to display the object: either a topic,
	 * or an embedded file which is handled by the stack viewer.
	 * 
	 * @see com.briviza.ops.ct.viewer.common.IViewer#isSupported(java.lang.Object)
	 */
	public boolean isSupported(Object obj) {
		return obj instanceof ITopic || isEmbedded(obj);
	}

	/**
	 * Verifies if the object is an image or a xhtml file already link with a
	 * DU. It should be managed by the stack viewer
	 * 
	 * @param obj
	 *            the object to verify
	 * @return boolean embedded TRUE if the object is an image file or an xhtml
	 *         one
	 */
	private boolean isEmbedded(Object obj) {
		boolean embedded = false;
		// Only URL objects with an xhtml, png, jpeg or gif MIME type count as embedded. Any other
		// URL makes isSupported false.
		if (obj instanceof URL) {
			String mimeType = MimeType.getMimeType(((URL) obj).toExternalForm());
			if (mimeType.equalsIgnoreCase("application/xhtml+xml")) {
				embedded = true;
			} else if (mimeType.equalsIgnoreCase("image/png")) {
				embedded = true;
			} else if (mimeType.equalsIgnoreCase("image/jpeg")) {
				embedded = true;
			} else if (mimeType.equalsIgnoreCase("image/gif")) {
				embedded = true;
			}

		}
		return embedded;
	}

	/**
	 * delegates listener adding to the stackviewer.
	 * 
	 * @see com.briviza.ops.ct.viewer.common.IViewer#addListener(com.briviza.ops.ct.viewer.common.IViewerListener)
	 */
	public void addListener(IViewerListener listener) {
		IViewer viewer = getStackViewer();
		// The listener is passed to the stack viewer only if that viewer activates its feature.
		// Independently, it is also registered on this viewer's own emitter for that feature.
		if (viewer.isFeatureActivated(listener.getFeature())) {
			viewer.addListener(listener);
		}
		if (listener.getFeature().equals("topicInternalLayerLoadedFeature")) {
			// No instanceof check is made here, so a listener declaring this feature must
			// implement ITopicInternalLayerLoadedListener or a ClassCastException is thrown.
			this.getTopicInternalLayerLoadedEmitter().addListener((ITopicInternalLayerLoadedListener) listener);
		} else if (listener.getFeature().equals("embeddedMediaFeature")) {
			if (listener instanceof IEmbeddedMediaViewerListener) {
				getEmbeddedMediaViewerEmitter().addEmbeddedMediaViewerListener((IEmbeddedMediaViewerListener) listener);
			}
		} else if (listener.getFeature().equals("unanchoredDocFeature")) {
			if (listener instanceof IUnanchoredViewerListener) {
				getUnanchoredViewerEmitter().addUnanchoredViewerListener((IUnanchoredViewerListener) listener);
			}
		} else if (listener.getFeature().equals("perfoFeature")) {
			if (listener instanceof IPerformanceViewerListener) {
				getPerformanceViewerEmitter().addPerformanceViewerListener((IPerformanceViewerListener) listener);
			}
		} else if (listener.getFeature().equals("externalApplicationFeature")) {
			if (listener instanceof IExternalApplicationViewerListener) {
				getExternalApplicationViewerEmitter().addExternalApplicationViewerListener((IExternalApplicationViewerListener) listener);
			}
		}

	}

	/**
	 * delegates listener removing to the stackviewer.
	 * 
	 * @see com.briviza.ops.ct.viewer.common.IViewer#removeListener(com.briviza.ops.ct.viewer.common.IViewerListener)
	 */
	public void removeListener(IViewerListener listener) {
		IViewer viewer = getStackViewer();
		// This mirrors addListener, so a listener is removed from the same places where it was
		// registered.
		if (viewer.isFeatureActivated(listener.getFeature())) {
			viewer.removeListener(listener);
		}
		if (listener.getFeature().equals("topicInternalLayerLoadedFeature")) {
			this.getTopicInternalLayerLoadedEmitter().removeListener((ITopicInternalLayerLoadedListener) listener);
		} else if (listener.getFeature().equals("embeddedMediaFeature")) {
			if (listener instanceof IEmbeddedMediaViewerListener) {
				getEmbeddedMediaViewerEmitter().removeEmbeddedMediaViewerListener((IEmbeddedMediaViewerListener) listener);
			}
		} else if (listener.getFeature().equals("unanchoredDocFeature")) {
			if (listener instanceof IUnanchoredViewerListener) {
				getUnanchoredViewerEmitter().removeUnanchoredViewerListener((IUnanchoredViewerListener) listener);
			}
		} else if (listener.getFeature().equals("perfoFeature")) {
			if (listener instanceof IPerformanceViewerListener) {
				getPerformanceViewerEmitter().removePerformanceViewerListener((IPerformanceViewerListener) listener);
			}
		} else if (listener.getFeature().equals("externalApplicationFeature")) {
			if (listener instanceof IExternalApplicationViewerListener) {
				getExternalApplicationViewerEmitter().removeExternalApplicationViewerListener((IExternalApplicationViewerListener) listener);
			}
		}
	}

	/**
	 * lazy load on the list of features.
	 * 
	 * @return the lists of features handled by this viewer.
	 */
	private List getFeatures() {
		// These names, together with the stack viewer's own features, make isFeatureActivated
		// return true. Only five of them are routed to an emitter by addListener.
		if (features == null) {
			features = new ArrayList();
			features.add("embeddedMediaFeature");
			features.add("externalApplicationFeature");
			features.add("perfoFeature");
			features.add("unanchoredDocFeature");
			features.add("topicInternalLayerLoadedFeature");
			features.add("topicInternalEmbeddedMediaFeature");
			features.add("topicInternalUnanchoredFeature");
			features.add("topicInternalPerfoFeature");
		}
		return features;
	}

	public boolean isFeatureActivated(String feature) {
		return getStackViewer().isFeatureActivated(feature) || getFeatures().contains(feature);
	}

	public IDocumentUnitHelper getDocumentUnitHelper() {
		return documentUnitHelper;
	}

	public void setDocumentUnitHelper(IDocumentUnitHelper documentUnitHelper) {
		this.documentUnitHelper = documentUnitHelper;
	}

	/**
	 * set the viewer list on the StackViewer, to be called once all the viewers
	 * are built.
	 * 
	 * @param viewers
	 *            : all the viewers.
	 */
	public void setViewers(List viewers) {
		getStackViewer().setViewerList(viewers);
	}

	public List getViewers() {
		return getStackViewer().getViewerList();
	}

	public IViewer getVisibleViewer() {
		return getStackViewer().getVisibleViewer();
	}

	public void setDay(boolean day) {
		getStackViewer().setDay(day);
	}

	public ILayerMetadata getLayerMetadata() {
		return layerMetadata;
	}

	public List getReadableManuals() {
		return readableManuals;
	}

	/** The path, inside the folder of the first readable manual, moved into the folder of readable manual i. */
	public File getPathInReadableManual(int i, String path) {
		return new File(((IReadableManual) readableManuals.get(i)).getPath(), path.substring(((IReadableManual) readableManuals.get(0)).getPath().length() + 1));
	}

	private void setLayerMetadata(ILayerMetadata layerMetadata) {
		this.layerMetadata = layerMetadata;
	}

	private TopicInternalLayerLoadedEmitterImpl getTopicInternalLayerLoadedEmitter() {
		if (topicInternalLayerLoadedEmitter == null) {
			topicInternalLayerLoadedEmitter = new TopicInternalLayerLoadedEmitterImpl();
		}
		return topicInternalLayerLoadedEmitter;
	}

	public EmbeddedMediaViewerEmitter getEmbeddedMediaViewerEmitter() {
		if (embeddedMediaViewerEmitter == null) {
			embeddedMediaViewerEmitter = new EmbeddedMediaViewerEmitter();
		}
		return embeddedMediaViewerEmitter;
	}

	public ExternalApplicationViewerEmitter getExternalApplicationViewerEmitter() {
		if (externalApplicationViewerEmitter == null) {
			externalApplicationViewerEmitter = new ExternalApplicationViewerEmitter();
		}
		return externalApplicationViewerEmitter;
	}

	public PerformanceViewerEmitter getPerformanceViewerEmitter() {
		if (performanceViewerEmitter == null) {
			performanceViewerEmitter = new PerformanceViewerEmitter();
		}
		return performanceViewerEmitter;
	}

	public UnanchoredViewerEmitter getUnanchoredViewerEmitter() {
		if (unanchoredViewerEmitter == null) {
			unanchoredViewerEmitter = new UnanchoredViewerEmitter();
		}
		return unanchoredViewerEmitter;
	}

	/**
	 * Gives the extension of the given file name.
	 * 
	 * @param fileName
	 *            The file name
	 * @return The extension, empty string if no extension found
	 */
	private String getExtensionFile(String fileName) {
		String ext = "";
		int i = fileName.lastIndexOf(".");
		// A dot at index 0 is not treated as an extension separator, so ".mtd" gives "" while
		// "a.b.mtd" gives "mtd".
		if (i > 0) {
			ext = fileName.substring(i + 1, fileName.length());
		}
		return ext;
	}

	/**
	 * delegates stopping to the stackviewer.
	 * 
	 * @see com.briviza.ops.ct.viewer.common.IViewer#stop()
	 */
	public void stop() {
		getStackViewer().stop();
	}

	/**
	 * delegates init to the stackviewer.
	 * 
	 * @see com.briviza.ops.ct.viewer.common.IViewer#init()
	 */
	public void init() {
		getStackViewer().init();

	}

	/**
	 * delegates resize to the stackviewer.
	 * 
	 * @see com.briviza.ops.ct.viewer.common.IViewer#resize()
	 */
	public void resize() {
		getStackViewer().resize();
	}

	/**
	 * 
	 * @see com.briviza.ops.ct.viewer.common.IViewer#close()
	 */
	public void close() {
		// The field is used directly so that no new stack viewer is created just to close it. The
		// fields are cleared later through the close event runnable, and only if a thread group
		// and runnable exist.
		stackviewer.close();
		ApplicationThreadGroup group = ApplicationThreadGroup.getCurrentInstance();
		if (group != null) {
			FoctEventDispatchRunnable runnable = group.getFoctCloseEventDispatchRunnable();
			if (runnable != null) {
				runnable.post(new Runnable() {

					public void run() {
						// After this runs, any call to getStackViewer creates a fresh StackViewer.
						TopicViewer.this.stackviewer = null;
						TopicViewer.this.dispatchConditionListener = null;
					}
				});

			}
		}

	}

	public int[] getScrollPosition() {
		if (getVisibleViewer() != null) {
			return getVisibleViewer().getScrollPosition();
		}
		// When no viewer is visible, the position defaults to the top left.
		return new int[] { 0, 0 };
	}

	public void setScrollPosition(int[] position) {
		if (getVisibleViewer() != null) {
			getVisibleViewer().setScrollPosition(position);
		}

	}

	public void scrollToInternalReference(String reference) {
		if (getVisibleViewer() != null) {
			getVisibleViewer().scrollToInternalReference(reference);
		}

	}

	public void setTDUHeadbandVisible() {
		if (getVisibleViewer() != null) {
			getVisibleViewer().setTDUHeadbandVisible();
		}
	}

	/**
	 * Listeners are registered per property name, and events are delivered on the thread that
	 * calls view.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	private void firePropertyChange(PropertyChangeEvent evt) {
		propertyChangeSupport.firePropertyChange(evt);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(property, listener);
	}

	public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(property, listener);
	}

	public static final String DISPLAYED_TOPIC_PROPERTY = "displayedTopic";

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#setConsultationToolMsn(java.lang.String)
	 */
	public void setConsultationToolMsn(String consultationToolMsn) {
	}

	@Override
	public void removeHighlight() {
		if (getVisibleViewer() != null) {
			getVisibleViewer().removeHighlight();
		}
	}

	public Collection getExpandedParas() {
		if (getVisibleViewer() != null) {
			return getVisibleViewer().getExpandedParas();
		}
		// Null is returned, not an empty collection, when no viewer is visible.
		return null;
	}

    @Override
    public void setLinearMode(boolean linearMode) {
        getStackViewer().setLinearMode(linearMode);
    }

}
