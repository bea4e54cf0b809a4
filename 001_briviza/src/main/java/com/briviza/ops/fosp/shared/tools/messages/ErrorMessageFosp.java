package com.briviza.ops.fosp.shared.tools.messages;

/**
 * An error message of the application messages file: its code and its description.
 */
public class ErrorMessageFosp {

  private String messageId;

  private String messageDescription;

  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(final String messageId) {
    this.messageId = messageId;
  }

  public String getMessageDescription() {
    return messageDescription;
  }

  public void setMessageDescription(final String messageDescription) {
    this.messageDescription = messageDescription;
  }
}
