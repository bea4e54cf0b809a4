/*
 * Holds one clickable image region as four strings: tooltip, shape, coordinates and action. They
 * are set by the constructor and can be replaced through setters, and no value is checked or
 * parsed here.
 */
package com.briviza.ops.ct.shared.domain.embeddedmedia;

public class Hotspot {

    private String tooltip;

    private String shape;

    private String coords;

    private String action;

    /**
     * Parameter order is tooltip, coordinates, shape, action, which differs from the field order;
     * nulls are stored as given.
     */
    public Hotspot(final String aTooltip, final String aCoords, final String aShape, final String anAction) {
        super();

        this.setTooltip(aTooltip);
        this.setCoords(aCoords);
        this.setShape(aShape);
        this.setAction(anAction);
    }

    public void setTooltip(final String aTooltip) {
        this.tooltip = aTooltip;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public void setShape(final String aShape) {
        this.shape = aShape;
    }

    public String getShape() {
        return this.shape;
    }

    public void setCoords(final String aCoords) {
        this.coords = aCoords;
    }

    public String getCoords() {
        return this.coords;
    }

    public void setAction(final String anAction) {
        this.action = anAction;
    }

    public String getAction() {
        return this.action;
    }
}
