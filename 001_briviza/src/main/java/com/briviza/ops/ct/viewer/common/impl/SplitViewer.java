package com.briviza.ops.ct.viewer.common.impl;

import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.common.reporting.CommonViewerLoggerTracer;
import com.briviza.ops.ct.viewer.common.reporting.CommonViewerResource;
import com.briviza.ops.shared.conf.gui.DefaultResourceJSplitPane;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * This component is a container of two components which are divided using a split pane.
 */
public class SplitViewer implements IViewer {
	/**
	 * These match JSplitPane.HORIZONTAL_SPLIT (1) and VERTICAL_SPLIT (0), so they can be passed to
	 * setOrientation.
	 */
	public static final int HORIZONTAL_ALIGNEMENT = 1;
	public static final int VERTICAL_ALIGNEMENT = 0;

	/** GUI component = split. */
	DefaultResourceJSplitPane splitPane;

	/** Left or top viewer in split pane. */
	IViewer leftViewer;

	/** Right or bottom viewer in split pane. */
	IViewer rightViewer;

	/**
	 * Gets the viewer GUI.
	 *
	 * @return the j split pane
	 */
	DefaultResourceJSplitPane getJSplitPane() {
		// The pane is created on first use, so the divider listener is attached once. Only a
		// BasicSplitPaneUI exposes a divider; with any other UI, releasing the divider does not
		// resize the viewers.
		if (splitPane == null) {
			splitPane = new DefaultResourceJSplitPane();
			final SplitPaneUI spui = splitPane.getUI();
			if (spui instanceof BasicSplitPaneUI) {
				((BasicSplitPaneUI) spui).getDivider().addMouseListener(new MouseListener() {

					public void mouseClicked(MouseEvent e) {
						// Empty
					}

					public void mouseEntered(MouseEvent e) {
						// Empty
					}

					public void mouseExited(MouseEvent e) {
						// Empty
					}

					public void mousePressed(MouseEvent e) {
						// Empty
					}

					public void mouseReleased(MouseEvent e) {
						// Resize both viewers when the divider is released
						resize();
					}
				});
			}
		}
		return splitPane;
	}

	/**
	 * Gets the left or top viewer.
	 *
	 * @return the leftViewer
	 */
	public IViewer getLeftViewer() {
		return leftViewer;
	}

	/**
	 * Sets the left or top viewer.
	 *
	 * @param leftViewer
	 *            the leftViewer to set
	 */
	private void setLeftViewer(IViewer leftViewer) {
		this.leftViewer = leftViewer;
	}

	/**
	 * Sets the left or top viewer in split pane.
	 *
	 * @param newLeftViewer
	 *            the new left or top viewer
	 */
	public void setLeftOrTopViewer(IViewer newLeftViewer) {
		this.setLeftViewer(newLeftViewer);
		JComponent guiComponent = newLeftViewer.getGUIComponent();
		getJSplitPane().setLeftComponent(guiComponent);
		Dimension d = guiComponent.getMinimumSize();
		// A zero minimum size lets the divider reach either edge, which setPosition(0) and
		// setPosition(1) rely on.
		d.setSize(0, 0);
		guiComponent.setMinimumSize(d);
	}

	/**
	 * Gets the bottom or right viewer.
	 *
	 * @return the rightViewer
	 */
	public IViewer getRightViewer() {
		return rightViewer;
	}

	/**
	 * Sets the bottom or right viewer.
	 *
	 * @param rightViewer
	 *            the rightViewer to set
	 */
	private void setRightViewer(IViewer rightViewer) {
		this.rightViewer = rightViewer;
	}

	/**
	 * Sets the bottom or right viewer in split pane.
	 *
	 * @param newRightViewer
	 *            the new right viewer
	 */
	public void setRightOrBottomViewer(IViewer newRightViewer) {
		this.setRightViewer(newRightViewer);
		JComponent guiComponent = newRightViewer.getGUIComponent();
		getJSplitPane().setRightComponent(guiComponent);
		Dimension d = guiComponent.getMinimumSize();
		d.setSize(0, 0);
		guiComponent.setMinimumSize(d);
	}

	int getPosition() {
		return getJSplitPane().getDividerLocation();
	}

	void setPosition(int lastPosition) {
		getJSplitPane().setDividerLocation(lastPosition);
	}

