package com.briviza.ops.preview.messages;

import java.util.HashMap;
import java.util.Map;

/**
 * Digester object for the resources XML file <i>...-messages.xml</i>
 * 
 * 
 */

public class ErrorsMessagePreview
{

	/**
	 * Hash map of the error messages
	 */
	private HashMap<String, ErrorMessagePreview> messages;

	/**
	 * Adds an error message, keyed by its message id
	 * 
	 * @param errorMessage
	 */
	public void addMessage(final ErrorMessagePreview errorMessage)
	{
		// A later message with the same id replaces the earlier one. getMessages() creates the map
		// on first use, so adding works before any setter call.
		this.getMessages().put(errorMessage.getMessageId(), errorMessage);

	}

	/**
	 * Setter
	 * 
	 * @param messages
	 */
	public final void setMessages(final HashMap<String, ErrorMessagePreview> messages)
	{
		this.messages = messages;
	}

	/**
	 * Getter
	 * 
	 * @return the list of the error messages
	 */
	public final Map<String, ErrorMessagePreview> getMessages()
	{
		// A null map, including one passed to setMessages, is replaced by an empty one here, so
		// this never returns null.
		if (messages == null)
		{
			messages = new HashMap<String, ErrorMessagePreview>();
		}

		return messages;
	}

}
