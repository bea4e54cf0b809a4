package com.briviza.ops.ct.viewer.xhtmlrenderer;

/**
 * CSS File Custom Bean
 * 
 */
public class FSCss {

	/** External Css Path **/
	private String externalCss = "layout/css/OLB/olb_night.css";

	/** External CSS Directory Path **/
	private String cssDirectory = "layout/css";

	/**
	 * The default value is the relative path layout/css/OLB/olb_night.css. Its file name matches a
	 * special case in FSCallAgent.resolveURI.
	 */
	public String getExternalCss() {
		return externalCss;
	}

	public void setExternalCss(String externalCss) {
		this.externalCss = externalCss;
	}

	public String getCssDirectory() {
		return cssDirectory;
	}

	public void setCssDirectory(String cssDirectory) {
		this.cssDirectory = cssDirectory;
	}

}
