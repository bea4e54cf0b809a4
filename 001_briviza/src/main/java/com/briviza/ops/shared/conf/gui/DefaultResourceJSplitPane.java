package com.briviza.ops.shared.conf.gui;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.SplitPaneUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Default resource <code>JSplitPane</code>.
 * These properties are set in one public method {@link #loadConfig()}.
 * 
 * <p>By default the JSplitPane is not resizable.
 * 
 * @see JSplitPane
 */
public class DefaultResourceJSplitPane extends JSplitPane implements IDefaultResource {
    /**
     * Divider size when enable user resize.
     */
    private static final int DIVIDER_RESIZE_SIZE = 3;

    /**
     * Divider size when disable user resize.
     */
    private static final int DIVIDER_UNRESIZE_SIZE = 0;

    /**
     * If true, user can resize the split pane.
     */
    private boolean enableUserResize = false;

    /**
     * Creates an instance with orientation JSplitPane#HORIZONTAL_SPLIT.
     */
    public DefaultResourceJSplitPane() {

        super();

        // The super constructor already ran updateUI before the field initialiser. That left
        // enableUserResize at false either way, so the divider starts hidden.
        loadConfig();
    }

    /**
     * Creates an instance.
     * @param   newOrientation  the orientation - either
     *          JSplitPane#HORIZONTAL_SPLIT or JSplitPane#VERTICAL_SPLIT
     * @param   newContinuousLayout     whether the display should update
     *          continuously as it is divider location changing
     * @param   newLeftComponent        the Component for the top/left
     * @param   newRightComponent       the Component for the bottom/right
     */
    public DefaultResourceJSplitPane(int newOrientation, boolean newContinuousLayout, Component newLeftComponent, Component newRightComponent) {
        super(newOrientation, newContinuousLayout, newLeftComponent, newRightComponent);

        loadConfig();
    }

    /**
     * Creates an instance.
     * @param   newOrientation  the orientation - either
     * JSplitPane#HORIZONTAL_SPLIT or JSplitPane#VERTICAL_SPLIT
     * @param   newContinuousLayout     whether the display should update
     *          continuously as it is divider location changing
     */
    public DefaultResourceJSplitPane(int newOrientation, boolean newContinuousLayout) {
        super(newOrientation, newContinuousLayout);

        loadConfig();
    }

    /**
     * Creates an instance.
     * @param   newOrientation  the orientation - either
     * JSplitPane#HORIZONTAL_SPLIT or JSplitPane#VERTICAL_SPLIT
     * @param   newLeftComponent        the Component for the top/left
     * @param   newRightComponent       the Component for the bottom/right
     */
    public DefaultResourceJSplitPane(int newOrientation, Component newLeftComponent, Component newRightComponent) {
        super(newOrientation, newLeftComponent, newRightComponent);

        loadConfig();
    }

    /**
     * Creates an instance.
     * @param   newOrientation  the orientation - either
     *          JSplitPane#HORIZONTAL_SPLIT or JSplitPane#VERTICAL_SPLIT
     */
    public DefaultResourceJSplitPane(int newOrientation) {
        super(newOrientation);

        loadConfig();
    }

    /**
     * (re)loads configuration parameters for this class
     */
    public void loadConfig() {
        // Removes the bindings this split pane holds for keys pressed while one of its descendants
        // has focus.
        setInputMap(JSplitPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, null);

        // Reapplies the stored flag so divider size and resize weight match it after every UI
        // change.
        setEnableUserResize(isEnableUserResize());
    }

    /**
     * Set the object to use the latest UI definition (PLAF)
     */
    public void updateUI() {
        // During construction the UI is still null, so the else branch runs.
        SplitPaneUI ui = getUI();

        if (ui instanceof BasicSplitPaneUI) {
            // Get SplitPane listener
            BasicSplitPaneUI basicUI = (BasicSplitPaneUI) ui;
            // Captures listeners that other code added to the old divider before super.updateUI
            // replaces it with a new one.
            MouseListener[] listenerList = basicUI.getDivider().getMouseListeners();

            super.updateUI();

            // Update basicUI
            basicUI = (BasicSplitPaneUI) this.getUI();

            loadConfig();

            // Add basicUI listeners
            String listener = basicUI.getDivider().getMouseListeners()[0].getClass().toString();

            // Re-adds the saved listeners to the new divider. It skips any whose class name
            // matches the new divider's first listener, ignoring case, so the UI's own handler is
            // not attached twice.
            for (int i = 0; i < listenerList.length; i++) {
                if (!listenerList[i].getClass().toString().equalsIgnoreCase(listener)) {
                    basicUI.getDivider().addMouseListener(listenerList[i]);
                }
            }
        } else {
            super.updateUI();

            loadConfig();
        }
    }

    /**
     * Check whether user can resize the split pane.
     * @return True if user can resize the split pane.
     */
    public boolean isEnableUserResize() {
        return enableUserResize;
    }

    /**
     * Enable user to resize the split pane.
     * @param enableUserResize If true, user can resize the split pane.
     */
    public void setEnableUserResize(final boolean enableUserResize) {
        this.enableUserResize = enableUserResize;

        // Divider changes are made on the event dispatch thread; calls from other threads are
        // queued. The flag itself is updated at once, so isEnableUserResize can report it before
        // the divider changes.
        if (SwingUtilities.isEventDispatchThread()) {
            if (enableUserResize) {
                // 3-pixel divider and resize weight 0.5 share extra space evenly: growing the pane
                // by 100 pixels gives each side 50.
                setDividerSize(DIVIDER_RESIZE_SIZE);
                setResizeWeight(0.5);
            } else {
                // Zero-width divider. Weight 0.0 gives all extra space to the right or bottom
                // component.
                setDividerSize(DIVIDER_UNRESIZE_SIZE);
                setResizeWeight(0.0);
            }
        } else {
            // The queued Runnable reads the final parameter, not the field, so a later call cannot
            // change what this one applies.
            SwingUtilities.invokeLater(new Runnable() {
                        /**
                         * Run.
                         */
                        public void run() {
                            if (enableUserResize) {
                                setDividerSize(DIVIDER_RESIZE_SIZE);
                                setResizeWeight(0.5);
                            } else {
                                setDividerSize(DIVIDER_UNRESIZE_SIZE);
                                setResizeWeight(0.0);
                            }
                        }
                    });
        }
    }
}
