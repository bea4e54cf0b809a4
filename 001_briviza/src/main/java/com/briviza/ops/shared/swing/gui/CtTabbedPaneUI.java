package com.briviza.ops.shared.swing.gui;

import com.briviza.ois.bs.plaf.avionics.comp.AvTabbedPaneUI;

import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Tabbed pane UI whose tab area has a left inset of 100 pixels.
 */
public class CtTabbedPaneUI extends AvTabbedPaneUI {

    public CtTabbedPaneUI() {
    } // end of Constructor CtTabbedPaneUI

    public void installUI(JComponent c) {
       super.installUI(c);
       // Applies the insets once more after the full install, so they are what installUI leaves
       // behind.
       installDefaults();
    } // end of installUI

    /**
     * Installs default properties.
     */
    public void installDefaults() {
        super.installDefaults();
        // Top, bottom and right come from the look and feel; the left inset is forced to 100 px
        // before the first tab.
        tabAreaInsets  = new Insets(tabAreaInsets.top,100,
                                    tabAreaInsets.bottom, tabAreaInsets.right);
        if(tabAreaInsets == null) {
            tabAreaInsets  = new Insets(6,100,0,6);
        }
    } // end of installDefaults

} // end of class CtTabbedPaneUI
