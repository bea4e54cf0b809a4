package com.briviza.ops.fosp.shared.service.messages;

import java.util.Locale;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Static access to messages from the "bmr-message-beans.xml" context. The context, the parser and
 * the application id are each created on first use and then kept.
 */
public class MessageSourceServiceBmr {


  		/** Serialization version id. */
  		private static final long serialVersionUID = 6992493852209192341L;

  		/** context for ressources bundle. */
  		private static ApplicationContext messageSourceInApplicationContextBmr;

  	    /** Messages parser. */
  	    private static MessageParserBmr messageParserBmr;

  	    /** Application ID Messages. */
  	    private static String applicationIdBmr;
  	    
  	    /**
  	     * Method to obtain a message given a key and a locale.
  	     * 
  	     * @param messageKey
  	     *            A string representing the key used as an index when preparing messages.
  	     * @param values
  	     *            A vector of values to be inserted in the string.
  	     * @param locale
  	     *            A locale object storing the formatting information for the date, time or number values.
  	     */
  	    public static String getMessage(String messageKey, Object[] values, final Locale locale) {
  	        // The values fill MessageFormat placeholders such as {0}, in the order given.
  	        return getMessageSourceInApplicationContextBmr().getMessage(messageKey, values, locale);
  	    }

  	    /**
  	     * Method to obtain a message given a key and values, using the default locale.
  	     * 
  	     * @param messageKey
  	     *            A string representing the key used as an index when preparing messages.
  	     * @param values
  	     *            A vector of values to be inserted in the string.
  	     */
  	    public static String getMessage(String messageKey, Object[] values) {
  	        return getMessageSourceInApplicationContextBmr().getMessage(messageKey, values, Locale.getDefault());
  	    }

  	    /**
  	     * Method to obtain a message given a key.
  	     * 
  	     * @param messageKey
  	     *            A string representing the key used as an index when preparing messages.
  	     */
  	    public static String getMessage(String messageKey) {
  	        return getMessageSourceInApplicationContextBmr().getMessage(messageKey, null, Locale.getDefault());
  	    }


  	    /**
  	     * Method to obtain the context.
  	     * 
  	     * @return An application context object representing the application context's ressource array.
  	     */
  	    public static ApplicationContext getMessageSourceInApplicationContextBmr() {
  	        // Built on the first call. Creating the context also builds its beans, which may
  	        // include the parser that loads the error XML.
  	        if (messageSourceInApplicationContextBmr == null) {
  	            messageSourceInApplicationContextBmr = new ClassPathXmlApplicationContext("bmr-message-beans.xml");
  	        }
  	        return messageSourceInApplicationContextBmr;
  	    }

  	    
  	    public static MessageParserBmr getMessageParserBmr() {
            if (messageParserBmr == null) {
                // The bean named "messageSource" must be a MessageParserBmr, or this cast throws
                // ClassCastException.
                messageParserBmr = (MessageParserBmr) getMessageSourceInApplicationContextBmr().getBean("messageSource");
            }
            return messageParserBmr;
        }
  	    
  	    public static String getApplicationIdBmr() {
            // Cached after the first read, so later changes to the parser's application code id
            // are not seen here. The IErrorsMessageConstBmr codes are built from this value.
            if (applicationIdBmr == null) {
                applicationIdBmr = getMessageParserBmr().getApplicationCodeIdBmr();
            }
            return applicationIdBmr;
  	    }

}
