package com.briviza.ops.shared.swing.gui;

import com.briviza.ois.bs.plaf.avionics.AvTheme;
import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.metal.MetalScrollBarUI;

/**
 * Scroll bar UI that never takes focus, sizes its arrow buttons from
 * "ScrollBar.width" and paints the thumb with the current avionics theme colors.
 */
public class CtSharedScrollBarUI extends MetalScrollBarUI
{


    /**
     * A new instance for each scroll bar, because size and the saved focusable flag belong to one
     * component.
     */
    public static ComponentUI createUI(JComponent c) {
        return new CtSharedScrollBarUI();
    }

    // To prevent the scrollbar to take focus anyhow...
    private boolean saveIsFocusable = true;


    /**
     * Side of the square arrow buttons. It stays 0 when "ScrollBar.width" is not set. The cast
     * needs that value to be an Integer.
     */
    public int   size;


    public CtSharedScrollBarUI() {
        Object      o ;
        Integer     height;

        o = UIManager.get("ScrollBar.width");

        if (o != null) {
            height = (Integer)o;
            size = height.intValue();
        }
    }

    /**
     * Installs the UI for a component.  This method is called when the
     * specified component is being initialized.
     *
     * @param c the component where this UI delegate is being installed
     */
    public void installUI(JComponent c)
    {
        super.installUI(c);
        // The component's own focusable flag is saved before it is forced off, so uninstallUI can
        // give it back.
        saveIsFocusable = c.isFocusable();
        c.setFocusable(false);
    }

    /**
     * Paints a scroll bar. <code>paintTrack</code> is responsible for
     * painting the background of the scroll bar; <code>paintThumb</code>
     * for the handles.
     *
     * @param g the graphics object to use for painting
     * @param c the component to be painted
     */
    public void paint(Graphics g, JComponent c)
    {
        super.paint(g,c);
    }

    /**
     * Uninstall the UI for the specified component.  This method is called
     * when the UI is being uninstalled from the specified component.
     *
     * @param c the component from which this UI delegate is being removed
     */
    public void uninstallUI(JComponent c)
    {
        super.uninstallUI(c);
        // Restores the flag saved by installUI.
        c.setFocusable(saveIsFocusable);
    }


    /**
     * Creates a button with an arrow icon for a scrollbar.
     */
    protected JButton createDecreaseButton(int orientation)
    {
        // Both arrow buttons ask for the same size x size square, whatever the arrow direction.
        return new BasicArrowButton(orientation) {
            public Dimension getPreferredSize()
            {
                return new Dimension(size,size);
            }
        };
    }

    /**
     * Creates a button with an arrow icon for a scrollbar.
     */
    protected JButton createIncreaseButton(int orientation)
    {
        return new BasicArrowButton(orientation) {
            public Dimension getPreferredSize()
            {
                return new Dimension(size, size);
            }
        };
    }

    protected void installListeners()
    {
        super.installListeners();
    }

    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds)
    {
        // Colors are read on every paint, so a theme change shows at the next repaint.
        AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();
        ColorUIResource componentBackgroundColor = theme.getComponentBackgroundColor();
        ColorUIResource borderColorEnabled1 = theme.getBorderColorEnabled1();
        ColorUIResource borderColorEnabled2 = theme.getBorderColorEnabled2();
        ColorUIResource enabledTextColor = theme.getEnabledTextColor();

        // A disabled scroll bar gets no thumb at all.
        if(c.isEnabled()==false) {
            return;
        }

        boolean isLeftToRight = c.getComponentOrientation().isLeftToRight();

        // All drawing below is relative to the thumb's corner; this is undone at the end.
        g.translate(thumbBounds.x, thumbBounds.y);

        if (scrollbar.getOrientation() == JScrollBar.VERTICAL)
        {
            int sIncr, eIncr;
            // An attached thumb is shifted 1 px right (left-to-right) or left (right-to-left) and
            // widened by 1. A free-standing thumb is shifted right and narrowed by 1.
            if (isFreeStanding == false)
            {
                if (isLeftToRight) {
                    sIncr = 1;
                    eIncr = 1;
                } else {
                    sIncr = -1;
                    eIncr = 1;
                }
            } else {
                sIncr = 1;
                eIncr = -1;
            }
            g.translate(sIncr, 0);
            // thumbBounds is changed in place and undone below, so the caller's rectangle ends as
            // it came in; keep both steps paired.
            thumbBounds.width += eIncr;

            g.setColor(componentBackgroundColor);
            g.fillRect(0,0,thumbBounds.width-2, thumbBounds.height-1);
            g.setColor(borderColorEnabled1);
            g.drawRect(0,0,thumbBounds.width-2,thumbBounds.height-1);
            g.setColor(borderColorEnabled2);
            g.drawLine(1,1,thumbBounds.width-3, 1);
            g.drawLine(1,1,1,thumbBounds.height-2);

            // draw grip lines
            g.setColor(enabledTextColor);

            // Three grip lines 3 px apart around the middle, from x=4 to width-5. Example: height
            // 40 gives lines at y=17, 20 and 23.
            int xBase = 4;
            int x = thumbBounds.width - 5;
            int y = thumbBounds.height / 2;
            g.drawLine(xBase, y, x, y);
            y = thumbBounds.height / 2 - 3;
            g.drawLine(xBase, y, x, y);
            y = thumbBounds.height / 2 + 3;
            g.drawLine(xBase, y, x, y);

            // Translate graphics back to previous state.
            g.translate(-sIncr, 0);
            thumbBounds.width -= eIncr;
        } else { // HORIZONTAL
            // Always extend the thumb on the bottom-hand side to overlap with the track. This does not apply if the
            // thumb is free-standing of course
            if (isFreeStanding == false)
            {
                // Undone below under the same condition, so the rectangle's height comes back
                // unchanged.
                thumbBounds.height += 2;
            }
            g.translate(0, 1);

            g.setColor(componentBackgroundColor);
            g.fillRect(0,0,thumbBounds.width-1, thumbBounds.height-2);
            g.setColor(borderColorEnabled1);
            g.drawRect(0,0,thumbBounds.width-1,thumbBounds.height-2);
            g.setColor(borderColorEnabled2);
            g.drawLine(1,1,thumbBounds.width-3, 1);
            g.drawLine(1,1,1,thumbBounds.height-3);

            // draw grip lines
            g.setColor(enabledTextColor);

            // Three vertical grip lines 3 px apart. Example: width 60 gives lines at x=27, 30 and
            // 33.
            int x = thumbBounds.width / 2;
            int yBase = 4;
            int y = thumbBounds.height - 6;
            g.drawLine(x, yBase, x, y);
            x = thumbBounds.width / 2 - 3;
            g.drawLine(x, yBase, x, y);
            x = thumbBounds.width / 2 + 3;
            g.drawLine(x, yBase, x, y);


            // Translate graphics back to previous state.
            if (isFreeStanding == false)
            {
                thumbBounds.height -= 2;
            }
            g.translate(0, -1);
        }


        // Undoes the first translate so later painting uses the original origin.
        g.translate(-thumbBounds.x, -thumbBounds.y);
    }



    protected void uninstallListeners()
    {
        super.uninstallListeners();
    }

} // end of class CtSharedScrollBarUI
