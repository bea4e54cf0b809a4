package com.briviza.ops.preview.messages;

import java.util.HashMap;
import java.util.Map;

/**
 * Digester object for the resources info messages XML file <i>...-messages.xml</i>
 * 
 * 
 */
public class InfosMessagePreview
{

	/**
	 * Hash map of the info messages
	 */
	private HashMap<String, InfoMessagePreview> messages;

	/**
	 * @param errorMessage
	 *            : add an info message
	 */
	public void addMessage(final InfoMessagePreview errorMessage)
	{
		// A later message with the same id replaces the earlier one. getMessages() creates the map
		// on first use, so adding works before any setter call.
		this.getMessages().put(errorMessage.getMessageId(), errorMessage);
	}

	/**
	 * @param messages
	 *            : Setter for info messages hash map
	 */
	public final void setMessages(final HashMap<String, InfoMessagePreview> messages)
	{
		this.messages = messages;
	}

	/**
	 * @return the hash map of the info messages
	 */
	public final Map<String, InfoMessagePreview> getMessages()
	{
		// A null map, including one passed to setMessages, is replaced by an empty one here, so
		// this never returns null.
		if (messages == null)
		{
			messages = new HashMap<String, InfoMessagePreview>();
		}
		return messages;
	}
}
