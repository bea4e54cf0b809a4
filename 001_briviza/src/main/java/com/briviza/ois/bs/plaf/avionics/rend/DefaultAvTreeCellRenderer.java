package com.briviza.ois.bs.plaf.avionics.rend;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.comp.AvBorders;

import java.awt.Graphics;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Default Avionics tree cell renderer: colours and icons come from the Tree.* defaults of the
 * theme; the focused node is framed in the theme focus colour.
 */
public class DefaultAvTreeCellRenderer extends DefaultTreeCellRenderer {

    public DefaultAvTreeCellRenderer() {
        super();
        // The focus frame is drawn by paint instead of the one pixel Metal frame.
        setBorderSelectionColor(null);
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (hasFocus) {
            AvBorders.drawSimpleBorder(g, 0, 0, getWidth(), getHeight(),
                    AvionicsLookAndFeel.getCurrentTheme().getFocusColor());
        }
    }
}
