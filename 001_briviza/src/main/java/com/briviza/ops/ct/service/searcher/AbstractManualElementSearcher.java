package com.briviza.ops.ct.service.searcher;

import com.briviza.ops.common.io.Utils;
import com.briviza.ops.ct.service.IElementSearcher;
import com.briviza.ops.ct.shared.domain.manual.IManual;

/**
 * Base for searchers over one manual. Subclasses read it through checkManual, so an unset manual
 * goes through Utils.checkInitializedMember under the name "Manual" instead of reaching them as
 * null.
 */
public abstract class AbstractManualElementSearcher implements IElementSearcher {

    /** The manual */
    private IManual manual;

    /**
     * Constructor.
     */
    protected AbstractManualElementSearcher() {
        super();
    }

    /**
     * Constructor.
     * @param manual the manual
     */
    protected AbstractManualElementSearcher(IManual manual) {
        this();

        setManual(manual);
    }

    /**
     * Returns the manual.
     * @return the manual
     */
    public IManual getManual() {
        return manual;
    }

    /**
     * Sets the manual.
     * @param manual the manual
     */
    public void setManual(IManual manual) {
        this.manual = manual;
    }

    /**
     * Checks the manual.
     * @return the manual
     */
    protected IManual checkManual() {
        return (IManual) Utils.checkInitializedMember("Manual", getManual());
    }

}
