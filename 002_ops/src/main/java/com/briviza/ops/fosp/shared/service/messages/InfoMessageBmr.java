package com.briviza.ops.fosp.shared.service.messages;

/**
 * An info message of the business model reader messages file: its code and its description.
 */
public class InfoMessageBmr {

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
