package com.briviza.ops.common.shared.service.messages;

import java.util.Locale;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * MessageSourceService class
 */
public class MessageSourceService {
     private static final long serialVersionUID = 6992493852209192341L;

     /** ApplicationContext in which to read the MessageSource */
     private static ApplicationContext messageSourceInApplicationContext = null;

     /** Properties message parser */
     private static MessageParser messageParser = null;

     /** application Id in relation with message code range */
     private static String applicationId = null;

     /**
      * Try to resolve the message.
      * @param messageKey - the message key
      * @param val - an array of arguments that will be filled in for params within the message or null if none.
      * @param locale - the Locale in which to do the lookup
      * @return the resolved message
      */
     public static String getMessage (final String messageKey, final Object[] val, final Locale locale)
     {
          // The context hands message lookups to its bean named "messageSource", the same bean
          // getMessageParser returns.
          return getMessageSourceInApplicationContext().getMessage(messageKey, val, locale);
     }

     /**
      * Try to resolve the message in the default locale.
      * @param messageKey - the message key
      * @param val - an array of arguments that will be filled in for params within the message or null if none.
      * @return the resolved message
      */
     public static String getMessage (final String messageKey, final Object[] val)
     {
          // The default locale is read on each call, so a change to the JVM default applies to
          // later lookups.
          return getMessageSourceInApplicationContext().getMessage(messageKey, val, Locale.getDefault());
     }

     /**
      * Try to resolve the message in the default locale without argument.
      * @param messageKey - the message key
      * @return the resolved message
      */
     public static String getMessage (final String messageKey)
     {
          return getMessageSourceInApplicationContext().getMessage(messageKey, null, Locale.getDefault());
     }


     /**
      * Return (lazy initialization) the ApplicationContext in which read the MessageSource
      * @return the ApplicationContext in which read the MessageSource
      */
     public static ApplicationContext getMessageSourceInApplicationContext()
     {
          if (messageSourceInApplicationContext == null)
          {
               // The first call reads message-beans.xml from the classpath and creates its beans,
               // which runs afterPropertiesSet on the parser.
               messageSourceInApplicationContext = new ClassPathXmlApplicationContext("message-beans.xml");
          }

          return messageSourceInApplicationContext;
     }

     /**
      * Return (lazy initialization) the MessageSource
      * @return the MessageSource
      */
     public static MessageParser getMessageParser()
     {
          if (messageParser == null)
          {
               // The bean must be named "messageSource" and be a MessageParser, or this cast
               // fails.
               messageParser = (MessageParser) getMessageSourceInApplicationContext().getBean("messageSource");
          }

          return messageParser;
     }

     /**
      * Return (lazy initialization) the application Id
      * @return the application Id
      */
     public static String getApplicationId()
     {
          if (applicationId == null)
          {
               // Once read, the id is kept. A later setApplicationCodeId is not seen here, nor by
               // the constants already built from it.
               applicationId = getMessageParser().getApplicationCodeId();
          }

          return applicationId;
     }
}
