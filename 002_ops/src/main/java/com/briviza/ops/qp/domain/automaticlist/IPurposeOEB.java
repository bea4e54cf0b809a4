package com.briviza.ops.qp.domain.automaticlist;

/**
 * Interface for Purpose OEB.
 * <ul>
 * <li>Data associated to the purpose OEB class
 * <li>Name of the Manual
 * <li>The Aircraft Program
 * </ul>
 * 
 */
public interface IPurposeOEB 
{	       
    
    /**
     * This method returns for this instance the manual name
     * @return manualName A String with the name of the source-manual
     */
    public String getManualName();
    
    /**
     * This method sets for this instance the manual name
     * @param manualName A String with the name of the source-manual
     */
    public void setManualName(String manualName);
    
    
    /**
     * This method gets for this instance the aircraftProgram value of the
     * document that is being processed.
     * @return aircraftProgram A String with the name of the Aircraft
     * 
     */
    public String getAircraftProgram();
    
    /**
     * This method sets for this instance the aircraftProgram value of the
     * document that is being processed.
     * @param aircraftProgram A String with the name of the Aircraft
     * 
     */
    public void setAircraftProgram(String aircraftProgram);
    
    /**
     * This method returns for this instance the implicit link CSSTargetName.
     * These link will be the anchor for the IND and CSS into the document.
     */
	 public String getIndicCssLink();
	/**
     * This method sets for this instance the implicit link CSSTargetName.
     * These link will be the anchor for the IND and CSS into the document.
     */
	 public void setIndicCssLink(String indicCssLink);


}
