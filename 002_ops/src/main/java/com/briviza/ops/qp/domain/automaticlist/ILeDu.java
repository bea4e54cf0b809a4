package com.briviza.ops.qp.domain.automaticlist;

import com.briviza.ops.qp.domain.automaticlist.element.ILeDuElement;

import java.util.HashMap;
import java.util.List;

/**
 * Interface for LEDU elements
 * <ul>
 * <li>Is DU list "Approved to be"
 * <li>List of DUs effectives
 * <li>A dynamic effectivity triggered by the user using the application, to
 *      allow for a specific subscriber to define a specific setting;
 * <li>LEDU Status
 * <li>Name of the source-manual
 * <li>The Aircraft Program
 * <li>The link
 * </ul>
 *
 */
public interface ILeDu
{

    /**
     * This method returns for this LEDU instance if it is an "Approved to be"
	 * LEDU list.
     * @return "isApproToBe" for the LEDU instance being processed.
     */
    public boolean isApproToBe();


    /**
     * This method sets for this LEDU instance the "Approved to be" flag.
     * @param approved boolean value, true if LEDU is "Approved to be", false
	 * otherwise
     */
    public void setApproToBe( boolean approved );


    /**
     * This method sets for this LEDU instance the effective DUList without any
	 * dynamic effectivity.
     * @param effectiveDUList List that contains the DUs elements added all the
	 * subscribers for which there is not dynamic effectivity defined.
     */
    public void setEffectiveDUList( List<ILeDuElement> effectiveDUList );


    /**
     * This method returns for this LEDU instance the effective DUList without
	 * any dynamic effectivity.
     * @return List that contains the DUs elements added all the
	 * subscribers for which there is not dynamic effectivity defined.
     */
    public List<ILeDuElement> getEffectiveDUList();


    /**
     * This method sets for this LEDU instance the dynamic effective DUList. It
	 * will be a list of the DUs according a selected subsriber.
     * @param dynamicEffectiveDUList List of DUs effective for a specific
	 * subscriber.
     */
    public void setDynamicEffectiveDUList( HashMap<String, List<ILeDuElement>> dynamicEffectiveDUList );


    /**
     * This method returns for this LEDU instance the dynamic effective DUList
	 * according to a slected subscriber. This list will be setting from the
	 * action triggered by the user through the application.
     * @return List of the DUs effective for a specific
	 * subscriber.
     */
    public HashMap<String, List<ILeDuElement>> getDynamicEffectiveDUList();


    /**
     * This method returns for this LEDU instance the "status" based on a
	 * transient field with the RMAN ID of the LEDU list
     * @return Status of the LEDU Instance
     */
    public String getLeduStatus();


    /**
     * This method sets for this LEDU instance the "status" based on a
	 * transient field with the RMAN ID of the LEDU list
     * @param leDuStatus Status of the LEDU Instance
     */
    public void setLeduStatus( String leDuStatus );


    /**
     * This method returns for this LEDU instance the manual name
     * @return manualName A String with the name of the source-manual
     */
    public String getManualName();


    /**
     * This method sets for this LEDU instance the manual name
     * @param manualName A String with the name of the source-manual
     */
    public void setManualName( String manualName );


    /**
     * This method gets for this LEDU instance the aircraftProgram value for
	 * the LEDU that is being processed.
     * @return aircraftProgram A String with the name of the Aircraft
	 *
	 */
    public String getAircraftProgram();


    /**
     * This method sets for this LEDU instance the aircraftProgram value for
	 * the LEDU that is being processed.
     * @param aircraftProgram A String with the name of the Aircraft
	 *
	 */
    public void setAircraftProgram( String aircraftProgram );

    /**
     * This method return for this LEDU instance the IndicCssLink value for the
	 * LEDU that is being processed.
	 * These link will be the anchor for the IND and CSS into the document.
	*
     * @return IndicCssLink return the name of the IND or CSS to be linked.
	 */
	 public String getIndicCssLink();

    /**
     * This method sets for this LEDU instance the IndicCssLink value for the
	 * LEDU that is being processed.
	 * These link will be the anchor for the IND and CSS into the document.
	*
     * @param  indicCssLink will set the name of the IND or CSS to be linked.
	 */
	 public void setIndicCssLink(String indicCssLink);

    /**
     * Enumeration to know ListType of the instance
     * <ul>
     * <li>LEDU
     * <li>LEODU
     * <li>LADU
     * </ul>
     *
     */
    public static enum ListType
    {
		/**
		 * Declared order gives ordinal 0 to LEDU, 1 to LEODU and 2 to LADU; reordering the
		 * constants changes ordinal() and compareTo results.
		 */
		LEDU,
		LEODU,
		LADU ;
    } ;

	/**
	 * There is one check per ListType constant, so a new constant needs a matching check here.
	 */
	public boolean isLeodu() ;
	public boolean isLedu() ;
	public boolean isLadu() ;
    /**
     * This method sets for this instance the list type.
     * @param aListType one of three: LEDU, LEODU or LADU ;
     */
	public void setListType(ListType aListType);


}
