package com.briviza.ops.ct.viewer.element;

import java.awt.Rectangle;

import org.w3c.dom.NodeList;

/**
 * The Class BarRevMark holding the bar rectangle and the text of a revision mark.
 */
public class BarRevMark
{

    /** The rectangle. */
    private Rectangle rectangleBar;

    /**
     * Text nodes of the revision mark; the constructor accepts null here without checking.
     */
    private NodeList revMarkText;

    /**
     * Instantiates a new bar rev mark.
     */
    public BarRevMark(final Rectangle rectanglebar, final NodeList nodeList)
    {
        // The rectangle and node list are stored as given, not copied, so later changes made by
        // the caller show through this mark.
        this.rectangleBar = rectanglebar;
        this.revMarkText = nodeList;
    }

    /**
     * Gets the rectangleBar.
     * 
     * @return the rectangleBar
     */
    public Rectangle getRectangle()
    {
        // Returns the stored Rectangle itself, so changing its bounds changes this mark.
        return this.rectangleBar;
    }

    /**
     * Sets the rectangleBar.
     * 
     * @param rectangleInReq
     *            the rectangleBar to set
     */
    public void setRectangle(Rectangle rectangleInReq)
    {
        this.rectangleBar = rectangleInReq;
    }

    /**
     * Gets the revMarkText.
     * 
     * @return the revMarkText
     */
    public NodeList getRevMarkText()
    {
        return revMarkText;
    }

    /**
     * Sets the revMarkText.
     * 
     * @param revMarkText
     *            the revMarkText to set
     */
    public void setRevMarkText(NodeList revMarkText)
    {
        this.revMarkText = revMarkText;
    }

}
