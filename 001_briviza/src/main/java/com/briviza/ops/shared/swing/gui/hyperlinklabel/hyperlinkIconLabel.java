/*
 * A focusable label that fills its whole area with its icon, stretched to the label size, and runs
 * a Swing Action on mouse release or on Enter. During a press or Enter, the foreground switches to
 * a pressed color and afterwards back to a base color. Both colors come only from the public
 * setters. Key, mouse and focus events are handled by the label itself, which registers as its own
 * listener. The focus handlers do nothing, so only the fixed unfocused line border is shown.
 */
package com.briviza.ops.shared.swing.gui.hyperlinklabel;

import com.briviza.ops.shared.conf.IConfigurationLoader;
import com.briviza.ops.shared.conf.gui.DefaultResourceJLabel;

import java.awt.Color;
import java.awt.Cursor;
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
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class hyperlinkIconLabel extends DefaultResourceJLabel implements KeyListener, MouseListener, FocusListener
{

    @Override
    public void keyPressed(final KeyEvent e)
    {
        switch (e.getKeyCode())
        {
            case KeyEvent.VK_ENTER:
                setForeground(getPressedColor());
                // The event carries the key event's id and a null command, with the label as
                // source.
                final ActionEvent action2 = new ActionEvent(e.getSource(), e.getID(), null);
                // The action is called without a null check, so a non-null action is expected here
                // and on mouse release.
                action.actionPerformed(action2);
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
                // Restores the base color that keyPressed replaced.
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
     * Stays null until setBaseColor is called; a null foreground makes Swing use the parent's
     * foreground.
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
     * Read at each press or release, so a subclass may replace it later.
     */
    protected Action action;

    private Color pressedColor;

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(final MouseEvent e)
    {
        // nothing to do yet
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseEntered(final MouseEvent e)
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseExited(final MouseEvent e)
    {
        // nothing to do
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(final MouseEvent e)
    {
        // The foreground is the pressed color while the button is held, and it is null unless
        // setPressedColor was called.
        setForeground(getPressedColor());

    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(final MouseEvent e)
    {
        // The release arrives even when the pointer has left the label, so the action still runs.
        setForeground(getBaseColor());
        final ActionEvent action2 = new ActionEvent(e.getSource(), e.getID(), null);
        action.actionPerformed(action2);

    }

    /**
     * constructor
     *
     * @param action to be run on click
     * @param conf the configuration loader
     * @param baseKey the base key in configuration
     * @param helpBroker the application help broker
     */
    public hyperlinkIconLabel(final Action action, final IConfigurationLoader conf, final String baseKey,
            final HelpBroker helpBroker, final boolean keepString)
    {
        // No colors are set here; callers use setBaseColor and setPressedColor.
        super(conf, baseKey, helpBroker, keepString);
        setOpaque(false);
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        this.action = action;
        addMouseListener(this);
        addFocusListener(this);
        addKeyListener(this);
        setFocusable(true);
        // This border never changes, because focusGained and focusLost are empty.
        setBorder(BorderFactory.createLineBorder(UNFOCUS_COLOR));
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    @Override
    public void focusGained(final FocusEvent e)
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    @Override
    public void focusLost(final FocusEvent e)
    {
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#getToolTipLocation(java.awt.event.MouseEvent)
     */
    @Override
    public Point getToolTipLocation(final MouseEvent event)
    {
        // Places the tooltip 30 pixels above the pointer, in label coordinates.
        return new Point(event.getX(), event.getY() - 30);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    public void paintComponent(final Graphics g)
    {
        // The normal label painting, including any text, runs before the stretched image is drawn
        // over it.
        super.paintComponent(g);
        // Draw the icon stretched over the whole label
        final Icon icon = getIcon();
        // Scales the icon's image to the current width and height, so it follows resizing; the
        // cast needs the icon to be an ImageIcon.
        g.drawImage(((ImageIcon) icon).getImage(), 0, 0, getWidth(), getHeight(), null);

    }

}
