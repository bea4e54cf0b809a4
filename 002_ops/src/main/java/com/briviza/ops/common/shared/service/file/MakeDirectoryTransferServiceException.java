package com.briviza.ops.common.shared.service.file;

import com.briviza.ops.common.shared.service.messages.IErrorsMessageConst;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

/**
 * Raised when a directory cannot be created. The message is resolved from the key with the
 * directory name as its only argument.
 */
public class MakeDirectoryTransferServiceException extends FileTransferServiceException {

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
	private static final String MESSAGE_KEY = IErrorsMessageConst.MAKE_DIR_ERROR;

	/**
	 * the directory name
	 */
	private String directoryName;
	
	/**
	 * constructor with file directory
	 * @param directoryName , the name of the directory
	 */
	public MakeDirectoryTransferServiceException(String directoryName) {
		super(MESSAGE_KEY);
		this.directoryName = directoryName;
	}

	/**
	 * constructor with file directory and throwable
	 * @param directoryName , the name of directory
	 * @param throwable to link to this exception
	 */
	public MakeDirectoryTransferServiceException(String directoryName, Throwable throwable) {
		super(MESSAGE_KEY, throwable);
		this.directoryName = directoryName;
	}
	
	@Override
	public String getMessage() {
		// The text is resolved on every call, so a change to the message source shows up in
		// exceptions that were already created.
		return MessageSourceService.getMessage(MESSAGE_KEY, new Object[] {directoryName});
	}
}
