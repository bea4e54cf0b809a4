package com.briviza.ops.common.shared.service.file;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Raised when a file cannot be fetched. The message is built from the error key and the file name
 * only when it is asked for.
 */
public class GetFileTransferServiceException extends FileTransferServiceException {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 4530025654353489026L;
	
	/*
	 * Attributes
	 */
	/**
	 * the message
	 */
	private static final String MESSAGE_KEY = IErrorsMessageConst.GET_FILE_ERROR;

	/**
	 * the file
	 */
	private String fileName;
	
	/**
	 * constructor with file name
	 * @param fileName , the name of the file
	 */
	public GetFileTransferServiceException(String fileName) {
		super(MESSAGE_KEY);
		this.fileName = fileName;
	}

	/**
	 * constructor with file name and throwable
	 * @param fileName , the name of file
	 * @param throwable to link to this exception
	 */
	public GetFileTransferServiceException(String fileName, Throwable throwable) {
		super(MESSAGE_KEY, throwable);
		this.fileName = fileName;
	}
	
	@Override
	public String getMessage() {
		// The file name is the only argument given to the message, so the text for the key should
		// use a single placeholder.
		return MessageSourceService.getMessage(MESSAGE_KEY, new Object[] {fileName});
	}
}
