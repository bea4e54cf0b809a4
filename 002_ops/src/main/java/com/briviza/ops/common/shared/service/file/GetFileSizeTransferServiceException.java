/*
 * Signals that a remote file's size could not be read. It keeps the file name so getMessage()
 * builds its text from the GET_FILE_SIZE_ERROR message key, with the name as argument, in place of
 * the message passed to the superclass.
 */
package com.briviza.ops.common.shared.service.file;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

public class GetFileSizeTransferServiceException extends FileTransferServiceException
{
    private static final long serialVersionUID = 4530025654353489026L;
    private final static String MESSAGE_KEY = IErrorsMessageConst.GET_FILE_SIZE_ERROR;
    private String fileName;

    public GetFileSizeTransferServiceException(String fileName)
    {
        super(MESSAGE_KEY);
        this.fileName = fileName;
    }

    public GetFileSizeTransferServiceException(String fileName, Throwable throwable)
    {
        super(MESSAGE_KEY, throwable);
        this.fileName = fileName;
    }

    @Override
    public String getMessage()
    {
        // The message is looked up on every call.
        return MessageSourceService.getMessage(MESSAGE_KEY, new Object[] { this.fileName });
    }

}
