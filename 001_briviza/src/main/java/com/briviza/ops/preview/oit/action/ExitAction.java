package com.briviza.ops.preview.oit.action;

import com.briviza.ops.preview.messages.ExecutionOKException;
import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.shared.conf.gui.AbstractResourceAction;

import java.awt.event.ActionEvent;

/**
 * Action of exit menu item.
 * 
 */
public final class ExitAction extends AbstractResourceAction {

    /**
     * 
     * create an ExitAction.
     */
    public ExitAction() {
        super(OITConfigurationLoader.getInstance(), ExitAction.class.getName());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Exit is signalled by throwing ExecutionOKException with code 0; it always leaves this
        // method.
        throw new ExecutionOKException(0);
    }

}
