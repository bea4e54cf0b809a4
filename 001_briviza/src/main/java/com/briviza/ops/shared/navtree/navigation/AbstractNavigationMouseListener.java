package com.briviza.ops.shared.navtree.navigation;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse listener of a navigation mode, installed on the navigation tree; subclasses handle
 * mousePressed. It is only a MouseListener, so AbstractNavigationModeSelector.addSelector picks
 * the mouse listener form.
 */
public abstract class AbstractNavigationMouseListener implements MouseListener {

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
