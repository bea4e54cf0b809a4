package com.briviza.ops.ct.applicationsession;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * The cursor manager
 */
public class WindowCursorManager {

	/** Wait cursor predefined value */
	private static final Cursor PREDEFINED_WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

	/** Default cursor predefined value */
	private static final Cursor PREDEFINED_DEFAULT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

	/** Window which will be managed */
	private Window window;

	/**
	 * Constructor
	 * 
	 * @param window
	 *            the managed Window
	 */
	public WindowCursorManager(Window window) {
		this.window = window;
	}

	/**
	 * Modify cursor for the window for waiting mode
	 */
	public synchronized void setWaitCursor() {
		// After cleanCursor() the window is null and both cursor methods do nothing. The first
		// child must be a JComponent whose top-level ancestor is a RootPaneContainer, otherwise
		// the cast fails.
		if (window != null) {
			// Note window.getComponent(0) usually is the root pane
			final RootPaneContainer root = (RootPaneContainer) ((JComponent) window.getComponent(0)).getTopLevelAncestor();
			// set cursor in the glass pane and block mouse events
			root.getGlassPane().setCursor(PREDEFINED_WAIT_CURSOR);
			// A visible glass pane with a mouse listener takes the mouse events, so the components
			// beneath get none. The same shared adapter instance lets setDefaultCursor remove it.
			root.getGlassPane().addMouseListener(DISABLE_EVENT_MOUSE_ADAPTER);
			// Visibility is changed on the EDT
			if (SwingUtilities.isEventDispatchThread()) {
				// Swing components must be changed on the event thread, so off that thread the
				// change is queued instead.
				root.getGlassPane().setVisible(true);
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						root.getGlassPane().setVisible(true);
					}
				});
			}
		}
	}

	/**
	 * Restore the default cursor for the window and re-enable mouse events
	 */
	public synchronized void setDefaultCursor() {
		if (window != null) {
			final RootPaneContainer root = (RootPaneContainer) ((JComponent) window.getComponent(0)).getTopLevelAncestor();
			root.getGlassPane().setCursor(PREDEFINED_DEFAULT_CURSOR);
			root.getGlassPane().removeMouseListener(DISABLE_EVENT_MOUSE_ADAPTER);
			if (SwingUtilities.isEventDispatchThread()) {
				root.getGlassPane().setVisible(false);
			} else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						root.getGlassPane().setVisible(false);
					}
				});
			}
		}
	}

	/**
	 * Clean data
	 */
	public void cleanCursor() {
		// Afterwards, setWaitCursor and setDefaultCursor have no effect.
		window = null;
	}

	/**
	 * An event adapter. Used to disable all mouse event while waiting.
	 */
	private final static MouseAdapter DISABLE_EVENT_MOUSE_ADAPTER = new MouseAdapter() {
	};
}
