package com.briviza.ops.common.shared.exception;

import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Ops exception, which contain a key message link to messages.properties file
 * 
 */
public class OpsException extends Exception {

	/** serialVersionUID */
	private static final long serialVersionUID = 5737075439150106779L;

	/**
	 * Error key prefix
	 */
	public static final String ERROR_KEY_PREFIX = "error.";

	// Constant Level

	/** Low level */
	public final static int LOW_LEVEL = 10;

	/** Medium level */
	public final static int MEDIUM_LEVEL = 20;

	/** High level */
	public final static int HIGH_LEVEL = 30;

	/** The message key */
	private String errorKey;

	/** The error message */
	private String errorMessage;

	/** The exception level */
	private int level;

	/**
	 * MessageSourceService instance
	 */
	static private MessageSourceService messageSourceService = new MessageSourceService();

	/**
	 * Constructor
	 * 
	 */
	protected OpsException() {
		super();
		// Every constructor defaults to LOW_LEVEL unless the level comes from an OpsException
		// cause.
		this.level = LOW_LEVEL;
	}

	/**
	 * Constructor with errorKey
	 * 
	 */
	public OpsException(String pErrorKey) {
		super();
		this.errorKey = pErrorKey;
		this.level = LOW_LEVEL;
	}

	/**
	 * Constructor with errorKey & errorMessage
	 * 
	 */
	public OpsException(String pErrorKey, String pErrorMessage) {
		super();
		this.errorKey = pErrorKey;
		this.errorMessage = pErrorMessage;
		this.level = LOW_LEVEL;
	}

	/**
	 * Constructor with cause
	 * 
	 */
	public OpsException(Throwable pCause) {
		// Wrapping another OpsException keeps its key and level. Any other cause gets no key and
		// LOW_LEVEL, so getMessage falls back to the cause.
		super(pCause);
		if (pCause instanceof OpsException) {
			OpsException cause = (OpsException) pCause;
			this.errorKey = cause.getErrorKey();
			this.level = cause.getLevel();
		} else {
			this.errorKey = null;
			this.level = LOW_LEVEL;
		}
	}

	/**
	 * Constructor with errorKey and cause
	 * 
	 */
	public OpsException(String pErrorKey, Throwable pCause) {
		super(pCause);
		this.errorKey = pErrorKey;

		// The level is inherited from an OpsException cause, but the given key replaces the
		// cause's key.
		if (pCause instanceof OpsException) {
			OpsException cause = (OpsException) pCause;
			this.level = cause.getLevel();
		} else {
			this.level = LOW_LEVEL;
		}
	}

	/**
	 * Constructor with errorKey, errorMessage and cause
	 * 
	 */
	public OpsException(String pErrorKey, String pErrorMessage, Throwable pCause) {
		super(pCause);
		this.errorKey = pErrorKey;
		this.errorMessage = pErrorMessage;

		if (pCause instanceof OpsException) {
			OpsException cause = (OpsException) pCause;
			this.level = cause.getLevel();
		} else {
			this.level = LOW_LEVEL;
		}
	}

	/**
	 * The method return the error message
	 */
	public String getMessage() {

		// Resolution order: an explicit errorMessage wins, then the message looked up by errorKey,
		// then the cause's message, then the cause's class name. Returns null when none is set.
		String result = null;

		if (getErrorMessage() != null) {
			result = getErrorMessage();
		} else if (getErrorKey() != null) {
			result = MessageSourceService.getMessage(getErrorKey());
		} else if (getCause() != null) {
			if (getCause().getMessage() != null) {
				result = getCause().getMessage();
			} else {
				result = getCause().getClass().getName();
			}
		}

		return result;
	}

	/**
	 * Method used to get the messageKey
	 * 
	 * @return the messageKey
	 */
	public String getErrorKey() {
		return this.errorKey;
	}

	/**
	 * Method used to set the messageKey
	 * 
	 * @param pErrorKey
	 */
	public void setErrorKey(String pErrorKey) {
		this.errorKey = pErrorKey;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return this.errorMessage;
	}

	/**
	 * @param errorMessage
	 *            the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * Method use to get the exception level.
	 * 
	 * @return int
	 */
	public int getLevel() {
		return this.level;
	}

	/**
	 * Method use to set the exception level.
	 * 
	 * @param pLevel
	 *            : exception level
	 */
	public void setLevel(int pLevel) {
		// The constants are 10, 20 and 30, but any int is accepted here.
		this.level = pLevel;
	}
	
    /**
     * Return the MessageSourceService instance used.
     * 
     * @return MessageSourceService
     */
   	public static MessageSourceService getMessageSourceService() {
		
		// getMessage uses the static MessageSourceService methods, not this instance.
		return messageSourceService ;
	}
   	
   	

}
