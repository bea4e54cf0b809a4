/*
 * A clickable, underlined text label that runs a Swing Action when the mouse is released over it
 * or Enter is pressed while it has focus. The text switches between two configured colors during
 * the press and back again after the release. A mouse entering the label requests keyboard focus.
 * Focus then draws a line border around a JPanel or DefaultResourceJTable parent, and losing focus
 * or the mouse leaving removes it. The nested UI delegate paints the underline. It is installed
 * through updateUI, so it is restored after every look-and-feel change.
 */
package com.briviza.ops.shared.swing.gui.hyperlinklabel;

import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.conf.gui.DefaultResourceJLabel;
import com.briviza.ops.shared.conf.gui.DefaultResourceJTable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.help.HelpBroker;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Listens to its own key, mouse and focus events, which the constructor registers on itself.
 */
public class HyperlinkLabel extends DefaultResourceJLabel implements KeyListener, MouseListener, FocusListener
{

    @Override
    public void keyPressed(final KeyEvent e)
    {
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                setForeground(getPressedColor());
                // The event keeps the label as source and carries the key event's id, not
                // ActionEvent.ACTION_PERFORMED, with a null command string.
                final ActionEvent action2 = new ActionEvent(e.getSource(), e.getID(), null);
                // With a null action, pressing Enter only changes the text color.
                if (action != null)
                {
                    action.actionPerformed(action2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void keyReleased(final KeyEvent e)
    {
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                // Restores the rest color that keyPressed replaced with the pressed color.
                setForeground(getBaseColor());
                break;
            default:
                break;
        }
    }

    @Override
    public void keyTyped(final KeyEvent e)
    {
        // nothing to do

    }

    /**
     * The color to display when the label obtains focus
     */
    private static final Color FOCUS_COLOR = UIManager.getColor("Button.focus");

    /**
     * Rest color, applied by the constructor and after each mouse or Enter release; a null value
     * lets Swing take the foreground from the parent.
     */
    private Color baseColor;

    public void setBaseColor(final Color baseColor)
    {
        this.baseColor = baseColor;
    }

    private Color getBaseColor()
    {
        return baseColor;
    }

    public void setPressedColor(final Color pressedColor)
    {
        this.pressedColor = pressedColor;
    }

    private Color getPressedColor()
    {
        return pressedColor;
    }

    /**
     * The color to display when the label loses focus
     */
    private static final Color UNFOCUS_COLOR = UIManager.getColor("Button.background");

    /**
     * Read at every event, so assigning a new action changes what runs, but the text taken from
     * the old action's NAME in the constructor stays.
     */
    protected Action action;

    private Color pressedColor;

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(final MouseEvent e)
    {
        // nothing to do yet
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(final MouseEvent e)
    {
        // Hovering moves focus here, which fires focusGained and so frames the parent panel or
        // table.
        requestFocusInWindow();
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(final MouseEvent e)
    {
        if (e.getSource() != null)
        {
            // Only a JPanel parent loses its border here; a DefaultResourceJTable parent keeps it
            // until focusLost.
            if (((JComponent) e.getSource()).getParent() instanceof JPanel)
            {
                ((JPanel) ((JComponent) e.getSource()).getParent()).setBorder(null);
            }
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(final MouseEvent e)
    {
        setForeground(getPressedColor());
    }

    /* (non-Javadoc)
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(final MouseEvent e)
    {
        setForeground(getBaseColor());
        // Swing sends the release to the component that got the press, so the action also runs
        // when the button is released outside the label.
        final ActionEvent action2 = new ActionEvent(e.getSource(), e.getID(), null);
        // With a null action, a click only flashes the pressed color.
        if (action != null)
        {
            action.actionPerformed(action2);
        }
    }

    /**
     * constructor
     * @param action to be run on click
     * @param conf the configuration loader
     * @param baseKey the base key in configuration
     * @param helpBroker the application help broker
     * @param baseColor the text color at rest
     * @param pressedColor the text color while pressed
     */
    public HyperlinkLabel(final Action action, final IConfigurationLoader conf, final String baseKey, final HelpBroker helpBroker,
            final boolean keepString, final Color baseColor, final Color pressedColor)
    {
        super(conf, baseKey, helpBroker, keepString);
        setOpaque(false);
        setBaseColor(baseColor);
        setPressedColor(pressedColor);
        // Shows the rest color at once, because no event has set a foreground yet.
        setForeground(baseColor);
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.action = action;
        if (action != null)
        {
            // The visible text is the action's NAME value, cast to String.
            setText((String) action.getValue(Action.NAME));
        }
        addMouseListener(this);
        addFocusListener(this);
        addKeyListener(this);
        setFocusable(true);
        // The label's own border keeps the unfocused color; the focus handlers change the parent's
        // border, not this one.
        setBorder(BorderFactory.createLineBorder(UNFOCUS_COLOR));
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#updateUI()
     */
    @Override
    public void updateUI()
    {
        // Called on construction and on every look-and-feel change, so the underlining delegate is
        // never replaced by the default label UI.
        setUI(new HyperlinkLabelUI());
    }

    @Override
    public void focusGained(final FocusEvent e)
    {
        if (((JComponent) e.getSource()).getParent() != null)
        {

            // The parent's new border uses the focus color read once from UIManager when the class
            // loads.
            if (((JComponent) e.getSource()).getParent() instanceof JPanel)
            {
                ((JPanel) ((JComponent) e.getSource()).getParent()).setBorder(BorderFactory.createLineBorder(FOCUS_COLOR));
            }

            // A DefaultResourceJTable parent is framed the same way as a panel.
            if (((JComponent) e.getSource()).getParent() instanceof DefaultResourceJTable)
            {
                ((DefaultResourceJTable) ((JComponent) e.getSource()).getParent()).setBorder(BorderFactory.createLineBorder(FOCUS_COLOR));
            }
        }
    }

    @Override
    public void focusLost(final FocusEvent e)
    {
        // A JPanel or DefaultResourceJTable parent has its border removed here.
        if ((((JComponent) e.getSource()).getParent() != null)
                && (((JComponent) e.getSource()).getParent() instanceof JPanel))
        {
            ((JPanel) ((JComponent) e.getSource()).getParent()).setBorder(null);
        }
        // No null check is needed here, because instanceof is false for a null parent.
        if (((JComponent) e.getSource()).getParent() instanceof DefaultResourceJTable)
        {
            ((DefaultResourceJTable) ((JComponent) e.getSource()).getParent()).setBorder(null);
        }
    }

    /**
     * Label UI delegate that draws a line under the text after painting it, in both the enabled
     * and the disabled state.
     */
    protected class HyperlinkLabelUI extends BasicLabelUI
    {

        @Override
        protected void paintEnabledText(final JLabel l, final Graphics g, final String s, final int textX, final int textY)
        {
            super.paintEnabledText(l, g, s, textX, textY);
            paintUnderLine(l, g, textX, textY);
        }

        @Override
        protected void paintDisabledText(final JLabel l, final Graphics g, final String s, final int textX, final int textY)
        {
            // The underline is drawn with the graphics' color as it stands after the disabled text
            // is painted.
            g.setColor(UIManager.getColor("Label.disabledForeground"));
            super.paintDisabledText(l, g, s, textX, textY);
            paintUnderLine(l, g, textX, textY);
        }

        private void paintUnderLine(final JLabel l, final Graphics g, final int textX, final int textY)
        {
            // The line runs at baseline plus descent, so it sits below any descenders, and spans
            // the string width of the label's full text at textX.
            final FontMetrics fm = l.getFontMetrics(l.getFont());
            /*
             * Underline the text
             */
            g.drawLine(textX, textY + fm.getDescent(), textX + fm.stringWidth(l.getText()), textY + fm.getDescent());
        }
    }

    @Override
    public Point getToolTipLocation(final MouseEvent event)
    {
        // Shows the tooltip 30 pixels above the pointer, in the label's coordinates.
        return new Point(event.getX(), event.getY() - 30);
    }

}
