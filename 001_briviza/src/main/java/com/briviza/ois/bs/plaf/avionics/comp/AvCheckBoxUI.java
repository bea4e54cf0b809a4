/*
 * Supplies the Avionics check box look: createUI hands every component one shared UI instance,
 * which adds focus keys and focus-manager listeners and frames text-less check boxes when focused.
 * The check box icon is created once and shared, and reads its colours from the current theme on
 * each paint, so a theme change needs no new icon.
 */
package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvTheme;
import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.metal.MetalCheckBoxUI;

/**
 * AvionicsCheckBoxUI implementation: the check box icon is drawn in the theme icon colours and
 * the focus frame in the theme focus colour.
 */
public class AvCheckBoxUI extends MetalCheckBoxUI {

    /**
     * Shared icon, created on the first getCheckBoxIcon call and reused afterwards.
     */
    private static Icon checkBoxIcon = null;

    /** a static instance of the AvCheckBoxUI. */
    private static AvCheckBoxUI avCheckBoxUI = new AvCheckBoxUI();

    public AvCheckBoxUI() {
        super();
        AvUtilities.testClassRedefinition(getClass(), AvCheckBoxUI.class);
    }

    /**
     * All components share this instance, so the UI must keep no per-component state in fields.
     */
    public static ComponentUI createUI(JComponent c) {
        return avCheckBoxUI;
    }

    public static AvCheckBoxUI getInstance() {
        return avCheckBoxUI;
    }

    public void installUI(JComponent c) {
        super.installUI(c);
        AvUtilities.installDefaultFocusKeys(c);
    }

    protected void installListeners(AbstractButton b) {
        super.installListeners(b);
        AvFocusManager.install(b);
    }

    protected void uninstallListeners(AbstractButton b) {
        super.uninstallListeners(b);
        AvFocusManager.uninstall(b);
    }

    public void paint(Graphics g, JComponent c) {
        AbstractButton b = (AbstractButton) c;
        super.paint(g, c);
        String text = b.getText();
        // The superclass paints no focus for a check box without text.
        if ((text == null || text.equals("")) && b.hasFocus() && b.isFocusPainted()) {
            // An empty rectangle is enough because paintFocus ignores textRect and frames the
            // whole component size.
            paintFocus(g, new Rectangle(), c.getSize());
        }
    }

    /**
     * Frames the whole check box in the focus colour.
     */
    protected void paintFocus(Graphics g, Rectangle textRect, Dimension size) {
        // Draws a two pixel frame over the full size: for a 20x20 check box, rows 0, 1, 18 and 19
        // and the matching columns.
        AvBorders.drawSimpleBorder(g, 0, 0, size.width, size.height,
                AvionicsLookAndFeel.getCurrentTheme().getFocusColor());
    }

    public static Icon getCheckBoxIcon() {
        if (checkBoxIcon == null) {
            checkBoxIcon = new AvCheckBoxIcon();
        }
        return checkBoxIcon;
    }

    /**
     * Square box in the theme icon colours, with a check mark in the point colour when selected.
     */
    private static class AvCheckBoxIcon implements Icon, UIResource, Serializable {
        public void paintIcon(Component c, Graphics g, int x, int y) {
            ButtonModel model = ((AbstractButton) c).getModel();
            AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();
            Color background = theme.getIconEnabledBackgroundColor();
            Color border = theme.getIconEnabledBorderColor();
            Color point = theme.getIconEnabledPointColor();
            // Disabled takes precedence over pressed; pressing only swaps the background, keeping
            // the enabled border and point colours.
            if (!model.isEnabled()) {
                background = theme.getIconDisabledBackgroundColor();
                border = theme.getIconDisabledBorderColor();
                point = theme.getIconDisabledPointColor();
            } else if (model.isPressed() && model.isArmed()) {
                background = theme.getPressedBackgroundColor();
            }
            // Moves the origin so the drawing uses icon-local coordinates; the translate at the
            // end restores it for the caller's later painting.
            g.translate(x, y);
            g.setColor(background);
            g.fillRect(0, 0, 12, 12);
            g.setColor(border);
            // drawRect covers pixels 0 to 11, the same square as the 12x12 fill, while the icon
            // reports 13 pixels.
            g.drawRect(0, 0, 11, 11);
            if (model.isSelected()) {
                // Each stroke is drawn twice, the second one pixel lower: a short stroke from
                // (3,5) to (5,7), then a long one up to (9,3).
                g.setColor(point);
                // check mark, two pixels thick
                g.drawLine(3, 5, 5, 7);
                g.drawLine(3, 6, 5, 8);
                g.drawLine(5, 7, 9, 3);
                g.drawLine(5, 8, 9, 4);
            }
            g.translate(-x, -y);
        }

        public int getIconWidth() {
            return 13;
        }

        public int getIconHeight() {
            return 13;
        }
    }
}
