package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvTheme;
import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.UIResource;

/**
 * Borders and border drawing shared by the Avionics UI classes.
 */
public class AvBorders {

    /**
     * Thickness in pixels of the borders drawn by drawBorder.
     */
    private static final int BORDER_THICKNESS = 2;

    /**
     * Returns a one pixel line border of the given colour.
     */
    public static Border getBorder(Color color) {
        return getBorder(color, 1);
    }

    /**
     * Returns a line border of the given colour and thickness.
     */
    public static Border getBorder(Color color, int thickness) {
        return new BorderUIResource.LineBorderUIResource(color, thickness);
    }

    /**
     * Returns the border drawn around the focused cell of lists and combo box lists.
     */
    public static Border getAvDefaultBorder(Color color, int thickness) {
        return getBorder(color, thickness);
    }

    /**
     * Returns the border of decorated frames and dialogs, drawn in the current theme colours.
     */
    public static Border getFrameBorder() {
        return new FrameBorder();
    }

    /**
     * Draws a two pixel border: top and left in topLeftColor, bottom and right in
     * bottomRightColor. A null bottomRightColor draws the whole border in topLeftColor.
     */
    public static void drawBorder(Graphics g, int x, int y, int w, int h, Color topLeftColor,
            Color bottomRightColor) {
        Color oldColor = g.getColor();
        Color bottomRight = (bottomRightColor == null) ? topLeftColor : bottomRightColor;
        for (int i = 0; i < BORDER_THICKNESS; i++) {
            g.setColor(topLeftColor);
            g.drawLine(x + i, y + i, x + w - 1 - i, y + i);
            g.drawLine(x + i, y + i, x + i, y + h - 1 - i);
            g.setColor(bottomRight);
            g.drawLine(x + i, y + h - 1 - i, x + w - 1 - i, y + h - 1 - i);
            g.drawLine(x + w - 1 - i, y + i, x + w - 1 - i, y + h - 1 - i);
        }
        g.setColor(oldColor);
    }

    /**
     * Draws a one colour rectangle of BORDER_THICKNESS pixels, used for the focus frame.
     */
    public static void drawSimpleBorder(Graphics g, int x, int y, int w, int h, ColorUIResource color) {
        drawBorder(g, x, y, w, h, color, color);
    }

    /**
     * Border of decorated windows. Its colours are read from the current theme at paint time.
     */
    private static class FrameBorder extends AbstractBorder implements UIResource {
        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();
            drawBorder(g, x, y, w, h, theme.getBorderColorEnabled1(), theme.getBorderColorEnabled2());
            drawBorder(g, x + BORDER_THICKNESS, y + BORDER_THICKNESS, w - 2 * BORDER_THICKNESS,
                    h - 2 * BORDER_THICKNESS, theme.getGlobalBackgroundColor(), null);
        }

        public Insets getBorderInsets(Component c, Insets insets) {
            int t = 2 * BORDER_THICKNESS;
            insets.set(t, t, t, t);
            return insets;
        }
    }

    /**
     * Border of the table header cells: light top and left, dark bottom and right.
     */
    public static class TableHeaderBorder extends AbstractBorder implements UIResource {
        private final Color topLeftColor;
        private final Color bottomRightColor;

        public TableHeaderBorder(Color topLeftColor, Color bottomRightColor) {
            this.topLeftColor = topLeftColor;
            this.bottomRightColor = bottomRightColor;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
            drawBorder(g, x, y, w, h, topLeftColor, bottomRightColor);
        }

        public Insets getBorderInsets(Component c, Insets insets) {
            insets.set(BORDER_THICKNESS, BORDER_THICKNESS, BORDER_THICKNESS, BORDER_THICKNESS);
            return insets;
        }
    }
}
