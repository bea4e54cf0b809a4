package com.briviza.ops.ct.shared.domain.embeddedmedia.impl;

import com.briviza.ops.ct.shared.domain.embeddedmedia.Hotspot;
import com.briviza.ops.ct.shared.domain.embeddedmedia.IEmbeddedMedia;

import java.util.List;

/**
 *
 * This class represents an embedded media with all information needed to be able to present it
 * with the Indic Viewer Cockpit
 * graphrefMode can be "2D" or "Road" if the SVG will be presented respectively in 2D mode 
 * 				or in Road Rendering (no wings)
 * graphrefRotate can be "Right" or "Left" if the SVG will be presented respectively with a Rotate of 90° or -90°
 *
 */

public class EmbeddedMediaImpl implements IEmbeddedMedia
{	
	/**
	 * Plain strings with no check on the value. The class comment lists the expected values. Both
	 * stay null until their setters are called.
	 */
	String graphrefMode;
	String graphrefRotate;

	/**
	 * Stores the value as given, including null or an unexpected value.
	 */
	public void setGraphrefRotate(String graphref_rotate) {
		this.graphrefRotate = graphref_rotate;
	}
	public String getGraphrefRotate() {
			return graphrefRotate;
	}
	@Override
	public void setGraphrefMode(String graphref_mode) {
		this.graphrefMode = graphref_mode;
	}
	@Override
	public String getGraphrefMode() {
		return graphrefMode;
	}

	/**
	 * Width and height default to 0.0 until set. Nothing here checks that they are positive.
	 */
	private double width;
	
	private double height;
	
	/**
	 * The list is stored and returned as the same reference, so changes the caller makes to it
	 * show through this object. It is null until setHotspotsList is called.
	 */
	private List<Hotspot> hotspotsList;

	/**
	 * All string fields here default to null.
	 */
	private String imageName;
	private String indicCssLink;
	/**
	 * @return the indicCssLink
	 */
	@Override
	public String getIndicCssLink() {
		return indicCssLink;
	}
	/**
	 * @param anIndicCssLink the indicCssLink to set
	 */
	@Override
	public void setIndicCssLink(String anIndicCssLink) {
		this.indicCssLink = anIndicCssLink;
	}

	private String indicHotspotTooltip;
	/**
	 * @return the indicHotspotTooltip
	 */
	@Override
	public String getIndicHotspotTooltip() {
		return indicHotspotTooltip;
	}
	/**
	 * @param anIndicHotspotTooltip the indicHotspotTooltip to set
	 */
	@Override
	public void setIndicHotspotTooltip(String anIndicHotspotTooltip) {
		this.indicHotspotTooltip = anIndicHotspotTooltip;
	}

	private String imagePath;
	/**
	 * @return the imagePath
	 */
	@Override
	public String getImagePath() {
		return imagePath;
	}
	/**
	 * @param anImagePath the imagePath to set
	 */
	public void setImagePath(String anImagePath) {
		this.imagePath = anImagePath;
	}

	/**
	 * @return the width
	 */
	@Override
	public double getWidth() {
		return width;
	}

	/**
	 * @param widthParam the width to set
	 */
	@Override
	public void setWidth(double widthParam) {
		this.width = widthParam;
	}

	/**
	 * @return the height
	 */
	@Override
	public double getHeight() {
		return height;
	}

	/**
	 * @param heightParam the height to set
	 */
	@Override
	public void setHeight(double heightParam) {
		this.height = heightParam;
	}

	@Override
	public List<Hotspot> getHotspotsList()
	{
		return hotspotsList;
	}

	@Override
	public String getImageName()
	{
		return imageName;
	}

	@Override
	public void setImageName(String imageName)
	{
		this.imageName = imageName;
	}

	@Override
	public void setHotspotsList(List<Hotspot> hotspotsList)
	{
		this.hotspotsList = hotspotsList;
	}
}
