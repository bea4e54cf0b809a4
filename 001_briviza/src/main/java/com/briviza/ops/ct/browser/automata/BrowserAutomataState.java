package com.briviza.ops.ct.browser.automata;

/**
 * Internal state of UNIMOD.
 * 
 */
public class BrowserAutomataState
{
	private String name;
	private boolean zoomed;
	private boolean mediaDisplayed;
	private String embeddedMediaGraphicId;
	
	/**
	 * Constructs a browser automata state object.
	 * @param p_name the automata state name 
	 * @param p_zoomed the zoom status 
	 * @param p_mediaDisplayed the media display status  
	 * @param p_embeddedMediaGraphicId the embedded media GraphicId to display, if any.  
	 */
	BrowserAutomataState(String p_name, boolean p_zoomed, boolean p_mediaDisplayed, String p_embeddedMediaGraphicId)
	{
		name = p_name;
		zoomed = p_zoomed;
		mediaDisplayed = p_mediaDisplayed;
		embeddedMediaGraphicId = p_embeddedMediaGraphicId;
	}
	
	/**
	 * Get automata state name.
	 * @return the automata state name
	 */
	String getName()
	{
		return name;
	}
	
	/**
	 * Get zoom status.
	 * @return the zoom status
	 */
	boolean isZoomed()
	{
		return zoomed;
	}
	
	/**
	 * Get media display  status.
	 * @return the media display status (true if a media is being displayed)
	 */
	boolean isMediaDisplayed()
	{
		return mediaDisplayed;
	}
	
	/**
	 * Get the embedded media graphicId to display (can be null if none should be displayed). 
	 * @return the embedded media graphicId to display.
	 */
	String getEmbeddedMediaGraphicId()
	{
		return embeddedMediaGraphicId;
	}
	
	/**
	 * @see java.lang.Object#toString()
     */
	public String toString()
	{
		// Example: name "s1", zoomed and no media give
		// BrowserAutomataState[name=s1,zoomed=true,mediaDisplayed=false,embeddedMediaGraphicId=null].
		StringBuffer sb = new StringBuffer();
		sb.append("BrowserAutomataState");
		sb.append("[");
		sb.append("name").append("=").append(name);
		sb.append(",");
		sb.append("zoomed").append("=").append(zoomed);
		sb.append(",");
		sb.append("mediaDisplayed").append("=").append(mediaDisplayed);
		sb.append(",");
		sb.append("embeddedMediaGraphicId").append("=").append(embeddedMediaGraphicId);
		sb.append("]");
		return sb.toString();
	}
}
