package com.briviza.ops.qp.domain.automaticlist.element;

/**
 * Interface for the lodf elements
 * <ul>
 * <li>Identification of the DU object (Invisible Id)
 * <li>the Title of the DU
 * <li>the Revision Code inside the Document
 * <li>Array of upper levels
 * <li>the SOL ID of the DU
 * <li>the Effectivity of the DU and the Ruleset (Eg: EffG_B773IAE)
 * <li>Revision Date
 * </ul>
 *
 */
public interface ILoDfElement
{
	/**
	 * These getters match ILeDuElement's, but the two interfaces are unrelated types, so an
	 * element of one cannot be passed as the other.
	 */
	public boolean isReferenced();

	/**
     * This method returns for this instance the sol_id of the DU to be shown in the LoDf
     * @return sol_id of the element
     */
    public String getSolId();

    /**
     * This method returns for this instance the parent psls of the DU to be shown in the LoDf
     * @return pslsParent of the element
     */
    public String getPslsParent();

    /**
     * This mirrors ILeDuElement.isTDU, which is documented there as true for a Tordered DU.
     */
    public boolean isTDU();

    /**
     * This method returns for this instance the revision date of the DU to be shown in the LoDf
     * @return revDate the revision date of the DU
     */
    public String getRevDate();

    /**
     * This method returns for this instance the revision code of the DU to be shown in the LoDf
     * @return revisionCode of the element
     */
    public String getRevisionCode();

    /**
     * This method returns for this instance the inv_id of the DU to be shown in the LoDf
     * @return invId of the element
     */
    public String getInvId();

    /**
     * This method returns for this instance the title of the
     * DU that is taken as part of the DU
     * @return title of the element
     */
    public String getTitle();

    /**
     * Returns for this element the effectivity of the DU that was taken
     * @return effectivity element's effectivity or effectivity ruleset
     */
    public String getEffectivity();


    /**
     * Returns for this element the effectivity revision code
     * @return effectivityRevisionCode element's effectivityRevisionCode
     */
    public String getEffectivityRevisionCode();

	/**
     * This method returns for this instance the private variable
     * @return approReference
     */
	public String getApproReference();

	 /**
     * This method returns for this instance the private variable
     * @return approAuthority
     */
	public String getApproAuthority();

}
