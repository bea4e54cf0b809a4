/*
 * Holds one image hotspot as four strings: a shape, its coordinates, an action and a tooltip. The
 * constructor routes each argument through its setter, and each field can be read back through its
 * getter or replaced later.
 */
package com.briviza.ops.ct.shared.domain.embeddedmedia;

public class Hotspot {
	
	private String shape ;
	private String coords ;
	private String action ;
    private String tooltip;
    
    // Constructor
	public Hotspot(String tooltip, String coords, String shape, String action){
		setTooltip(tooltip);
		setCoords(coords);
		setShape(shape);
		setAction(action);
	}
	
	// Setters
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	public void setShape(String shape) {
		this.shape = shape;
	}
	public void setCoords(String coords) {
		this.coords = coords;
	}
	public void setAction(String action) {
		this.action = action;
	}
	
	// Getters
	public String getTooltip() {
		return tooltip;		
	}
	public String getShape() {
		return shape;
	}
	public String getCoords() {
		return coords;
	}
	public String getAction() {
		return action;
	}
	
}
