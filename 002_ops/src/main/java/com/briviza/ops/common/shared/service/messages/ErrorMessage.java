package com.briviza.ops.common.shared.service.messages;

/**
 * An error message of the errors file: its code and its description.
 */
public class ErrorMessage {

	private String messageId;

	private String messageDescription;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageDescription() {
		return messageDescription;
	}

	public void setMessageDescription(String messageDescription) {
		this.messageDescription = messageDescription;
	}
}
