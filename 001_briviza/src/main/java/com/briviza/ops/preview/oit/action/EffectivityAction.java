/*
 * Reacts to a selection in the JComboBox that fired the event: when the chosen item differs from
 * the GDU the preview currently has selected, it stores the new item in the preview and asks the
 * preview to view it.
 */
package com.briviza.ops.preview.oit.action;

import com.briviza.ops.preview.messages.PreviewException;
import com.briviza.ops.preview.oit.IOITPreview;
import com.briviza.ops.preview.oit.OITConfigurationLoader;
import com.briviza.ops.shared.conf.gui.AbstractResourceAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * 
 * Selects the GDU chosen in a combo box and views it.
 * 
 */
public class EffectivityAction extends AbstractResourceAction implements ActionListener {

    /** classname. */
    private static final String CLASSNAME = EffectivityAction.class.getName();

    /**
     * the oit preview instance
     */
    private final IOITPreview oitPreview;

    public EffectivityAction(final IOITPreview oPreview) {
        super(OITConfigurationLoader.getInstance(), CLASSNAME);
        oitPreview = oPreview;

    }

    /**
     * 
     * action listener getting the effectivity.
     * 
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // The event source must be a JComboBox, or this cast throws ClassCastException.
        JComboBox currentCombox = (JComboBox) e.getSource();
        String gtid = (String) currentCombox.getSelectedItem();
        currentCombox.setSelectedItem(gtid);

        if (gtid != null) {
            // The current selection is compared without ".mtd" and anything after it, so "X1.mtd"
            // yields "X1" and picking "X1" again triggers no new view.
            if (!gtid.equals((oitPreview.getGdu_selected().split("\\.mtd"))[0])) {
                oitPreview.setGdu_selected(gtid);
                try {
                    oitPreview.view();
                } catch (PreviewException e1) {
                    e1.printStackTrace();
                    throw new RuntimeException();
                }
            }
        }
    }

}
