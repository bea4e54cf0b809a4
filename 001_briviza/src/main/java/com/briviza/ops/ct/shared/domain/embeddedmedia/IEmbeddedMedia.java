/*
 * Declares what an embedded image exposes: a raw-typed hotspot list, a graphref mode, width and
 * height as doubles, the image name and path, a CSS link and a hotspot tooltip. Every property has
 * a setter except the image path, which is read-only here.
 */
package com.briviza.ops.ct.shared.domain.embeddedmedia;

import java.util.List;

public interface IEmbeddedMedia {
	public abstract void setHotspotsList(List hotspotslist) ;
	public abstract List getHotspotsList() ;
	public abstract void setGraphrefMode(String graphrefMode) ;
	public abstract String getGraphrefMode() ;
	public abstract void setWidth(double width) ;
	public abstract double getWidth();
	public abstract void setHeight(double height) ;
	public abstract double getHeight();
	public abstract String getImageName();
	public abstract void setImageName(String imageName);
	public abstract String getImagePath();
	public abstract String getIndicCssLink();
	public abstract void setIndicCssLink(String link);
	public abstract String getIndicHotspotTooltip() ;
	public abstract void setIndicHotspotTooltip(String tooltip) ;

}
