package com.briviza.ops.fosp.shared.tools.messages;

import java.util.HashMap;
import java.util.Map;

/**
 * All the application error messages.
 */
public class ErrorsMessageFosp {

  private HashMap messages;

  public void addMessage(final ErrorMessageFosp errorMessage) {

    // The map is keyed by message id, so adding an id that is already present replaces the earlier
    // message.
    this.getMessages().put(errorMessage.getMessageId(), errorMessage);
  }

  /**
   * Sets the {@link #messages} value.
   * @param pMessages new value for {@link #messages}
   */
  public final void setMessages(final HashMap pMessages) {

    messages = pMessages;
  }

  /**
   * - Gets the {@link #messages} value.
   * @return the {@link #messages} value.
   */
  public final Map getMessages() {

    // The map is created lazily, so after setMessages(null) the next call starts a new empty map.
    // A map passed to setMessages is kept by reference.
    if (messages == null) {
      messages = new HashMap();
    }
    return this.messages;
  }

}
