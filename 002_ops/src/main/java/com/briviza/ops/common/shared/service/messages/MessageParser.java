package com.briviza.ops.common.shared.service.messages;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.AbstractMessageSource;
import org.springframework.core.io.Resource;
import org.xml.sax.InputSource;

/**
 * default Message source class
 */
public class MessageParser extends AbstractMessageSource implements InitializingBean{

     /** application id for this Message source */
     private String applicationCodeId;
     /** Definition of the errors structure Rules **/
     private Resource resourceErrorsRules;
     /** Definition of the info structure Rules **/
     private Resource resourceInfosRules;
     /** Digester definition for the info Messages**/
     private Resource resourceInfosXML;
     /** Digester definition for the errors Messages**/
     private Resource resourceErrorsXML;
     /** Structure of the errors **/
     private ErrorsMessage messagesErrors;
     /** Structure of the infos **/
     private InfosMessage messagesInfos;

     /**
      * {@inheritDoc}
      */
     @Override
     protected MessageFormat resolveCode(String messageCode, Locale locale) {
          MessageFormat messageFormat = null;

          // A code that lacks this application's prefix is never looked up in either map.
          if (messageCode.startsWith(getApplicationCodeId())){

               if(messagesErrors!=null && messagesErrors.getMessages()!=null && messagesErrors.getMessages().get(messageCode)!=null){
                    // The pattern is the code, an underscore, then the description, e.g. "ABC001_"
                    // followed by the text. The description is parsed as a MessageFormat pattern,
                    // so braces mark argument slots and single quotes escape.
                    messageFormat = new MessageFormat(messageCode+"_"+((ErrorMessage) messagesErrors.getMessages().get(messageCode)).getMessageDescription(), locale);
               } else {
                    // Errors are tried before infos, so a code present in both maps resolves to
                    // the error text.
                    if(messagesInfos!=null && messagesInfos.getMessages()!=null && messagesInfos.getMessages().get(messageCode)!=null){
                         messageFormat = new MessageFormat(messageCode+"_"+((InfoMessage) messagesInfos.getMessages().get(messageCode)).getMessageDescription(), locale);
                    } else {
                         // An unknown code gets this fallback instead of null, so
                         // AbstractMessageSource does not treat it as unresolved. Without
                         // MESS_UNDIFINED_ERROR in the errors file the fallback is that code alone.
                         messageFormat = undefinedErrorFormat(locale);
                    }
               }
          } else {
               // the message was not generated for this application, cannot be found
               messageFormat = undefinedErrorFormat(locale);
          }

          return messageFormat;
     }

     /**
      * Builds the undefined-error fallback, or only its code when the errors file lacks it.
      */
     private MessageFormat undefinedErrorFormat(Locale locale) {
          if (messagesErrors == null || messagesErrors.getMessages() == null || messagesErrors.getMessages().get(IErrorsMessageConst.MESS_UNDIFINED_ERROR) == null) {
               return new MessageFormat(IErrorsMessageConst.MESS_UNDIFINED_ERROR, locale);
          }
          return new MessageFormat(IErrorsMessageConst.MESS_UNDIFINED_ERROR+"_"+((ErrorMessage) messagesErrors.getMessages().get(IErrorsMessageConst.MESS_UNDIFINED_ERROR)).getMessageDescription(), locale);
     }

     /**
      * {@inheritDoc}
      */
     public void afterPropertiesSet() throws Exception {

          // The rules resources are opened even when the XML they describe is absent. An absent
          // XML leaves its map null, and resolveCode treats that as holding no entries.
          Digester digesterError = DigesterLoader.createDigester(new InputSource(getResourceErrorsRules().getInputStream()));
          // With validation off, the errors XML parsed below is not checked against a DTD.
          digesterError.setValidating(false);

          if (getResourceErrorsXML().exists()) {
               // The rules must build an ErrorsMessage as the root object, or this cast fails and
               // bean initialization aborts.
               messagesErrors = (ErrorsMessage) digesterError.parse(getResourceErrorsXML().getInputStream());
          }

          Digester digesterInfos = DigesterLoader.createDigester(new InputSource(getResourceInfosRules().getInputStream()));
          digesterInfos.setValidating(false);

          if (getResourceInfosXML().exists()) {
               messagesInfos = (InfosMessage) digesterInfos.parse(getResourceInfosXML().getInputStream());
          }
     }

	/**
	 * Returns the applicationCodeId.
	 * @return String - the applicationCodeId
	 */
     public String getApplicationCodeId() {
          return applicationCodeId;
     }

	/**
	 * Sets the applicationCodeId.
	 * @param applicationCodeId the applicationCodeId to set
	 */
     public void setApplicationCodeId(String applicationCodeId) {
          this.applicationCodeId = applicationCodeId;
     }

     /**
      * Returns the resourceErrorsRules
      * @return the resourceErrorsRules
      */
      public final Resource getResourceErrorsRules() {
          return resourceErrorsRules;
      }

     /**
      * Sets the resourceErrorsRules
      * @param resourceErrorsRules the resourceErrorsRules to set
      */
      public final void setResourceErrorsRules(Resource resourceErrorsRules) {
          this.resourceErrorsRules = resourceErrorsRules;
      }

     /**
      * Returns the resourceInfosRules
      * @return the resourceInfosRules
      */
      public final Resource getResourceInfosRules() {
          return resourceInfosRules;
      }

     /**
      * Sets the resourceInfosRules
      * @param resourceInfosRules the resourceInfosRules to set
      */
      public final void setResourceInfosRules(Resource resourceInfosRules) {
          this.resourceInfosRules = resourceInfosRules;
      }

     /**
      * Returns the resourceErrorsXML
      * @return the resourceErrorsXML
      */
      public final Resource getResourceErrorsXML() {
          return resourceErrorsXML;
      }

     /**
      * Sets the resourceErrorsXML
      * @param resourceErrorsXML the resourceErrorsXML to set
      */
      public final void setResourceErrorsXML(Resource resourceErrorsXML) {
          this.resourceErrorsXML = resourceErrorsXML;
      }

     /**
      * Returns the resourceInfosXML
      * @return the resourceInfosXML
      */
      public final Resource getResourceInfosXML() {
          return resourceInfosXML;
      }

     /**
      * Sets the resourceInfosXML
      * @param resourceInfosXML the resourceInfosXML to set
      */
      public final void setResourceInfosXML(Resource resourceInfosXML) {
          this.resourceInfosXML = resourceInfosXML;
      }

}
