package com.briviza.ops.ct.service;

/**
 * This interface allows careful management of user errors.
 */
public interface IErrorService {

    /**
     * Return true is a ct config error occurred.
     * 
     * @return true on ct config error.
     */
    boolean isCtConfigError();

    /**
     * Set the flag for ct config error.
     * 
     * @param ctConfigError
     *            the value to set
     */
    void setCtConfigError(boolean ctConfigError);

    /**
     * Return true is ct a runtime error occurred.
     * 
     * @return true on ct run time error.
     */
    boolean isCtRuntimeError();

    /**
     * Set the flag for ct run time error.
     * 
     * @param ctRuntimeError
     *            the value to set
     */
    void setCtRuntimeError(boolean ctRuntimeError);

    /**
     * Return true is a store api error occurred.
     * 
     * @return true on store api error.
     */
    boolean isStoreApiError();

    /**
     * Set the flag for store api error.
     * 
     * @param storeApiError
     *            the value to set
     */
    void setStoreApiError(boolean storeApiError);
}
