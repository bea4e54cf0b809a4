package com.briviza.ops.ct.viewer.item;

import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.item.reporting.ItemViewerLoggerTracer;
import com.briviza.ops.ct.viewer.item.reporting.ItemViewerResource;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * 
 * Item viewer.
 * 
 * 
 * 
 */
public class ItemViewer implements IViewer {
	/** Viewer displayed. */
	IViewer viewer;

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#addListener(com.briviza.ops.ct.viewer.common.IViewerListener).
	 */
	public void addListener(IViewerListener listener) {
		// Ajout du listener si la feature est activée
		if (getViewer().isFeatureActivated(listener.getFeature())) {
			// A listener whose feature is off in the wrapped viewer is ignored without notice.
			// removeListener applies the same check, so the two stay symmetrical.
			getViewer().addListener(listener);
		}
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#clean().
	 */
	public void clean() {
		getViewer().clean();
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#close().
	 */
	public void close() {
		// Requires a viewer to have been set; this line does not check for null.
		viewer.close();

		// release the viewer reference through the close event dispatcher
		ApplicationThreadGroup threadGroup = ApplicationThreadGroup.getCurrentInstance();
		// The reference is dropped later on the close event dispatcher, not at once. When there is
		// no thread group or no dispatcher, it is never cleared.
		if (threadGroup != null) {
			FoctEventDispatchRunnable foctCloseEventDispatchRunnable = threadGroup.getFoctCloseEventDispatchRunnable();
			if (foctCloseEventDispatchRunnable != null) {
				foctCloseEventDispatchRunnable.post(new Runnable() {
					/**
					 * @see Runnable#run().
					 */
					public void run() {
						viewer = null;
					}
				});
			}

		}
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#getExpandedParas().
	 */
	public Collection getExpandedParas() {
		// Returns null while no viewer is set or after close has cleared it.
		Collection collection = null;
		if (getViewer() != null) {
			collection = getViewer().getExpandedParas();
		}
		return collection;
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#getGUIComponent().
	 */
	public JComponent getGUIComponent() {
		return getViewer().getGUIComponent();
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#getScrollPosition().
	 */
	public int[] getScrollPosition() {
		// The default {0, 0} is returned while no viewer is set.
		int[] intTab = { 0, 0 };

		if (getViewer() != null) {
			intTab = getViewer().getScrollPosition();
		}
		return intTab;
	}

	/**
	 * Get the item viewer.
	 * 
	 * @return item viewer.
	 */
	public IViewer getViewer() {
		return viewer;
	}

	/**
	 * Init the viewer.
	 */
	public void init() {
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#isFeatureActivated(java.lang.String).
	 */
	public boolean isFeatureActivated(String featureName) {
		// retourne l appel de la feature sur le viewer
		return getViewer().isFeatureActivated(featureName);
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#isSupported(java.lang.Object).
	 */
	public boolean isSupported(Object object) {
		// Only IItem instances are accepted. view throws ViewerException (VJ3001) for anything
		// else, including null.
		return object instanceof IItem;
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#removeHighlight().
	 */
	public void removeHighlight() {
		if (getViewer() != null) {
			getViewer().removeHighlight();
		}
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#removeListener(com.briviza.ops.ct.viewer.common.IViewerListener).
	 */
	public void removeListener(IViewerListener listener) {
		// Retrait du listener si la feature est activée
		if (getViewer().isFeatureActivated(listener.getFeature())) {
			getViewer().removeListener(listener);
		}
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#resize().
	 */
	public void resize() {
		getViewer().resize();
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#scrollToInternalReference(java.lang.String).
	 */
	public void scrollToInternalReference(String referenceId) {
		if (getViewer() != null) {
			getViewer().scrollToInternalReference(referenceId);
		}
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#setConsultationToolMsn(java.lang.String)
	 */
	public void setConsultationToolMsn(String msn) {
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#setDay(boolean).
	 */
	public void setDay(boolean day) {
		getViewer().setDay(day);
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#setLinearMode(boolean)
	 */
	public void setLinearMode(boolean isLinearModeOn) {
		if (getViewer() != null) {
			getViewer().setLinearMode(isLinearModeOn);
		}
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#setScrollPosition(int[]).
	 */
	public void setScrollPosition(int[] intTab) {
		if (getViewer() != null) {
			getViewer().setScrollPosition(intTab);
		}
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#setTDUHeadbandVisible()
	 */
	public void setTDUHeadbandVisible() {
		if (getViewer() != null) {
			getViewer().setTDUHeadbandVisible();
		}
	}

	/**
	 * Set the viewer.
	 * 
	 * @param viewer
	 *            The viewer
	 */
	public void setViewer(IViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#stop().
	 */
	public void stop() {
		getViewer().stop();
	}

	/**
	 * @see com.briviza.ops.ct.viewer.common.IViewer#view(java.lang.Object, java.util.Map).
	 */
	public void view(Object object, Map parameters) throws ViewerException {
		if (isSupported(object)) {
			IItem itemToBeDisplayed = (IItem) object;
			Collection topics = itemToBeDisplayed.getTopics();
			// An item without topics is only logged (VJ2001): nothing is displayed and no
			// exception is thrown.
			if (!topics.isEmpty()) {
				ITopic topic = null;
				// check if we can use the topic selected by the user or the
				// operational topic
				boolean topicFound = false;
				// A topic the user selected takes priority when its effectivity group id equals
				// the string form of the topicSelectedParameter value. The first match stops the
				// search.
				if (parameters != null && parameters.containsKey("topicSelectedParameter")) {
					// the topic selected by the user is in the parameters
					String topicSelectedId = parameters.get("topicSelectedParameter").toString();
					Iterator iterator = itemToBeDisplayed.getTopics().iterator();
					if (iterator != null) {
						while (iterator.hasNext() && !topicFound) {
							// Every topic of the item must be a TopicImpl; any other ITopic type
							// fails this cast.
							TopicImpl potentialSelectedTopic = (TopicImpl) iterator.next();
							if (potentialSelectedTopic.getEffectivityGroupId().equals(topicSelectedId)) {
								// the topic selected by the user matches
								topic = potentialSelectedTopic;
								topicFound = true;
							}
						}
					}
				}
				// The parameters map may be null here. In complete fleet mode, or when no
				// ct_service is given, the first topic is used; otherwise the service's
				// reference topic is used.
				if (!topicFound) {
					// the topic has not been selected by the user or it is not
					// available
					ICtService ctService = parameters != null ? (ICtService) parameters.get("ct_service") : null;
					if (FoctSession.getCurrentSession().isCompleteFleetMode() || ctService == null) {
						// use the first topic in complete fleet mode
						topic = (ITopic) topics.iterator().next();
					} else {
						// Get the operational topic
						topic = ctService.getDuRef(itemToBeDisplayed);
					}
				}
				// Any failure in the wrapped viewer is logged as VJ2002 and rethrown as
				// ViewerException, keeping the original cause.
				try {
					getViewer().view(topic, parameters);
				} catch (Exception e) {
					ItemViewerLoggerTracer.getInstance().bite("VJ2002", null,
							new Object[] { object }, ILogger.INTERNAL_CONTEXT, e);
					String errorMessage = ItemViewerResource.getInstance().getMessage("VJ2002",
							new Object[] { object });
					throw new ViewerException(errorMessage, e);
				}
			} else {
				// item without any topic
				ItemViewerLoggerTracer.getInstance().bite("VJ2001", null,
						new Object[] { itemToBeDisplayed.getKey() }, ILogger.INTERNAL_CONTEXT, null);
			}
		} else {
			// Exception if the object is not supported
			ItemViewerLoggerTracer.getInstance().error("VJ3001", null, new Object[] { object },
					ILogger.INTERNAL_CONTEXT, null);
			String errorMessage = ItemViewerResource.getInstance().getMessage("VJ3001",
					new Object[] { object });
			throw new ViewerException(errorMessage);
		}
	}
}
