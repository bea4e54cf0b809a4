package com.briviza.ops.qp.domain.automaticlist.element;

import com.briviza.ops.qp.domain.highlight.IHighlightUtils;

import java.util.List;

/**
 * Interface for Modifications list elements
 * <ul>
 * <li>Revision Code
 * <li>Title of the Modification
 * <li>Effectivity
 * <li>Critical Id
 * <li>Critical Revision
 * <li>List of Linked SB
 * <li>List of Linked OLB Mods
 * <li>Incorp Date
 * </ul>
 *
 */
public interface ILomElement
{

    /**
     * This method returns for this instance the revision code of the Modification
     * @return revisionCode of the element
     */
    public String getRevisionCode();


    /**
     * This method returns for this instance the title of the Modification
     * @return title of the element
     */
    public String getTitle();


    /**
     * Returns for this element the effectivity of the DU that was taken
     * @return effectivity element's effectivity or effectivity ruleset
     */
    public String getEffectivity();


    /**
     * This method returns for this element the criticial Id
     * @return critId
     */
    public String getCritId();

	/**
     * This method returns for this element the criticial revision
     * @return Critical Revision of the modification
     */
    public String getCritRev();

    /**
     * This method returns for this element the related list of Service Bulletins for the modification
     * @return linked Service Bulletins of the modification
     */
    public List getLinkedSbList();

	/**
     * This method returns for this element the related list of OLBMods for the modification
     * @return linked OLB Mods of the modification
     */
    public List getLinkedModList();

    /**
     * This method returns for this instance the incorporation date of the Modification
     * @return incorpDate of the modification
     */
    public String getIncorpDate();

	/**
     * This method returns for this element the mod type (Hardware or software).
     * @return type of the modification
     */
    public String getType();

     /**
     * Returns the list of highlights (for the localizer and tooltip)
     */
    public List<IHighlightUtils> getHighlights();

}
