package com.briviza.ops.shared.swing.gui;

import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.conf.gui.DefaultResourceJComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.help.HelpBroker;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * Class WidthFittedPopupComboBox.
 * This class allows to fit combo box with items length 
 *
 */
public class WidthFittedPopupComboBox extends DefaultResourceJComboBox
{

    /**
     * Constructor WidthFittedPopupComboBox
     *
     *
     * @param confLoader the parent IConfigurationLoader
     * @param key the object key of the resource - corresponding to an entry in confLoader
     *
     */
    public WidthFittedPopupComboBox(IConfigurationLoader confLoader, String key)
    {
        this(confLoader, key, null, false);
    }

    public WidthFittedPopupComboBox(IConfigurationLoader confLoader, String key, HelpBroker hb, boolean enableHelpKey)
    {
        super(confLoader, key, hb, enableHelpKey);

        // Runs updateUI again on this combo and its children once the superclass constructor is
        // done, so the children pick up the tooltip then in effect.
        SwingUtilities.updateComponentTreeUI(this);
    } // end of Constructor WidthFitted ...

    public void updateUI()
    {
        super.updateUI();
        // super.updateUI() replaces the children, so each new child gets the combo's tooltip and
        // is registered to show it.
        Component[] c = getComponents();

        for(int i = 0; i < c.length; i++)
        {
            if(c[ i ] instanceof JComponent)
            {
                ((JComponent) c[ i ]).setToolTipText(getToolTipText());
                ToolTipManager.sharedInstance().registerComponent((JComponent) c[ i ]);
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
    public void firePopupMenuWillBecomeVisible()
    {
        // Resizing must come before the listeners are told, so the popup opens at the new size.
        resizeComboPopup();
        super.firePopupMenuWillBecomeVisible();
    } // end of firePopupMenuWillBecomeVisible

    /**
     * This methode resizes the popup like described in the previous method
     *
     * @see #firePopupMenuWillBecomeVisible()
     */
    private void resizeComboPopup()
    {
        BasicComboPopup popup = (BasicComboPopup) this.getUI().getAccessibleChild(this, 0);

        if(popup == null)
        {
            return;
        }

        JList list = popup.getList();
        ComboBoxModel model = getModel();

        int popupHeight = 0;
        int valuesHeight = 0;
        int maxWidth = (int) getPreferredSize().getWidth();

        // Looks for the widest rendered item in the combo list
        for(int i = 0; i < model.getSize(); i++)
        {
            Object elemObject = model.getElementAt(i);
            // Measured through the combo's own renderer, so icons and custom rendering count
            // toward the width.
            Component elem = getRenderer().getListCellRendererComponent(list, elemObject, i, false, false);

            // Heights are summed from preferred sizes while widths come from minimum sizes.
            valuesHeight += elem.getPreferredSize().getHeight();

            Dimension size = elem.getMinimumSize();

            // calculate max
            maxWidth = Math.max(maxWidth, (int) size.getWidth());
        }

        // Gets insets of the combolist
        Insets insets = popup.getBorder().getBorderInsets(popup);

        // Adds them to height & width of the popup
        popupHeight = valuesHeight + insets.bottom + insets.top;
        // Space for the popup border on both sides.
        maxWidth += insets.left + insets.right;

        // Adds pixels to the popup if necessary
        int maxRowCount = getMaximumRowCount();
        int modelSize = getModel().getSize();
        Component popListBox = popup.getComponent(0);

        // Room for a vertical scroll bar is added when the list will scroll: more items than the
        // row limit, or content taller than the height limit.
        if(((modelSize>maxRowCount) || (popupHeight > comboPopupMaximumHeight)) && (popListBox instanceof JScrollPane))
        {
            JScrollPane scrollPane = (JScrollPane) popListBox;

            maxWidth += scrollPane.getVerticalScrollBar().getMaximumSize().getWidth();
        }

        // Computes list's all element height size
        double height = Math.min(popupHeight, comboPopupMaximumHeight);
        
        // Takes into account only maximum row count
        if(modelSize > maxRowCount)
        {
           // Example: 30 items, at most 8 rows, item height 16 gives at most 128 px.
           height = Math.min(height, maxRowCount * comboPopupItemHeight);
        }
       
        // Modifies the combo popup preferred size
        popup.setPreferredSize(new Dimension(maxWidth, (int) height));
         
        popup.setLayout(new BorderLayout());
        popup.add(popListBox, BorderLayout.CENTER);

    }

    /**
     * Integer.MAX_VALUE means no height limit until setComboPopupMaximumHeight is called.
     */
    private int comboPopupMaximumHeight = Integer.MAX_VALUE;
    /**
     * Read once after the superclass constructor has installed the renderer; the cast needs that
     * renderer to be a BasicComboBoxRenderer.
     */
    private final int comboPopupItemHeight = (int) ((BasicComboBoxRenderer) getRenderer()).getPreferredSize().getHeight();
    
    /**
     * Sets the maximum height of the combo popup
     * 
     * @param comboPopupMaximumHeight
     */
    public void setComboPopupMaximumHeight(int comboPopupMaximumHeight)
    {
        this.comboPopupMaximumHeight = comboPopupMaximumHeight;
    }

} // end of class WidthFittedPopupComboBox
