package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.common.shared.exception.OpsException;
import com.briviza.ops.fosp.shared.service.messages.IErrorsMessageConstBmr;
import com.briviza.ops.fosp.shared.service.messages.MessageSourceServiceBmr;

/**
 * This class represents a corrupted effectivity involving two solutions.
 */
public class EffectivityCorruptedException extends OpsException {

	private static final long serialVersionUID = -7368264622992073074L;

	private final static String MESSAGE_KEY = IErrorsMessageConstBmr.EFFECTIVITY_CORRUPTED_ERROR;

	/**
	 * Identified of the solution
	 */
	private String sol1Identifier = null;
	/**
	 * Identified of the solution
	 */
	private String sol2Identifier = null;

	/**
	 * Constructor by default with minimum infromation
	 * @param pSol1Identifier Identified of the first solution
	 * @param pSol2Identifier Identified of the second solution
	 */
	public EffectivityCorruptedException(String pSol1Identifier, String pSol2Identifier) {
		// The parent receives the unformatted text for the key. Both solution identifiers are kept
		// so that getMessage can fill them in.
		super(MESSAGE_KEY, MessageSourceServiceBmr.getMessage(MESSAGE_KEY));

		this.sol1Identifier = pSol1Identifier;
		this.sol2Identifier = pSol2Identifier;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.shared.exception.OpsException#getMessage()
	 */
	@Override
	public String getMessage() {
		// The first solution identifier fills the first placeholder and the second fills the
		// second, so swapping the constructor arguments swaps them in the text.
		String result =
				MessageSourceServiceBmr.getMessage(MESSAGE_KEY, new Object[]{sol1Identifier, sol2Identifier});
		return result;
	}

}
