package com.briviza.ops.preview.messages;

/**
 * this class is a specific runtime exception to indicate that an execution finished properly
 * but ends by an exception
 * 
 * 
 */
public class ExecutionOKException  extends RuntimeException
{
	private static final long	serialVersionUID	= 1L;

	/**
	 * return status of the execution
	 */
	private int					statusReturnCode	= 0;

	/**
	 * @param message
	 */
	public ExecutionOKException(final String message)
	{
		// With this constructor the return status stays 0.
		super(message);
	}

	/**
	 * @param aStatusReturnCode
	 */
	public ExecutionOKException(final int aStatusReturnCode  )
	{
		// This constructor leaves the exception message null; only the status is carried.
		statusReturnCode = aStatusReturnCode;
	}

	/**
	 * @return the return status
	 */
	public int getReturnStatus()
	{
		return statusReturnCode  ;
	}

}
