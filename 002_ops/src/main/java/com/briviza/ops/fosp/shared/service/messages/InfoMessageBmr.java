package com.briviza.ops.fosp.shared.service.messages;

/**
 * An info message of the business model reader messages file: its code.
 */
public class InfoMessageBmr {

    private String messageId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
