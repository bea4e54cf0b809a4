package com.briviza.ops.common.shared.service.messages;

/**
 * An info message of the infos file: its code and its description.
 */
public class InfoMessage {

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
