package com.briviza.ops.preview.messages;

/**
 * this class is a specific preview exception, and can be used to end with a given running error return value
 * 
 * 
 */
public class PreviewException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Return code of the job
     */
     private int statusReturnCode = 0;

    /**
     * With this constructor the return status stays 0.
     */
    public PreviewException(final String message)
    {
        super(message);
    }

    /**
     * MessageSourceServicePreview passes 3 here, alongside the message code.
     */
    public PreviewException(final String message, int returnStatus)
    {
        super(message);
        statusReturnCode = returnStatus;
    }

    public int getReturnStatus()
    {
        return statusReturnCode  ;
    }

}
