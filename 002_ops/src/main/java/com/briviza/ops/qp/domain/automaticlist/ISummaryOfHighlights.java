package com.briviza.ops.qp.domain.automaticlist;

import com.briviza.ops.qp.domain.automaticlist.element.IRevHighlight;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interface for Summary Of Highlights elements
 * <ul>
 * <li>The "Dynamic Highlights List": for Global, if the effective revision is selected by user.
 * <li>The General "Highlights List": the non dynamic effective highlights with links for parents and ancestors.
 * <li>Name of the source-manual
 * <li>The Aircraft Program
 * <li>and others list.
 * </ul>
 *
 */
public interface ISummaryOfHighlights
{
	/**
     * This method sets for this SOH instance the summary of highlights List.
     * The list is the list of all Highlights with links for its parents and ancestors.
     * @param highlightsList List that contains the DUs elements added all the
     * subscribers for which there is not dynamic effectivity defined.
     */
    public void setHighlightsList(List <IRevHighlight> highlightsList);


	/**
     * This method sets for this SOH instance the Effective & Dynamic effectivity of
     * the Summary of Highlights List.
     * @param dynamicHighlightsList Map that contains the key(key_id!effectivity), then the
     * IRevHighlights objects that have the current revision code.
     */
    public void setDynamicHighlightsList(HashMap <String,List <IRevHighlight>> dynamicHighlightsList);


    /**
     * This method returns for this SOH instance the Effective & Dynamic effectivity of
     * the Summary of Highlights List.
     * @return List that contains the key(key_id!effectivity), then the IRevHighlights objects that have
     * the current revision code.
     */
    public HashMap <String,List <IRevHighlight>> getDynamicHighlightsList();


    /**
     * This method returns for this SOH instance the Non Effective Dynamic effectivity of
     * the Summary of Highlights List.
     *
     * @return List that contains the IRevHighlights objects.
     */
    public List <IRevHighlight> getHighlightsList();


    /**
     * This method returns for this SOH instance the manual name
     * @return manualName A String with the name of the source-manual
     */
    public String getManualName();

    /**
     * This method sets for this SOH instance the manual name
     * @param manualName A String with the name of the source-manual
     */
    public void setManualName(String manualName);


    /**
     * This method gets for this SOH instance the aircraftProgram value for
     * the SOH that is being processed.
     * @return aircraftProgram A String with the name of the Aircraft
     *
     */
    public String getAircraftProgram();


    /**
     * This method sets for this SOH instance the aircraftProgram value for
     * the SOH that is being processed.
     * @param aircraftProgram A String with the name of the Aircraft
     *
     */
    public void setAircraftProgram(String aircraftProgram);

    /**
     * This method return for this SOH instance the implicit link CSSTargetName.
     * These link will be the anchor for the IND and CSS into the document.
     */
	 public String getIndicCssLink();
	/**
     * This method sets for this SOH instance the implicit link CSSTargetName.
     * These link will be the anchor for the IND and CSS into the document.
     */
	 public void setIndicCssLink(String indicCssLink);

     /**
     * This method sets for this Highlights instance the NbHighlightsByLocalizationMap information.
     *
     */
	 public void setNbHighlightsByLocalizationMap(
		Map<String, Integer> nbHighlightsByLocalizationMap);
		/**
         * This method gets for this Highlights instance the NbHighlightsByLocalizationMap information.
         *
         */

	 public Map<String, Integer> getNbHighlightsByLocalizationMap();

}
