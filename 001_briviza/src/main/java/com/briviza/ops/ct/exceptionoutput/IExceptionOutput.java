package com.briviza.ops.ct.exceptionoutput;

/**
 * Interface to handle exception.
 */
public interface IExceptionOutput {
    /**
     * Write the exception.
     * @param exception The exception.
     */
    public void write(Throwable exception);

    /**
     * Determine if the output is ready to write.
     * @return true if it is ready to write.
     */
    public boolean isReady();
}
