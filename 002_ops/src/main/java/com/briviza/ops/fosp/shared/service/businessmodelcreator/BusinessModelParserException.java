package com.briviza.ops.fosp.shared.service.businessmodelcreator;

/**
 * This class is the Business Model parser exception.<br>
 */
public class BusinessModelParserException extends Exception {

    /**
     * Checked exception from BusinessModelParserFactory when a parser class cannot be looked up,
     * loaded or instantiated. The constructors that take a cause keep the underlying error.
     */
    private static final long serialVersionUID = -7368264622992073074L;

    /**
     * Constructor.
     */
    public BusinessModelParserException() {
        super();
    }

    /**
     * Constructor.
     *
     * @param msg the message
     */
    public BusinessModelParserException(String msg) {
        super(msg);
    }

    /**
     * Constructor.
     *
     * @param cause the internal cause exception (calling stack, error message, ...).
     */
    public BusinessModelParserException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructor.
     *
     * @param msg the message
     * @param cause the internal cause exception
     */
    public BusinessModelParserException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
}
