package com.briviza.ops.common.shared.exception;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * This exception is thrown when a method argument is null.
 * 
 */
public class NullArgumentException extends OpsException {

	private static final long serialVersionUID = -4523494954039467310L;
	
	private static final String MESSAGE_KEY = IErrorsMessageConst.NULL_ARGUMENT_ERROR;
	
	/**
	 * The name of the null argument
	 */
	private String arg;
	
	/**
	 * Constructor
	 * @param pArg
	 */
	public NullArgumentException(String pArg){
		super(MESSAGE_KEY);
		this.arg = pArg;
		
	}
	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	public String getMessage() {
		// The argument name is passed as the first message parameter for NULL_ARGUMENT_ERROR,
		// instead of the plain key lookup done by OpsException.
		return MessageSourceService.getMessage(getErrorKey(), new Object[] {getArg() } );
	}

	/**
	 * @return the arg
	 */
	public String getArg() {
		return this.arg;
	}

	/**
	 * @param arg the arg to set
	 */
	public void setArg(String arg) {
		this.arg = arg;
	}
	
	
	
	

}
