package com.briviza.ops.qp.domain.automaticlist.element;

/**
 * Interface for LOAR elements
 * <ul>
 * <li>Package Code
 * <li>Approval Date
 * <li>ApprovalReference
 * <li>Approval Authority
 * </ul>
 * 
 */
public interface ILoarElement 
{
    
    /**
     * This method returns for this instance the Approval Date
     * @return approval date of the element
     */
    public String getApprovalDate();
    

    /**
     * This method returns for this instance the Package Code
     * @return package code of the element
     */
    public String getPackageCode();
  
    
    /**
     * This method returns for this instance the Approval Reference
     * @return Approval Reference of the element
     */
    public String getApproReference();
    
    /**
     * This method returns for this instance the Approval Authority
     * @return Approval Authority of the element
     */
    public String getApproAuthority();
    

}
