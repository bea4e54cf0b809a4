/*
 * Implements the facade with a NavTreePanel created on first access, to which the renderer,
 * tooltip, toolbar and JTree calls are passed. On creation the navigation mode is set away and
 * back, firing events for the current mode. close() clears the facade state before closing the
 * panel.
 */
package com.briviza.ops.shared.navtree;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * View implementing the facade with a {@link NavTreePanel}.
 * 
 */
public final class DefaultNavTreeFacade extends AbstractNavTreeFacade {

    private NavTreePanel component;

    public TreeCellRenderer getCellRenderer() {
        return getNavTreePanel().getCellRenderer();
    }
    
    public void setCellRenderer(TreeCellRenderer renderer) {
        getNavTreePanel().setCellRenderer(renderer);
    }


    private NavTreePanel getNavTreePanel() {
        if (component == null) {
            component = new NavTreePanel(this);
            // Fire navigation mode changes so the new panel gets updated
            if (getNavigationMode() == PATH_NAVIGATION_MODE) {
                // Setting the current mode again would fire nothing, so switching to another mode
                // and back produces events; for mode 3 the listeners see 3→2, then 2→3.
                setNavigationMode(TREE_NAVIGATION_MODE);
                setNavigationMode(PATH_NAVIGATION_MODE);
            } else {
                final int mode = getNavigationMode();
                setNavigationMode(PATH_NAVIGATION_MODE);
                setNavigationMode(mode);
            }
        }
        
        return component;
    }

    public JComponent getComponent() {
        return getNavTreePanel();
    }


    public JTree getJTree() {
        return getNavTreePanel().getJTree();
    }


    public JPanel getContentPane(){
        // No content pane is provided; callers get null.
        return null;
    }
    
    public void setTooltipVisible(boolean isTooltipVisible) {
        getNavTreePanel().setTooltipVisible(isTooltipVisible);
    }
    

    public void setNavigationModeToolbarVisible(boolean navigationModeToolbarVisible) {
        getNavTreePanel().setNavigationModeToolbarVisible(navigationModeToolbarVisible);
    }


    public void close() {
        // Facade listeners and state are cleared before the panel closes; a panel never created is
        // not built here.
        super.close();
        if (component != null) {
            component.close();
        }
    }


    public void setComponent(NavTreePanel navTreePanel) {
        // Replaces the panel without the mode switch done on lazy creation.
        this.component = navTreePanel;
    }

}
