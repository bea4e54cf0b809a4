package com.briviza.ops.qp.domain.automaticlist;

import com.briviza.ops.qp.domain.automaticlist.element.ILoarElement;

import java.util.List;

/**
 * Interface for LOAR elements
 * <ul>
 * <li>List of LOAs effectives
 * <li>Name of the source-manual
 * </ul>
 * 
 */
public interface ILoar 
{
    /**
     * This method sets for this LOAR instance the LOAR List.
     * @param loarList List that contains the LOAs elements added
     * instance.
     */
    public void setLoarList(List <ILoarElement> loarList);
    
    
    /**
     * This method returns for this LOAR instance the LOAR List
     * @return List that contains the LOAs elements added
     * instance.
     */
    public List <ILoarElement> getLoarList();
    
    /**
     * This method returns for this LOAR instance the manual name
     * @return A String with the name of the source-manual
     */
    public String getManualName();
    
    /**
     * This method sets for this LOAR instance the manual name
     * @param manualName A String with the name of the source-manual
     */
    public void setManualName(String manualName);
        
    /**
     * This method returns for this LOAR instance the implicit link CSSTargetName.
     * These link will be the anchor for the IND and CSS into the document.
     */
	 public String getIndicCssLink();
	/**
     * This method sets for this LOAR instance the implicit link CSSTargetName.
     * These link will be the anchor for the IND and CSS into the document.
     */
	 public void setIndicCssLink(String indicCssLink);


}
