package com.briviza.ops.qp.domain.automaticlist;

import com.briviza.ops.qp.domain.automaticlist.element.IEffectiveTemporaryRevision;

import java.util.List;

/**
 * Interface for LETR elements
 * <ul>
 * <li>the list of the TRs effective 
 * <li>the LETR Status
 * <li>the name of the source-manual
 * <li>the Aircraft Program
 * </ul>
 * 
 */
public interface ILeTr 
{
    /**
     * This method sets for this LETR instance the effective TR List.
     * @param effectiveTrList list that contains the TRs elements added all the 
     * subscribers for which there is not dynamic effectivity defined.
     */
    public void setEffectiveTemporaryRevisionList(List <IEffectiveTemporaryRevision> effectiveTrList);
    
        
    /**
     * This method returns for this LETR instance the effective TR List.
     * @return effectiveTrList list that contains the TRs elements added all the 
     * subscribers for which there is not dynamic effectivity defined.
     */
    public List <IEffectiveTemporaryRevision> getEffectiveTemporaryRevisionList();
   
    
    
    /**
     * This method returns for this LETR instance the "status" based on a transient 
     * field with the RMAN ID of the LEDU list
     * @return Status of the LETR Instance
     */
    public String getLetrStatus();
    
    /**
     * This method sets for this LETR instance the "status" based on a transient 
     * field with the RMAN ID of the LEDU list
     */
    public void setLetrStatus(String letRStatus);
    
    /**
     * This method returns for this LETR instance the manual name
     * @return manualName A String with the name of the source-manual
     */
    public String getManualName();
    
    /**
     * This method sets for this LETR instance the manual name
     * @param manualName A String with the name of the source-manual
     */
    public void setManualName(String manualName);
    
    
    /**
     * This method gets for this LETR instance the aircraftProgram value for
     * the LEDU that is being processed.
     * @return aircraftProgram A String with the name of the Aircraft
     * 
     */
    public String getAircraftProgram();
    
    /**
     * This method sets for this LETR instance the aircraftProgram value for
     * the LEDU that is being processed.
     * @param aircraftProgram A String with the name of the Aircraft
     * 
     */
    public void setAircraftProgram(String aircraftProgram);
    
    
    /**
     * This method returns for this LETR instance the implicit link CSSTargetName.
     * These link will be the anchor for the IND and CSS into the document.
     */
	 public String getIndicCssLink();
	/**
     * This method sets for this LETR instance the implicit link CSSTargetName.
     * These link will be the anchor for the IND and CSS into the document.
     */
	 public void setIndicCssLink(String indicCssLink);

}
