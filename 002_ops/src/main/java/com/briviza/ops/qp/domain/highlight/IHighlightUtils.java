package com.briviza.ops.qp.domain.highlight;

/**
 * Interface used in Highlight classes.
 */
public interface IHighlightUtils {

    /**
     * Each boolean flag pairs a getter named get, getIs or is with a setter of the same name stem.
     */
    boolean getAnchorIndic();

    void setAnchorIndic(boolean anchor);
    
    /**
     * @return the attribute case flag
     */
    boolean getIsAttributeCase();
    
    /**
     * @param attCase the attribute case flag to set
     */
    void setAttributeCase(boolean attCase);

	/**
	 * @return the in-a-row flag
	 */
	public boolean getIsInARow();

	/**
	 * @param inARow the in-a-row flag to set
	 */
	public void setInARow(boolean inARow);	
	
	/**
	 * @return hlContent
	 */
	String getHlContent();

	/**
	 * Text built by HighlightContent may arrive either plain or in the internal escaped form.
	 */
	void setHlContent(String hlContent);

	
	/**
	 * @return hlType
	 */
	String getHlType();

	void setHlType(String hlType);

	/**
	 * Returns the revision type
	 *
	 * @return String
	 */
	public String getRevisionType();

	public void setRevisionType(String revisionType);

	/**
	 * @return the attribute name
	 */
	public abstract String getAttributeName(); 
	
	/**
	 * @param attName the attribute name to set
	 */
	public void setAttributeName(String attName); 
	
	/**
	 * @return chgCode
	 */
	String getChgCode();

	/**
	 * @return hlId
	 */
	String getHlId();

	void setChgCode(String chgCode);

	void setHlId(String hlId);
	
	/**
	 * @return allAlong
	 */
	boolean isAllAlong();
	
	/**
	 * @param allAlong the allAlong flag to set
	 */
	void setAllAlong(boolean allAlong);

}
