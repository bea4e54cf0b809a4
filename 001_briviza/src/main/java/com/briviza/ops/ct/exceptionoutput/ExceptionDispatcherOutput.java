package com.briviza.ops.ct.exceptionoutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of IExceptionOutput wich dispacth te exception to the others.
 */
public class ExceptionDispatcherOutput implements IExceptionOutput {
    /** the list of IExceptionOutput */
    private final List exceptionOutputs = new ArrayList();

    /**
     * Print the exception and dispatch it to every ready output.
     * @param exception The exception.
     */
    public synchronized void write(Throwable exception) {
        // The full trace always goes to standard error first, even when no output is ready.
        exception.printStackTrace();
        Throwable e = getMainThrowable(exception);
        for (Iterator i = exceptionOutputs.iterator(); i.hasNext();) {
            IExceptionOutput exceptionOutput = (IExceptionOutput) i.next();
            // Outputs that are not ready are skipped. If one output throws, the remaining outputs
            // do not receive the exception.
            if (exceptionOutput.isReady()) {
                exceptionOutput.write(e);
            }
        }
    }

    /**
     * Determine if the ExceptionDispatcherOutput is ready to write.
     * @return true if at least one output is ready to write.
     */
    public synchronized boolean isReady() {
    	for (Iterator i = exceptionOutputs.iterator(); i.hasNext();) {
            IExceptionOutput exceptionOutput = (IExceptionOutput) i.next();
            if (exceptionOutput.isReady()) {
            	return true;
            }
        }
        return false;
    }

    /**
     * Add an IExceptionOutput in the list.
     * @param exceptionOutput the IExceptionOutput to add.
     */
    public void addExceptionOutput(IExceptionOutput exceptionOutput) {
        // Duplicates are kept, so an output added twice receives each exception twice.
        exceptionOutputs.add(exceptionOutput);
    }

    /**
     * Remove an IExceptionOutput from the list.
     * @param exceptionOutput the IExceptionOutput to remove.
     */
    public void removeExceptionOutput(IExceptionOutput exceptionOutput) {
        exceptionOutputs.remove(exceptionOutput);
    }
	
    /**
     * Extract the exception (unwrap plain RuntimeExceptions without a message that only carry a cause)
     * @param exception The exception.
     */
	private Throwable getMainThrowable(Throwable exception){
		Throwable e = exception;
		// Only the exact RuntimeException class is unwrapped, never a subclass. For example, new
		// RuntimeException().initCause(ioe) yields ioe. new RuntimeException(ioe) is kept, because
		// that constructor sets the message from the cause.
		while (RuntimeException.class.equals(e.getClass()) && e.getCause()!=null && e.getMessage()==null ){
			e = e.getCause();
		}
		return e;
	}
}
