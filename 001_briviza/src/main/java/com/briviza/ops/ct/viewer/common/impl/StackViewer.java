/*
 * Stacks several child viewers in one CardLayout panel and shows one at a time, with each card
 * named by its viewer's class name, plus a blank front card. setViewerList must be called first,
 * because it builds the cards and stores the list that the other methods iterate. view picks the
 * first viewer whose isSupported accepts the input and renders it while the front panel is shown.
 * setVisibleViewer then switches to that viewer's card and cleans the others. Swing work is done
 * directly on the event dispatch thread and queued from any other thread. Scroll, reference,
 * headband and highlight calls go only to the visible viewer, while mode and lifecycle calls go to
 * every child.
 */
package com.briviza.ops.ct.viewer.common.impl;

import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.common.reporting.CommonViewerLoggerTracer;
import com.briviza.ops.ct.viewer.common.reporting.CommonViewerResource;

import java.awt.CardLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import com.briviza.ops.shared.reporting.ILogger;

public class StackViewer implements IViewer {

	/**
	 * Created on first use with a CardLayout; it holds the front card and one card per viewer that
	 * was added successfully.
	 */
	JPanel mainPanel;
	/**
	 * Created on first use and added under the card name "NullViewer"; view shows it around
	 * rendering and hides it afterwards.
	 */
	JPanel frontPanel;
	/**
	 * Stored by setViewerList. init, stop, resize and setConsultationToolMsn read it without a
	 * null check, so they need setViewerList first.
	 */
	List viewerList;

	/**
	 * The last viewer that setVisibleViewer matched; it stays null until then, and while it is
	 * null the methods that delegate to it do nothing or return defaults.
	 */
	IViewer visibleViewer;

	/**
	 * 
	 * @return the frontPanel that is displayed when viewers don't have the good
	 *         input types
	 */
	private JPanel getFrontPanel() {
		if (this.frontPanel == null) {
			this.frontPanel = new JPanel();
		}
		return this.frontPanel;
	}

	private JPanel getMainPanel() {
		if (this.mainPanel == null) {
			this.mainPanel = new JPanel();
			this.mainPanel.setLayout(new CardLayout());
		}
		return this.mainPanel;
	}

	public void setViewerList(List list) {
		// Cards are keyed by class name, so when two viewers share a class, CardLayout.show by
		// that name can reach only one of them.
		this.initMainPanel(list);
		this.viewerList = list;
	}

	private void initMainPanel(List list) {

		// The front card is added first, so CardLayout shows it until setVisibleViewer switches to
		// another card.
		this.getMainPanel().add(this.getFrontPanel(), "NullViewer");
		Iterator iterator = list.iterator();

		while (iterator.hasNext()) {
			IViewer viewer = (IViewer) iterator.next();

			try {
				// A viewer whose getGUIComponent throws is logged as CV2001 and gets no card, but
				// it still stays in the stored list.
				this.getMainPanel().add(viewer.getGUIComponent(), viewer.getClass().getName());
				// Runs after each card that was added, hiding the whole main panel; with an empty
				// list, or when every add fails, the panel's visibility is left unchanged.
				this.setVisible(false);
			} catch (Exception e) {
				CommonViewerLoggerTracer.getInstance().bite("CV2001", null,
						new Object[] { viewer.getClass().getName() }, ILogger.INTERNAL_CONTEXT, e);
			}

		}
	}

	public List getViewerList() {
		return this.viewerList;
	}

