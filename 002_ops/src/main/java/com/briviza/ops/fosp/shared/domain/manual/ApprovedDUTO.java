/*
 * Pairs a DUSolution with the validator string that approved it. The no-argument constructor
 * leaves both null, and the accessors are final, so subclasses cannot change how they read or
 * write the pair.
 */
package com.briviza.ops.fosp.shared.domain.manual;

/**
 * 
 * A ApprovedDUTO object represents an association between a dataUnit and a validator. 
 *
 */
public class ApprovedDUTO {

    private static final long serialVersionUID = 463212546581706L;

    private String validator = null;

    private DUSolution duApproved = null;
    
    public ApprovedDUTO() {
        super();
    }

    /**
     * The solution comes first and the validator second, which is the reverse of the order in
     * which they are assigned.
     */
    public ApprovedDUTO(DUSolution duApproved, String validator) {
        super();
        this.validator = validator;
        this.duApproved = duApproved;
    }

    public final DUSolution getDuApproved() {
        return duApproved;
    }

    public final void setDuApproved(DUSolution approved) {
        this.duApproved = approved;
    }

    public final String getValidator() {
        return validator;
    }

    public final void setValidator(String validator) {
        this.validator = validator;
    }
}
