package com.briviza.ops.qp.domain.automaticlist.element;

/**
 * Interface for Temporary Revision Element
 * <ul>
 * <li>the RevisionCode into the TR.
 * <li>the Identification of the Packet
 * <li>the packIssue
 * <li>and the link
 * </ul>
 * 
 */
public interface IEffectiveTemporaryRevision 
{
    
    /**
     * This method returns for this instance the revision COde.
     * @return revision code of the element
     */
    public String getRevisionCode();
    

    
    /**
     * This method returns for this instance the packId
     * @return packId of the element
     */
    public String getpackId();
  
    
    /**
     * This method returns for this instance the pack issue
     * @return pack_issue of the element
     */
    public String getPackIssue();
    
    /**
     * This method returns for this instance the tr_approval_date
     * @return packApprovalDate of the element
     */
    public String getApprovalDate();
    
    /**
     * This method returns for this instance the du_Title of 
     * the DU that is taken as part of the TR
     * @return du_title of the element
     */
    public String getDuTitle();
    
    /**
     * This method returns for this instance the du_Ref of 
     * the DU that is taken as part of the TR
     * @return du_ref of the element
     */
    public String getDuRef();
    
    /**
     * This method returns for this element the nodeRef that is
     * useful for to link the TR with Full Technical.
     * @return element's nodeRef
     *  
     * */
    public String getNodeRef();
    
    /**
     * This method returns for this element the Identifier
     * of the instance by which it was cancelled
     * @return cancelledBy element's cancelledBy
     * 
     */
    public String getCancelledBy();
    
    /**
     * Returns for this element the effectivity of the DU 
     * that was taken for the TR
     * @return effectivityGroup element's effectivity or effg_ruleset (with the 
     * subscriber code) 
     */
    public String getEffectivity();
    
    
    /**
     * Returns for this element the effectivity revision code of the DU 
     * that was taken for the TR
     * @return element's effectivity revision code
     */
    public String getEffectivityRevisionCode();
    
    /**
     * This method returns for this instance the private variable
     * @return effectGroups the Effectivity groups for the element 
     */
    public String getEffectivityGroups();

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
