package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.common.shared.exception.OpsException;
import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

/**
 * This class represents a child tag that is not supported inside its parent tag.
 */
public class TagNotSupportedException extends OpsException {
	private static final long serialVersionUID = -7992998370852016223L;

	private final static String MESSAGE_KEY = IErrorsMessageConstBmr.TAG_NOT_SUPPORTED_ERROR;
	private final static String MESSAGE_WITH_SOLUTION_KEY =
			IErrorsMessageConstBmr.TAG_NOT_SUPPORTED_WITH_SOL_ERROR;

	/**
	 * The parent tag
	 */
	private String parentTag = null;

	/**
	 * The child tag that is not supported
	 */
	private String childTag = null;

	/**
	 * The solution info
	 */
	private String solIdentifier = null;

	/**
	 * Constructor by default with minimum information
	 * @param pSolIdentifier 
	 * @param pParentTag the parent tag
	 * @param pChildTag the child tag that is not supported
	 */
	public TagNotSupportedException(String pSolIdentifier, String pParentTag, String pChildTag) {
		// Delegating hands the parent the text for the key without a solution, even though a
		// solution identifier is set next. Only getMessage switches to the solution key.
		this(pParentTag, pChildTag);
		this.solIdentifier = pSolIdentifier;
	}

	/**
	 * Constructor by default with minimum information
	 * @param pParentTag the parent tag
	 * @param pChildTag the child tag that is not supported
	 */
	public TagNotSupportedException(String pParentTag, String pChildTag) {
		super(MESSAGE_KEY, MessageSourceServiceBmr.getMessage(MESSAGE_KEY));
		this.parentTag = pParentTag;
		this.childTag = pChildTag;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.shared.exception.OpsException#getMessage()
	 */
	@Override
	public String getMessage() {
		String result = "";
		// Both messages name the child tag before the parent tag, and the solution identifier
		// comes first when it is present. A null solution identifier selects the shorter message.
		if (solIdentifier != null) {
			result = MessageSourceServiceBmr.getMessage(MESSAGE_WITH_SOLUTION_KEY,
					new Object[]{solIdentifier, childTag, parentTag});
		} else {
			result = MessageSourceServiceBmr.getMessage(MESSAGE_KEY, new Object[]{childTag, parentTag});
		}
		return result;
	}

}