	/**
	 * d is a proportion of the pane size, for example 0.3 gives the left or top viewer 30%. At 0
	 * the left or top viewer is hidden, at 1 the right or bottom one, and user resizing is
	 * disabled.
	 */
	public void setPosition(double d) {
		final double pos = d;
		if ((d == 1) || (d == 0)) {
			// No user resize at extreme positions
			getJSplitPane().setEnableUserResize(false);
		} else {
			getJSplitPane().setEnableUserResize(true);
		}
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				// Hide the pane that is collapsed at extreme positions
				((StackViewer) this.getLeftViewer()).setVisible(d != 0);
				this.getJSplitPane().getLeftComponent().setVisible(d != 0);
				((StackViewer) this.getRightViewer()).setVisible(d != 1);
				this.getJSplitPane().getRightComponent().setVisible(d != 1);
			} catch (Exception e) {
				CommonViewerLoggerTracer.getInstance().error("CV3006", null, null, ILogger.INTERNAL_CONTEXT, e);
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						// Hide the pane that is collapsed at extreme positions
						((StackViewer) SplitViewer.this.getLeftViewer()).setVisible(pos != 0);
						SplitViewer.this.getJSplitPane().getLeftComponent().setVisible(pos != 0);
						((StackViewer) SplitViewer.this.getRightViewer()).setVisible(pos != 1);
						SplitViewer.this.getJSplitPane().getRightComponent().setVisible(pos != 1);
					} catch (Exception e) {
						CommonViewerLoggerTracer.getInstance().error("CV3006", null, null, ILogger.INTERNAL_CONTEXT, e);
					}
				}
			});
		}
		// This is always queued, even on the event dispatch thread, so it runs after the
		// visibility changes above. JSplitPane rejects a proportion outside 0 to 1 with
		// IllegalArgumentException, and that exception is raised on the event dispatch thread, not
		// in the caller.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// set split position
				SplitViewer.this.getJSplitPane().setDividerLocation(pos);
				String message = MessageFormat.format(
						"Set position of split viewer {0} : Component height: {1}, width: {2}; Split : {3}, ResizeWeight : {4}.",
						new String[] { Double.toString(pos), Integer.toString(SplitViewer.this.getJSplitPane().getHeight()),
								Integer.toString(SplitViewer.this.getJSplitPane().getWidth()),
								Integer.toString(SplitViewer.this.getJSplitPane().getDividerLocation()),
								Double.toString(SplitViewer.this.getJSplitPane().getResizeWeight()) });
				CommonViewerLoggerTracer.getInstance().trace(message, null);
			}
		});
	}

	public void setOrientation(final int orientation) {
		// The orientation is applied at once on the event dispatch thread; from any other thread
		// it is queued.
		if (SwingUtilities.isEventDispatchThread()) {
			getJSplitPane().setOrientation(orientation);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					getJSplitPane().setOrientation(orientation);
				}
			});

		}
	}

	public int getOrientation() {
		return getJSplitPane().getOrientation();
	}

	public int getDividerSize() {
		return getJSplitPane().getDividerSize();
	}

	public void setDividerSize(int newSize) {
		getJSplitPane().setDividerSize(newSize);
	}

	/**
	 * This is the divider location in pixels, not the proportion taken by setPosition(double);
	 * pass it back to restoreLastPosition.
	 */
	public int getLastPosition() {
		return getJSplitPane().getDividerLocation();
	}

	public void restoreLastPosition(int lastPosition) {
		getJSplitPane().setDividerLocation(lastPosition);
	}

	public JComponent getGUIComponent() {
		return getJSplitPane();
	}

	/**
	 * Both viewers must already be set, as in the other methods that call the getters directly.
	 */
	public void clean() {
		// Clean both viewers
		getLeftViewer().clean();
		getRightViewer().clean();
	}

	/**
	 * The right or bottom viewer has priority when both viewers support the uri.
	 */
	public void view(Object uri, Map params) throws ViewerException {
		// Gets the viewers
		IViewer leftViewer = getLeftViewer();
		IViewer rightViewer = getRightViewer();

		// View resource in viewer able to hand it
		if (rightViewer.isSupported(uri)) {
			rightViewer.view(uri, params);
		} else if (leftViewer.isSupported(uri)) {
			leftViewer.view(uri, params);
		} else {
			CommonViewerLoggerTracer.getInstance().bite("CV2001", null, new Object[] { uri.getClass().getName() }, ILogger.INTERNAL_CONTEXT, null);
			String message = CommonViewerResource.getInstance()
					.getMessage("CV2001", new Object[] { uri.getClass().getName() });
			throw new ViewerException(message);
		}
	}

	public boolean isSupported(Object uri) {
		// Gets the viewers
		IViewer leftViewer = getLeftViewer();
		IViewer rightViewer = getRightViewer();

		// Tells whether the uri can be handle by either viewer
		return rightViewer.isSupported(uri) || leftViewer.isSupported(uri);
	}

	/**
	 * The listener is added to every viewer that supports its feature, so it may receive events
	 * from both.
	 */
	public void addListener(IViewerListener viewerListener) {
		CommonViewerLoggerTracer.getInstance().trace("Class: " + SplitViewer.class.getName() + " Method: addListener", null);

		// Gets the viewers
		IViewer leftViewer = getLeftViewer();
		IViewer rightViewer = getRightViewer();

		// The feature the listener is waiting for
		String feature = viewerListener.getFeature();

		// Add listener to every viewer that supports the feature
		boolean addListener = false;

		if (leftViewer.isFeatureActivated(feature)) {
			leftViewer.addListener(viewerListener);
			addListener = true;
		}
		if (rightViewer.isFeatureActivated(feature)) {
			rightViewer.addListener(viewerListener);
			addListener = true;
		}

		if (!addListener) {
			CommonViewerLoggerTracer.getInstance().bite("CV2004", null, new Object[] { viewerListener }, ILogger.INTERNAL_CONTEXT, null);
		}
	}

	public void removeListener(IViewerListener viewerListener) {
		CommonViewerLoggerTracer.getInstance().trace("Class: " + SplitViewer.class.getName() + " Method: removeListener", null);

		// Gets the viewers
		IViewer leftViewer = getLeftViewer();
		IViewer rightViewer = getRightViewer();

		// The feature the listener is waiting for
		String feature = viewerListener.getFeature();

		// Removes listener from every viewer that supports the feature
		boolean removeListener = false;

		if (leftViewer.isFeatureActivated(feature)) {
			leftViewer.removeListener(viewerListener);
			removeListener = true;
		}
		if (rightViewer.isFeatureActivated(feature)) {
			rightViewer.removeListener(viewerListener);
			removeListener = true;
		}

		if (!removeListener) {
			CommonViewerLoggerTracer.getInstance().error("CV3005", null, new Object[] { viewerListener }, ILogger.INTERNAL_CONTEXT, null);
		}
	}

	/**
	 * A null viewer counts as not supporting the feature, so the result is false when neither
	 * viewer is set.
	 */
	public boolean isFeatureActivated(String feature) {

		// Gets the viewers
		IViewer leftViewer = getLeftViewer();
		IViewer rightViewer = getRightViewer();

		boolean activated = false;

		// Query the viewers for feature
		if (leftViewer != null) {
			activated = leftViewer.isFeatureActivated(feature);
		}
		if (!activated && (rightViewer != null)) {
			activated = rightViewer.isFeatureActivated(feature);
		}

		return activated;
	}

	public void setDay(boolean isDayMode) {
		// Set mode for the two viewers
		getLeftViewer().setDay(isDayMode);
		getRightViewer().setDay(isDayMode);
	}

	public void stop() {
		// Effectively does nothing
	}

	/**
	 * The fields are cleared later through the close dispatch runnable, so the getters still
	 * return the closed viewers until it runs. Without a current thread group or runnable, the
	 * fields are never cleared.
	 */
	public synchronized void close() {

		// Close the two viewers
		if (leftViewer != null) {
			leftViewer.close();
		}
		if (rightViewer != null) {
			rightViewer.close();
		}

		// Forget associated components
		if (splitPane != null) {
			splitPane.removeAll();
		}

		// retrieve the FoctEventDispatchRunnable processing SWING messages
		ApplicationThreadGroup thread = ApplicationThreadGroup.getCurrentInstance();
		if (thread != null) {
			FoctEventDispatchRunnable foctCloseEventDispatchRunnable = thread.getFoctCloseEventDispatchRunnable();
			if (foctCloseEventDispatchRunnable != null) {
				// Clears instances
				foctCloseEventDispatchRunnable.post(new Runnable() {
					public void run() {
						leftViewer = null;
						rightViewer = null;
						splitPane = null;
					}
				});
			}
		}
	}

	public void init() {
		// Init the two viewers
		getLeftViewer().init();
		getRightViewer().init();
	}

	public boolean isEnableUserResize() {
		return getJSplitPane().isEnableUserResize();
	}

	public void setEnableUserResize(boolean b) {
		getJSplitPane().setEnableUserResize(b);
	}

	/**
	 * The resize is always queued on the event dispatch thread; it is also triggered when the
	 * divider is released.
	 */
	public void resize() {
		// Resize both viewers later on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getLeftViewer().resize();
				getRightViewer().resize();
			}
		});

	}

	/**
	 * This always returns a new array of four zeros.
	 */
	public int[] getScrollPosition() {
		// Method not supported
		return new int[] { 0, 0, 0, 0 };
	}

	public void setScrollPosition(int[] scrollPos) {
		// Method not supported
	}

	public void scrollToInternalReference(String intRef) {
		// Method not supported
	}

	public void setTDUHeadbandVisible() {
		// Method not supported
	}

	public void setConsultationToolMsn(String msn) {
		// Method not supported
	}

	public void removeHighlight() {
		// Removes highlight on both viewers
		getLeftViewer().removeHighlight();
		getRightViewer().removeHighlight();
	}

	/**
	 * This always returns null, so callers must check before iterating.
	 */
	@Override
	public Collection getExpandedParas() {
		// Method not supported
		return null;
	}

	@Override
	public void setLinearMode(boolean linear) {
		getLeftViewer().setLinearMode(linear);
		getRightViewer().setLinearMode(linear);
	}
}
