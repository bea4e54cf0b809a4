package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

/**
 * This class represents an invalid DU pack, optionally related to a solution.
 */
public class InvalidDuPackException extends InvalidDataException {

	private static final long serialVersionUID = 3375185955305541022L;

	private final static String MESSAGE_KEY = IErrorsMessageConstBmr.DU_PACK_ERROR;
	private final static String MESSAGE_WITH_SOLUTION_KEY = IErrorsMessageConstBmr.DU_PACK_WITH_SOL_ERROR;
	private final static String MESSAGE_WITH_SOLUTIONPACKID_KEY =
			IErrorsMessageConstBmr.DU_PACK_WITH_SOL_AND_PACK_ERROR;

	/**
	 * Identified of the solution
	 */
	private String solIdentifier = null;

	/**
	 * Identified of the pack id
	 */
	private String packId = null;

	/**
	 * Constructor by default with minimum information
	 * @param pSolIdentifier Identified of the solution 
	 * @param pPackId Identified of the pack id
	 */
	public InvalidDuPackException(String pSolIdentifier, String pPackId) {
		// If the pack id is null here, the message falls back to the key that names only the
		// solution.
		this.solIdentifier = pSolIdentifier;
		this.packId = pPackId;
	}

	/**
	 * Constructor by default with minimum information
	 * @param pPackId Identified of the pack id
	 */
	public InvalidDuPackException(String pPackId) {
		// This leaves the solution identifier null, so getMessage always uses the key that takes
		// only the pack id.
		this.packId = pPackId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.shared.exception.OpsException#getMessage()
	 */
	@Override
	public String getMessage() {
		String result = "";
		// A non-null solution identifier selects one of the two solution keys, and the pack id
		// decides which one. Without a solution, the plain key gets the pack id, even when it is
		// null.
		if (solIdentifier != null) {
			if (packId != null) {
				result = MessageSourceServiceBmr.getMessage(MESSAGE_WITH_SOLUTIONPACKID_KEY,
						new Object[]{solIdentifier, packId});
			} else {
				result = MessageSourceServiceBmr.getMessage(MESSAGE_WITH_SOLUTION_KEY,
						new Object[]{solIdentifier});
			}
		} else {
			result = MessageSourceServiceBmr.getMessage(MESSAGE_KEY, new Object[]{packId});
		}
		return result;
	}

}
