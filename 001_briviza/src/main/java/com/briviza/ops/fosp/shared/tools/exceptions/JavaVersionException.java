/*
 * Service exception for the Java-version error key, whose getMessage resolves that key through
 * MessageSourceServiceFosp on every call.
 */
package com.briviza.ops.fosp.shared.tools.exceptions;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.fosp.shared.tools.messages.IErrorsMessageConstFosp;
import com.briviza.ops.fosp.shared.tools.messages.MessageSourceServiceFosp;

public class JavaVersionException extends ServiceException {

  private static final long serialVersionUID = 3258133535532726324L;

  private static final String MESSAGE_KEY =
      IErrorsMessageConstFosp.JAVA_VERSION_ERROR;

  public JavaVersionException() {
    // The key given to super is the same one getMessage resolves.
    super(MESSAGE_KEY);
  }

  @Override
  public String getMessage() {
    return MessageSourceServiceFosp.getMessage(MESSAGE_KEY);
  }

}
