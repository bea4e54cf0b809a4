package com.briviza.ops.fosp.shared.tools.exceptions;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.fosp.shared.tools.messages.IErrorsMessageConstFosp;
import com.briviza.ops.fosp.shared.tools.messages.MessageSourceServiceFosp;

/**
 * This exception is thrown if an error occurred while computing or saving hash codes.
 */
public class HashException extends ServiceException {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 6560036599902711228L;

  /** Message. */
  private static final String MESSAGE_KEY = IErrorsMessageConstFosp.HASH_ERROR;

  /**
   * Creates a new HashException.
   */
  public HashException() {
    super(MESSAGE_KEY);
  }

  /**
   * Creates a new HashException.
   * @param pException original exception to include
   */
  public HashException(final Exception pException) {
    // The cause is chained while the message key stays the generic hash error.
    super(MESSAGE_KEY, pException);
  }

  /**
   * Get the message
   * 
   * @return the message
   */
  @Override
  public String getMessage() {

    // The text is resolved from MESSAGE_KEY on every call. Any cause passed to the constructor
    // never appears in it, so the original error is only reachable through getCause().
    return MessageSourceServiceFosp.getMessage(MESSAGE_KEY);

  }
}
