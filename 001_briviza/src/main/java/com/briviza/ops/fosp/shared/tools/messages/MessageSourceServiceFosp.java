package com.briviza.ops.fosp.shared.tools.messages;

import java.util.Locale;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Static access to the application messages of the "fosp-message-beans.xml" context. The context,
 * the parser and the application id are each created on first use and then kept.
 */
public class MessageSourceServiceFosp {

  /** context for ressources bundle. */
  private static ApplicationContext messageSourceInApplicationContextFosp;

  /** Messages parser. */
  private static MessageParserFosp messageParserFosp;

  /** Application ID Messages. */
  private static String applicationIdFosp;

  /**
   * Method to obtain a message given a key and values, using the default locale.
   */
  public static String getMessage(final String messageKey, final Object[] values) {
    return getMessageSourceInApplicationContextFosp().getMessage(messageKey, values, Locale.getDefault());
  }

  /**
   * Method to obtain a message given a key.
   */
  public static String getMessage(final String messageKey) {
    return getMessageSourceInApplicationContextFosp().getMessage(messageKey, null, Locale.getDefault());
  }

  /**
   * Method to obtain the context.
   * 
   * @return An application context object representing the application context's ressource array.
   */
  public static ApplicationContext getMessageSourceInApplicationContextFosp() {
    if (messageSourceInApplicationContextFosp == null) {
      messageSourceInApplicationContextFosp = new ClassPathXmlApplicationContext("fosp-message-beans.xml");
    }
    return messageSourceInApplicationContextFosp;
  }

  public static MessageParserFosp getMessageParserFosp() {
    if (messageParserFosp == null) {
      // The bean named "messageSource" must be a MessageParserFosp.
      messageParserFosp = (MessageParserFosp) getMessageSourceInApplicationContextFosp().getBean("messageSource");
    }
    return messageParserFosp;
  }

  /**
   * The prefix of every code of IErrorsMessageConstFosp and IInfosMessageConstFosp.
   */
  public static String getApplicationIdFosp() {
    if (applicationIdFosp == null) {
      applicationIdFosp = getMessageParserFosp().getApplicationCodeIdFosp();
    }
    return applicationIdFosp;
  }
}
