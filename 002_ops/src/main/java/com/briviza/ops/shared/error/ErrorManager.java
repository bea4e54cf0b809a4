package com.briviza.ops.shared.error;

/**
 * Holds the error handler of the application. Until a program sets its own, errors go to a
 * {@link DefaultErrorHandler}.
 */
public final class ErrorManager {

    private static final ErrorManager INSTANCE = new ErrorManager();

    private IErrorHandler errorHandler = new DefaultErrorHandler();

    private ErrorManager() {
        super();
    }

    public static ErrorManager getInstance() {
        return INSTANCE;
    }

    public IErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(IErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
}
