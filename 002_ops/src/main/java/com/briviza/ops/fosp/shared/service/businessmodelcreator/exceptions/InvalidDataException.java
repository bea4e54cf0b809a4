package com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions;

import com.briviza.ops.common.shared.exception.OpsException;

/**
 * This class specialize the Exception for invalid format of data.
 */
public class InvalidDataException extends OpsException {
	/** Necessary identifier for serialisation method */
	private static final long serialVersionUID = 5132614454606904950L;

}
