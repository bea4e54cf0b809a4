/*
 * Holds info messages in a lazily created map keyed by message id; adding one whose id is already
 * present replaces the earlier entry.
 */
package com.briviza.ops.common.shared.service.messages;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>Description : </b>
 * Clase que contiene los mensajes de informaciones.<br>
 */
public class InfosMessage {
	private HashMap messages;

	public void addMessage(InfoMessage infoMessage) {
		getMessages().put(infoMessage.getMessageId(), infoMessage);
	}

	public final void setMessages(HashMap messages) {
		this.messages = messages;
	}

	public final Map getMessages() {

		// After setMessages(null), the next call here starts a fresh empty map.
		if (messages == null) {
			messages = new HashMap();
		}

		return messages;
	}

}
