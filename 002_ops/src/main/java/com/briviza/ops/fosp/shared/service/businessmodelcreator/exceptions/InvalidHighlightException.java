package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

/**
 * This class represents the an inconsistency in involved HL codes when conency is carried out
 */
public class InvalidHighlightException extends InvalidDataException {

	private static final long serialVersionUID = 3375185955305541022L;

	/**
	 * Key of the message for PS errors
	 */
	private final static String PS_MESSAGE_KEY = IErrorsMessageConstBmr.PS_HIGHLIGHT_ERROR;

	/**
	 * Key of the message for solution errors
	 */
	private final static String SOL_MESSAGE_KEY = IErrorsMessageConstBmr.SOL_HIGHLIGHT_ERROR;

	/**
	 * Identifier of the PS error type
	 */
	public static final String PS_ERROR_TYPE = "PS";
	/**
	 * Identifier of the Solution error type
	 */
	public static final String SOL_ERROR_TYPE = "SOL";

	/**
	 * If this is a PS error or a solution error. Use the static fields PS_ERROR_TYPE or SOL_ERROR_TYPE.
	 */
	private String errorType = null;

	/**
	 * Identified of the hl
	 */
	private String hlId = null;

	/**
	 * Identified of the solution
	 */
	private String solIdentifier = null;

	/**
	 * Constructor by default
	 * @param pErrorType Type or error (PS or solution. Use the static fields PS_ERROR_TYPE or SOL_ERROR_TYPE )
	 * @param pHlId Identified of the hl
	 * @param pSolIdentifier Identified of the solution
	 */
	public InvalidHighlightException(String pErrorType, String pHlId, String pSolIdentifier) {
		// The error type is not checked here. It is only read when getMessage runs.
		errorType = pErrorType;
		hlId = pHlId;
		solIdentifier = pSolIdentifier;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.shared.exception.OpsException#getMessage()
	 */
	@Override
	public String getMessage() {
		String result = "";

		// errorType must not be null, or this call throws a NullPointerException. Any value other
		// than PS_ERROR_TYPE, not only SOL_ERROR_TYPE, gets the solution message.
		if (errorType.equals(PS_ERROR_TYPE)) {
			result = MessageSourceServiceBmr.getMessage(PS_MESSAGE_KEY, new Object[]{hlId});
		} else {
			// In this message the solution identifier comes first and the highlight id second. The
			// PS message takes only the highlight id.
			result = MessageSourceServiceBmr.getMessage(SOL_MESSAGE_KEY, new Object[]{solIdentifier, hlId});
		}
		return result;
	}

}