	/**
	 * Finds the viewer by equals in the list, shows its card, cleans every other child and records
	 * it as visible. A viewer that is not in the list raises ViewerException CV2000 and leaves
	 * visibleViewer unchanged.
	 */
	public void setVisibleViewer(IViewer viewerToDisplay) throws ViewerException {

		List viewerList = this.getViewerList();
		Iterator iterator = viewerList.iterator();
		boolean viewerFound = false;

		IViewer previousViewer = this.getVisibleViewer();
		CommonViewerLoggerTracer.getInstance()
				.trace("Class: " + StackViewer.class.getName() + " Method: setVisibleViewer" + " Debug: Viewer precedent:"
						+ previousViewer + " , viewerToDisplay : " + viewerToDisplay, null);
		while (iterator.hasNext() && !viewerFound) {

			final IViewer viewer = (IViewer) iterator.next();

			if (viewer.equals(viewerToDisplay)) {
				viewerFound = true;

				final JPanel panel = this.getMainPanel();
				final List viewers = this.getViewerList();

				final CardLayout cardLayout = (CardLayout) panel.getLayout();
				// Off the event dispatch thread, the card switch and the cleanups are queued with
				// invokeLater, so they run after visibleViewer has already been updated.
				boolean isEventDispatchThread = SwingUtilities.isEventDispatchThread();

				if (isEventDispatchThread) {
					cardLayout.show(panel, viewerToDisplay.getClass().getName());
				} else {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							cardLayout.show(panel, viewerToDisplay.getClass().getName());
						}
					});
				}

