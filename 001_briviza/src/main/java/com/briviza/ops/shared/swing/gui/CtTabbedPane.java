package com.briviza.ops.shared.swing.gui;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane that always uses a CtTabbedPaneUI.
 */
public class CtTabbedPane extends JTabbedPane {

    /**
     * One UI instance is kept and put back after every look-and-feel change.
     */
    CtTabbedPaneUI tabbedPaneUI = new CtTabbedPaneUI();

    public CtTabbedPane() {
       this.setUI(tabbedPaneUI);
    } // end of Constructor CtTabbedPane

    public void updateUI() {
       super.updateUI();
       // Set after super.updateUI(), so a look-and-feel change does not leave the default tab UI
       // in place.
       this.setUI(tabbedPaneUI);
    } // end of updateUI


} // end of class CtTabbedPane
