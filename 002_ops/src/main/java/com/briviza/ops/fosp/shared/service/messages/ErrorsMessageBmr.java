package com.briviza.ops.fosp.shared.service.messages;

import java.util.HashMap;
import java.util.Map;

public class ErrorsMessageBmr {

    /** Map of error message. */
    private Map<String, ErrorMessageBmr> messages;

    /**
     * Method for add new error.
     * 
     * @param errorMessage the error to add
     */
    public void addMessage(final ErrorMessageBmr errorMessage) {
        // Messages are keyed by id, so adding a message with an existing id replaces the earlier
        // one.
        getMessages().put(errorMessage.getMessageId(), errorMessage);
    }

    /**
     * Method for set the map of messages.
     * 
     * @param messages the map of messages
     */
    public final void setMessages(final Map<String, ErrorMessageBmr> messages) {
        this.messages = messages;
    }

    /**
     * Method for get the map of messages.
     * 
     * @return the map of messages
     */
    public final Map<String, ErrorMessageBmr> getMessages() {
        // Created on first access, so addMessage works even if setMessages was never called or was
        // given null.
        if (messages == null) {
            messages = new HashMap<String, ErrorMessageBmr>();
        }
        return messages;
    }
}
