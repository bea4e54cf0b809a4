package com.briviza.ops.qp.domain.automaticlist;

import com.briviza.ops.qp.domain.automaticlist.element.ILoDfElement;

import java.util.HashMap;
import java.util.List;

/**
 * Interface for LODF elements
 * <ul>
 * <li>If the LODF list is flagged "Approved to be";
 * <li>List of the effective DUs;
 * <li>The dynamic effectivity, triggered by the user using the application, to
 *     allow for a specific subscriber to define a specific setting;
 * <li>LODF Status;
 * <li>Name of the source-manual;
 * <li>The Aircraft Program.
 * </ul>
 *
 */
public interface ILoDf
{

    /**
     * This method returns for this LODF instance if it is an "Approved to be"
     * LODF list.
     * @return "isApproToBe" for the LODF instance being processed.
     */
    public boolean isApproToBe();


    /**
     * This method sets for this LODF instance wheter it is an "Approved to be"
     * flag.
     * @param approved boolean value, true if LODF is "Approved to be", false
     * otherwise
     */
    public void setApproToBe(boolean approved);


    /**
     * This method sets for this LODF instance the effective DUList without
     * any dynamic effectivity.
     * @param effectiveDUList List that contains the DUs elements added all the
     * subscribers for which there is not dynamic effectivity defined.
     */
    public void setEffectiveDUList(List <ILoDfElement> effectiveDUList);


    /**
     * This method returns for this LODF instance the effective DUList without
     * any dynamic effectivity.
     * @return List that contains the DUs elements added all the
     * subscribers for which there is not dynamic effectivity defined.
     */
    public List <ILoDfElement> getEffectiveDUList();


    /**
     * This method sets for this LODF instance the dynamic effective DUList.
     * It will be a list of the DUs according a selected subsriber.
     * @param dynamicEffectiveDUList List of DUs effective for a specific
     * subscriber.
     */
    public void setDynamicEffectiveDUList(HashMap <String,List
				<ILoDfElement>> dynamicEffectiveDUList);


    /**
     * This method returns for this LODF instance the dynamic effective DUList
     * according to a slected subscriber. This list will be setting from the
     * action triggered by the user through the application.
     * @return List of the DUs effective for a specific
     * subscriber.
     */
    public HashMap <String,List
				<ILoDfElement>> getDynamicEffectiveDUList();


    /**
     * This method returns for this LODF instance the "status" based on a
     * transient field with the RMAN ID of the LODF list
     * @return Status of the LODF Instance
     */
    public String getLodfStatus();


    /**
     * This method sets for this LODF instance the "status" based on a transient
     * field with the RMAN ID of the LODF list
     */
    public void setLodfStatus(String lodFStatus);


    /**
     * This method returns for this LODF instance the manual name
     * @return manualName A String with the name of the source-manual
     */
    public String getManualName();


    /**
     * This method sets for this LODF instance the manual name
     * @param manualName A String with the name of the source-manual
     */
    public void setManualName(String manualName);


    /**
     * This method gets for this LODF instance the aircraftProgram value for
     * the LODF that is being processed.
     * @return aircraftProgram A String with the name of the Aircraft
     *
     */
    public String getAircraftProgram();


    /**
     * This method sets for this LODF instance the aircraftProgram value for
     * the LODF that is being processed.
     * @param aircraftProgram A String with the name of the Aircraft
     *
     */
    public void setAircraftProgram(String aircraftProgram);

    /**
     * This method return for this LODF instance the IndicCssLink value for the
	 * LODF that is being processed.
	 * These link will be the anchor for the IND and CSS into the document.
	*
     * @return IndicCssLink return the name of the IND or CSS to be linked.
	 */
	 public String getIndicCssLink();

    /**
     * This method sets for this LODF instance the IndicCssLink value for the
	 * LODF that is being processed.
	 * These link will be the anchor for the IND and CSS into the document.
	*
     * @param  indicCssLink will set the name of the IND or CSS to be linked.
	 */
	 public void setIndicCssLink(String indicCssLink);



}
