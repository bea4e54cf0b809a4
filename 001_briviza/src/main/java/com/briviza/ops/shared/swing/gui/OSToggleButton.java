package com.briviza.ops.shared.swing.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.conf.gui.DefaultResourceJToggleButton;

import javax.help.HelpBroker;
import javax.swing.Action;

/**
 * Toggle button that always uses a CtToggleButtonUI.
 */
public class OSToggleButton extends DefaultResourceJToggleButton{

    /**
     * One UI instance per button, so colors set through getCtToggleButtonUI() survive
     * look-and-feel changes.
     */
    private CtToggleButtonUI ctToggleButtonUI = new CtToggleButtonUI();

    public OSToggleButton(IConfigurationLoader confLoader, String key, Action action, HelpBroker hb, boolean enableHelpKey) {
        super(confLoader, key, action, hb, enableHelpKey);
        // Fields are set only after the superclass constructor, so the UI is installed here again.
        this.setUI(ctToggleButtonUI);
    } // end of Constructor OSToggleButton

    public CtToggleButtonUI getCtToggleButtonUI() {
        return ctToggleButtonUI;
    } // end of getCtToggleButtonUI

    public void updateUI() {
        super.updateUI();
        // Put back after super.updateUI(), so a look-and-feel change keeps this UI.
        this.setUI(ctToggleButtonUI);
    } // end of updateUI
} // end of class OSToggleButton
