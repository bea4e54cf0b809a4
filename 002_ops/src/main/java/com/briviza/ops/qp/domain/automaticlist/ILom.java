package com.briviza.ops.qp.domain.automaticlist;

import com.briviza.ops.qp.domain.automaticlist.element.ILomElement;

import java.util.List;

/**
 * Interface for LOM elements
 * <ul>
 * <li>Modifications list of OnModAtive modifications
 * <li>The link
 * </ul>
 *
 */
public interface ILom
{
    /**
     * This method sets for this LOM instance the Modification List.
     * @param modificationsList List that contains the Modifications elements added
     */
    public void setModificationsList(List <ILomElement> modificationsList);


    /**
     * This method returns for this LOM instance the Modification List of OnMod Modifications effective
     * @return modificationsList List that contains the Modifications elements added.
     */
    public List <ILomElement> getModificationsList();

    /**
     * This method returns for this LOM instance the Indic and Css Link information.
     * @return the name of the IND or CSS to be linked
     */
	public String getIndicCssLink();

	/**
     * This method sets for this LOM instance the Indic and Css Link information.
     * @param indicCssLink the name of the IND or CSS to be linked
     */
	public void setIndicCssLink(String indicCssLink);


}
