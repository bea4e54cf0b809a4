package com.briviza.ops.shared.swing.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.conf.gui.DefaultResourceJComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.help.HelpBroker;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Combo box whose popup is widened to fit its longest item.
 */
public class CtSharedComboBox extends DefaultResourceJComboBox {

    /**
     * Constructor CtSharedComboBox
     *
     *
     * @param confLoader the parent IConfigurationLoader
     * @param key the object key of the resource - corresponding to an entry in confLoader
     *
     */
    public CtSharedComboBox(IConfigurationLoader confLoader, String key) {
        // Without a help broker, and with help key handling off.
        this(confLoader, key, null, false);
    }

    public CtSharedComboBox(IConfigurationLoader confLoader, String key, HelpBroker hb, boolean enableHelpKey) {
        super(confLoader, key, hb, enableHelpKey);

        // Runs updateUI again on this combo and its children once the superclass constructor is
        // done, so the children pick up the tooltip text in effect at that point.
        SwingUtilities.updateComponentTreeUI(this);
    } // end of Constructor CtSharedComboBox

    public void updateUI() {
        super.updateUI();
        // super.updateUI() replaces the child components, so each new child (such as the arrow
        // button) gets the combo's tooltip and is registered to show it.
        Component[] c = getComponents();

        for(int i = 0; i < c.length; i++) {
            if (c[i] instanceof JComponent) {
                ((JComponent)c[i]).setToolTipText(getToolTipText());
                ToolTipManager.sharedInstance().registerComponent((JComponent)c[i]);
            }
        }
    } // end of updateUI


    /**
     * This method overrides the method in
     * JComboBox. It makes sure that the popup list
     * is wider than the combo box like MSW when the
     * scrollbar is visible.
     * Prior to display the popup, it is resized
     */
    public void firePopupMenuWillBecomeVisible() {
        // Resizing must come before the listeners are told, so the popup is laid out with the new
        // preferred size when it opens.
        resizeComboPopup();
        super.firePopupMenuWillBecomeVisible();
    } // end of firePopupMenuWillBecomeVisible

    /**
     * This methode resizes the popup like described in the previous method
     * @see #firePopupMenuWillBecomeVisible()
     */
    private void resizeComboPopup() {
        FontMetrics fm = this.getFontMetrics(this.getFont());
        // The popup is taken as accessible child 0 of the UI; the cast needs a UI whose popup is a
        // BasicComboPopup.
        BasicComboPopup popup = (BasicComboPopup) this.getUI().getAccessibleChild(this, 0);

        if(popup == null) {
            return;
        }

        // Fits the list to the strings in the combo box
        // not necessary as the combo has the width
        // of the longest string width (if resizable)
        int max = (int) this.getPreferredSize().getWidth();

        for(int i=0, k=this.getItemCount(); i<k; i++) {
            String text = this.getItemAt(i).toString();

            if(max < fm.stringWidth(text)) {
                max = fm.stringWidth(text);
            }
        }

        // Example: combo 100 px wide, longest item 120 px, gives 135 px before any scroll bar
        // width is added.
        max += 15; // 15 because of the insets

        // check whether the scrollbar is visible we can fill the list
        Component comp = popup.getComponent(0);

        int extent = 0;
        if(comp instanceof JScrollPane) {
            JScrollPane scroll = (JScrollPane) comp;
            // The scroll bar width is added only while it is visible, so lists that don't scroll
            // stay narrower.
            if(scroll.getVerticalScrollBar().isVisible()) {
                extent += scroll.getVerticalScrollBar().getWidth();
            }
        }

        popup.setPreferredSize(new Dimension(max + extent, (int) popup.getMaximumSize().getHeight()));
        // The list is put back in the center of a BorderLayout so it fills the new preferred
        // width.
        popup.setLayout(new BorderLayout());
        popup.add(comp, BorderLayout.CENTER);

    }

} // end of class CtSharedComboBox
