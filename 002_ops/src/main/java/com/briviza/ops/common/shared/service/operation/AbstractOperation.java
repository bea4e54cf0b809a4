package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.exception.ServiceException;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * This class implements a runnable object similar to java.lang.Runnable with indications on which steps are done in
 * order to define a progression status.
 */
public abstract class AbstractOperation extends Observable {

    /**
     * Execute this operation
     */
    public Object run() throws ServiceException {
        // Properties are cleared even when execute throws.
        try {
            return this.execute();
        } finally {
            this.clearProperties();
        }
    }

    /**
     * Execute the operation. Used internally. The operation must regularly check for cancellation requests during its
     * execution. If any such request has been received, then the cancel or rollback execution step must be called by
     * the operation in order to cancel the operation itself.
     * 
     * @return the result of the operation
     * 
     * @throws ServiceException
     *             thrown when any unmanaged exception occurs within this operation that cannot be treated as a business
     *             exception. This class is a wrapper for exceptions not defined in inheriting Java classes.
     */
    public abstract Object execute() throws ServiceException;

    /**
     * Allows to push some data
     */
    public final void notify(final int step) {
        // Wraps a single step as a one-element array; for example, step 3 becomes {3}.
        this.notify(new int[] { step });
    }

    /**
     * Allows to push any data
     * 
     * @param step
     */
    public final void notify(final int[] step) {
        // The step is stored before observers run, so getCurrentStep already returns it during
        // their update; the array is stored and passed as is, not copied.
        this.setCurrentStep(step);
        this.setChanged();
        this.notifyObservers(step);
    }

    /**
     * Indicate whether or not a cancellation of the current operation has been requested
     * 
     * @return <code>true</code> if cancellation was requested, <code>false</code> otherwise.
     */
    public final synchronized boolean isCancelRequested() {
        // Synchronized like requestCancellation, so a flag set from another thread is seen here;
        // cancellation is only a flag, and execute has to poll it.
        return this.cancelRequested;
    }

    /**
     * @return the current step of execution
     */
    protected final int[] getCurrentStep() {
        return this.currentStep;
    }

    public int getNbSteps() {
        // Passes null as the current step.
        return this.getNbSteps(null);
    }

    /**
     * @return the maximum number of steps this operation has (0 = not set or empty, 1 = only one, etc..)
     */
    public abstract int getNbSteps(int[] aCurrentStep);

    /**
     * Request that the current operation be cancelled
     */
    public final synchronized void requestCancellation() {
        // Once set, the flag is never reset in this class.
        this.cancelRequested = true;
    }

    /**
     * Set the new step during execution.
     * 
     * @param aCurrentStep
     *            is the new step during execution
     */
    protected void setCurrentStep(final int[] aCurrentStep) {
        this.currentStep = aCurrentStep;
    }

    /**
     * Allows to set a property
     * 
     * @param key
     *            the name of the property
     * @param object
     *            the value of the property
     */
    public void setProperty(final String key, final Object object) {
        // Properties last for one run only, since run clears them at the end.
        this.properties.put(key, object);
    }

    /**
     * @param key
     *            the name of the property
     * @return the value of the property or null if not set
     */
    public Object getProperty(final String key) {
        return this.properties.get(key);
    }

    /**
     * Should be called within the <code>run</code> method in order to clear all properties.
     */
    public void clearProperties() {
        this.properties.clear();
    }

    /**
     * Status of the execution: true if cancel is requested, false otherwise
     */
    private boolean cancelRequested;

    /** Stage of the current execution operation */
    private int currentStep[];

    /** Properties */
    private Map properties = new HashMap();

}// end abstract class AbstractOperation