				for (Object viewerLoop : viewers) {
					// This test compares identity, unlike the equals search above; with three
					// viewers in the list, the two that are not shown get clean.
					if (viewerToDisplay != viewerLoop) {
						final IViewer currentViewer = (IViewer) viewerLoop;
						if (isEventDispatchThread) {
							currentViewer.clean();
						} else {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									currentViewer.clean();
								}
							});
						}

					}

				}

				this.visibleViewer = viewerToDisplay;

			}
		}

		if (!viewerFound) {

			CommonViewerLoggerTracer.getInstance().bite("CV2000", null, new Object[] {}, ILogger.INTERNAL_CONTEXT, null);

			String msg = CommonViewerResource.getInstance().getMessage("CV2000", new Object[] {});
			throw new ViewerException(msg);
		}

	}

	public IViewer getVisibleViewer() {
		return this.visibleViewer;
	}

	public JComponent getGUIComponent() {
		return this.getMainPanel();
	}

	/**
	 * Cleans every child, directly on the event dispatch thread or queued from any other thread;
	 * the card that is showing stays the same.
	 */
	public void clean() {

		Collection viewers = this.getViewerList();// TODO: try to work on a
													// list instead of a
													// collection

		Iterator iterator = viewers.iterator();
		while (iterator.hasNext()) {
			final IViewer viewer = (IViewer) iterator.next();
			boolean isEventDispatchThread = SwingUtilities.isEventDispatchThread();
			if (isEventDispatchThread) {
				viewer.clean();
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						viewer.clean();
					}
				});
			}
		}
	}

	/**
	 * Only the first supporting viewer renders. For example, with the list [A, B] and an input
	 * that both accept, A renders and A's card is shown.
	 */
	public void view(final Object input, Map features) throws ViewerException {
		List viewerList = this.getViewerList();
		Iterator iterator = viewerList.iterator();
		boolean viewerFound = false;

		while (iterator.hasNext() && !viewerFound) {

			IViewer viewer = (IViewer) iterator.next();
			if (viewer.isSupported(input)) {
				viewerFound = true;

				// This class, matched by name ignoring case, renders on the caller's thread
				// without the front panel being shown, and a ViewerException it throws propagates
				// instead of being logged.
				if (viewer.getClass().getName().equalsIgnoreCase("com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer")) {
					viewer.view(input, features);					
				} else {
					try {
						// On the event dispatch thread, the front panel is shown, the viewer
						// renders and the panel is hidden, in that order.
						if (SwingUtilities.isEventDispatchThread()) {
							StackViewer.this.getFrontPanel().setVisible(true);
							viewer.view(input, features);
							StackViewer.this.getFrontPanel().setVisible(false);
						} else {
							// Off that thread, the code waits until the front panel is shown and
							// then renders on the calling thread; a queued task hides the panel
							// afterwards.
							invokeAndWait(new Runnable() {
								public void run() {
									StackViewer.this.getFrontPanel().setVisible(true);
								}
							}, input);
							viewer.view(input, features);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									StackViewer.this.getFrontPanel().setVisible(false);
								}
							});
						}
					} catch (ViewerException e) {
						// A rendering failure is logged as CV2007 and the front panel is hidden,
						// but the viewer is still made visible below.
						CommonViewerLoggerTracer.getInstance().bite("CV2007", null,
								new Object[] { input.getClass().getName() }, ILogger.INTERNAL_CONTEXT, e);

						this.getFrontPanel().setVisible(false);
					}
				}

				// display the corresponding viewer.
				this.setVisibleViewer(viewer);
			}
		}
		// No child accepted the input, so CV2001 is logged and a ViewerException is thrown with
		// message CV01, both naming the input's class.
		if (!viewerFound) {

			CommonViewerLoggerTracer.getInstance().bite("CV2001", null,
					new Object[] { input.getClass().getName() }, ILogger.INTERNAL_CONTEXT, null);

			String msg = CommonViewerResource.getInstance().getMessage("CV01",
					new Object[] { input.getClass().getName() });
			throw new ViewerException(msg);
		}

	}

	/**
	 * An interruption while waiting restores the thread's interrupt flag, and a failure inside the
	 * runnable is logged as CV2007. Both return normally, so rendering goes on.
	 */
	private void invokeAndWait(Runnable runnable, Object input) {
		try {
			SwingUtilities.invokeAndWait(runnable);
		} catch (InterruptedException e) {
			// keep the interrupt status for the caller
			Thread.currentThread().interrupt();
		} catch (InvocationTargetException e) {
			CommonViewerLoggerTracer.getInstance().bite("CV2007", null, new Object[] { input.getClass().getName() }, ILogger.INTERNAL_CONTEXT, e);
		}
	}

	/**
	 * Returns true at the first child that supports the input, and false for an empty list.
	 */
	public boolean isSupported(Object input) {
		Collection viewers = this.getViewerList();
		Iterator iterator = viewers.iterator();
		boolean isSupported = false;
		while (iterator.hasNext() && !isSupported) {
			IViewer viewer = (IViewer) iterator.next();
			isSupported = viewer.isSupported(input);
		}

		return isSupported;
	}

	/**
	 * Only children whose isFeatureActivated accepts the listener's feature receive the listener.
	 */
	public void addListener(IViewerListener listener) {
		CommonViewerLoggerTracer.getInstance().trace("Class: " + SplitViewer.class.getName() + " Method: addListener", null);

		Collection viewers = this.getViewerList();
		Iterator iterator = viewers.iterator();
		while (iterator.hasNext()) {
			IViewer viewer = (IViewer) iterator.next();
			if (viewer.isFeatureActivated(listener.getFeature())) {
				viewer.addListener(listener);
			}

		}
	}

	/**
	 * Uses the same feature test as addListener, so removal reaches the children that registration
	 * reached, provided their feature answers have not changed.
	 */
	public void removeListener(IViewerListener listener) {
		CommonViewerLoggerTracer.getInstance().trace("Class: " + SplitViewer.class.getName() + " Method: removeListener", null);

		Collection viewers = this.getViewerList();
		Iterator iterator = viewers.iterator();
		while (iterator.hasNext()) {
			IViewer viewer = (IViewer) iterator.next();
			if (viewer.isFeatureActivated(listener.getFeature())) {
				viewer.removeListener(listener);
			}

		}
	}

	/**
	 * True as soon as any child reports the feature as active.
	 */
	public boolean isFeatureActivated(String feature) {

		boolean requestedFieldActivated = false;
		Iterator iterator = this.getViewerList().iterator();
		while (iterator.hasNext() && !requestedFieldActivated) {
			IViewer viewer = (IViewer) iterator.next();
			requestedFieldActivated = viewer.isFeatureActivated(feature);

		}
		return requestedFieldActivated;
	}

	@Override
	public void setDay(boolean isDayMode) {
		Collection viewers = this.getViewerList();
		Iterator iterator = viewers.iterator();
		while (iterator.hasNext()) {
			IViewer viewer = (IViewer) iterator.next();
			viewer.setDay(isDayMode);
		}

	}

	public void stop() {

		Iterator iterator = this.viewerList.iterator();
		while (iterator.hasNext()) {
			IViewer viewer = (IViewer) iterator.next();
			viewer.stop();
		}
	}

	/**
	 * Sets the main panel's visibility directly on the event dispatch thread and queues the change
	 * from any other thread.
	 */
	public void setVisible(final boolean isVisible) {
		boolean isEventDispatchThread = SwingUtilities.isEventDispatchThread();
		if (isEventDispatchThread) {
			this.getMainPanel().setVisible(isVisible);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					StackViewer.this.getMainPanel().setVisible(isVisible);
				}
			});
		}
	}

	/**
	 * Calls init on each child in list order.
	 */
	public void init() {

		Iterator iterator = this.viewerList.iterator();
		while (iterator.hasNext()) {
			IViewer viewer = (IViewer) iterator.next();

			viewer.init();
		}
	}

	public void resize() {

		Iterator iterator = this.viewerList.iterator();
		while (iterator.hasNext()) {
			IViewer viewer = (IViewer) iterator.next();
			viewer.resize();

		}

	}

	/**
	 * Empties each child's component and closes the child, then empties the list and both panels.
	 * The fields are reset by a task posted to the application's close dispatcher, and only if
	 * both the thread group and its dispatcher exist.
	 */
	public synchronized void close() {

		if (this.viewerList != null) {
			Iterator iterator = this.viewerList.iterator();
			while (iterator.hasNext()) {
				IViewer viewer = (IViewer) iterator.next();
				viewer.getGUIComponent().removeAll();
				viewer.close();

			}

			// The list is cleared in place, so any caller that still holds the list given to
			// setViewerList sees it empty.
			this.viewerList.clear();
		}
		if (this.mainPanel != null) {
			this.mainPanel.removeAll();
		}

		if (this.frontPanel != null) {
			this.frontPanel.removeAll();
		}
		ApplicationThreadGroup applicationThreadGroup = ApplicationThreadGroup.getCurrentInstance();
		if (applicationThreadGroup != null) {
			FoctEventDispatchRunnable closeEventDispatchRunnable = applicationThreadGroup.getFoctCloseEventDispatchRunnable();
			if (closeEventDispatchRunnable != null) {
				closeEventDispatchRunnable.post(new Runnable() {

					public void run() {
						// The fields become null only when the posted task runs; until then, calls
						// see the emptied list and panels.
						StackViewer.this.viewerList = null;
						StackViewer.this.mainPanel = null;
						StackViewer.this.frontPanel = null;
						StackViewer.this.visibleViewer = null;
					}
				});
			}
		}
	}

	/**
	 * Returns {0, 0} when no viewer has been made visible.
	 */
	public int[] getScrollPosition() {
		int[] scrollPosition;

		if (this.getVisibleViewer() == null) {
			scrollPosition = new int[] { 0, 0 };
		} else {
			scrollPosition = this.getVisibleViewer().getScrollPosition();
		}
		return scrollPosition;
	}

	public Collection getExpandedParas() {
		if (this.getVisibleViewer() == null) {
			return null;
		} else {
			return this.getVisibleViewer().getExpandedParas();
		}
	}

	/**
	 * Like the delegating methods below it, this is ignored while no viewer is visible.
	 */
	public void setScrollPosition(int[] scrollPosition) {
		if (this.getVisibleViewer() != null) {
			this.getVisibleViewer().setScrollPosition(scrollPosition);
		}

	}

	public void scrollToInternalReference(String intRef) {
		if (this.getVisibleViewer() != null) {
			this.getVisibleViewer().scrollToInternalReference(intRef);
		}
	}

	public void setTDUHeadbandVisible() {
		if (this.getVisibleViewer() != null) {
			this.getVisibleViewer().setTDUHeadbandVisible();
		}
	}

	/**
	 * Sends the value to every child, visible or not.
	 */
	public void setConsultationToolMsn(String msn) {
		List viewers = this.viewerList;
		for (Object object : viewers) {
			IViewer viewer = (IViewer) object;
			viewer.setConsultationToolMsn(msn);
		}
	}

	public void removeHighlight() {
		if (this.getVisibleViewer() != null) {
			this.getVisibleViewer().removeHighlight();
		}
	}

	/**
	 * Applies the mode to every child, including those not showing.
	 */
	public void setLinearMode(boolean linear) {
		// viewerList: List<IViewer>
		Collection viewers = this.getViewerList();
		Iterator iterator = viewers.iterator();
		while (iterator.hasNext()) {
			IViewer viewer = (IViewer) iterator.next();
			viewer.setLinearMode(linear);
		}

	}
}
