package com.briviza.ops.common.shared.service.file;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Raised when a directory listing fails. The message text is resolved from the key and the
 * directory name each time it is read.
 */
public class ListDirectoryTransferServiceException extends FileTransferServiceException {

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
	private static final String MESSAGE_KEY = IErrorsMessageConst.LIST_DIR_ERROR;

	/**
	 * the directory
	 */
	private String directoryName;
	
	/**
	 * constructor with file directory
	 * @param directoryName , the name of the directory
	 */
	public ListDirectoryTransferServiceException(String directoryName) {
		super(MESSAGE_KEY);
		this.directoryName = directoryName;
	}

	/**
	 * constructor with file directory and throwable
	 * @param directoryName , the name of directory
	 * @param throwable to link to this exception
	 */
	public ListDirectoryTransferServiceException(String directoryName, Throwable throwable) {
		super(MESSAGE_KEY, throwable);
		this.directoryName = directoryName;
	}
	
	@Override
	public String getMessage() {
		// The directory name is the only argument given to the message, so the text for the key
		// should use a single placeholder.
		return MessageSourceService.getMessage(MESSAGE_KEY, new Object[] {directoryName});
	}
}
