/*
 * Adds the approval details of a regulatory document to a DUSolution: who cancelled it, its
 * approval date and revision number, the approving authority and reference, and two flags that
 * start false. Equality narrows DUSolution.equals by first requiring the other object to be an
 * Approbation, while hashing is left as inherited.
 */
package com.briviza.ops.fosp.shared.domain.manual;

import java.util.Date;

/**
 * 
 * Data Unit describing an approbation:
 * a document validated and certified by a regulatory authority.
 *
 */
public class Approbation extends DUSolution implements IApprobation {

	private static final long serialVersionUID = 8036905155350987692L;

	/**
     * Cancel and revNum field
     */
    private String cancelledBy;
    private Date approvalDate;
    /**
     * Stays false unless set, so an approbation is not flagged as environment data by default.
     */
    private boolean envData = false;
    private String revNum;
    private String approbAuthority;
    private String approbReference;
    /**
     * Stays false until setbTobeLayout is called.
     */
    private boolean bTobeLayout = false;
    
    
    public String getApprobReference() {
        return approbReference;
    }

    public void setApprobReference(String approbReference) {
        this.approbReference = approbReference;
    }

    @Override
    public String getCancelledBy() {
        return cancelledBy;
    }

    public void setCancelledBy(String cancelledBy) {
        this.cancelledBy = cancelledBy;
    }

    @Override
    public String getRevNum() {
        return revNum;
    }

    @Override
    public boolean isEnvData() {
        return envData;
    }

    public void setEnvData(boolean envData) {
        this.envData = envData;
    }

    public void setRevNum(String rev) {
        this.revNum = rev;
    }


    @Override
    public String getApprobAuthority() {
        return approbAuthority;
    }

    public void setApprobAuthority(String approbAuthority) {
        this.approbAuthority = approbAuthority;
    }

    @Override
    public Date getApprovalDate() {
        return approvalDate;
    }

    public void setApprovalDate(Date approvalDate) {
        this.approvalDate = approvalDate;
    }

	@Override
	public boolean equals(Object other)
	{
		// Any object that is not an Approbation, including null, is rejected before the inherited
		// comparison runs, so another kind of DUSolution never equals an Approbation from this
		// side.
		if (!(other instanceof Approbation))
			return false;
		return super.equals(other);
	}

	/**
	 * @return Returns the bTobeLayout.
	 */
	public boolean isbTobeLayout()
	{
		return bTobeLayout;
	}

	/**
	 * @param bTobeLayout The bTobeLayout to set.
	 */
	public void setbTobeLayout(boolean bTobeLayout)
	{
		this.bTobeLayout = bTobeLayout;
	}
}
