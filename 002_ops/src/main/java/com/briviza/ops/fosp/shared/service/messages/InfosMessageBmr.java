/*
 * Holds information messages by message id. The map is created lazily, so getMessages never
 * returns null; after setMessages(null) the next call starts a new empty map.
 */
package com.briviza.ops.fosp.shared.service.messages;

import java.util.HashMap;
import java.util.Map;

public class InfosMessageBmr {

    /** Map of information message. */
    private Map<String, InfoMessageBmr> messages;

    public void addMessage(final InfoMessageBmr infoMessage) {
        // With the default HashMap, adding a second message with the same id replaces the first.
        getMessages().put(infoMessage.getMessageId(), infoMessage);
    }


    public final void setMessages(final Map<String, InfoMessageBmr> messages) {
        this.messages = messages;
    }

  
    public final Map<String, InfoMessageBmr> getMessages() {
        if (messages == null) {
            messages = new HashMap<String, InfoMessageBmr>();
        }
        return messages;
    }
}
