package com.briviza.ops.fosp.shared.service.messages;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.AbstractMessageSource;
import org.springframework.core.io.Resource;
import org.xml.sax.InputSource;

/**
 * Class of messages resolver
 * 
 */
public class MessageParserBmr extends AbstractMessageSource implements InitializingBean {

    /** Application code id. */
    private String applicationCodeIdBmr;

    /** Digester rules for business error messages. */
    private Resource resourceErrorsRulesBmr;

    /** XML file of business error messages. */
    private Resource resourceErrorsXMLBmr;

    /** Object containing all error messages. */
    private ErrorsMessageBmr messagesErrors;

    /**
     * {@inheritDoc}
     */
    @Override
    protected MessageFormat resolveCode(String messageCode, Locale locale) {
        // The result is "code, description"; for example, "X511, " followed by that entry's text.
        // Codes without the application prefix, and codes absent from the loaded XML, get the
        // MESS_UNDIFINED_ERROR text instead. A loaded messagesErrors must contain that entry;
        // without one the MESS_UNDIFINED_ERROR id alone is used.
        MessageFormat messageFormat = null;
        if (messageCode.startsWith(getApplicationCodeIdBmr())) {
            if ((messagesErrors != null) && (messagesErrors.getMessages() != null)
                    && (messagesErrors.getMessages().get(messageCode) != null)) {
                // The description is used as a MessageFormat pattern, so quotes and braces in the
                // XML follow MessageFormat rules.
                messageFormat = new MessageFormat(messageCode + ", "
                        + messagesErrors.getMessages().get(messageCode).getMessageDescription(), locale);
            } else if (messagesErrors != null) {
                messageFormat = new MessageFormat(IErrorsMessageConstBmr.MESS_UNDIFINED_ERROR + ", "
                        + messagesErrors.getMessages().get(IErrorsMessageConstBmr.MESS_UNDIFINED_ERROR).getMessageDescription(), locale);
            }
        } else if (messagesErrors != null) {
            messageFormat = new MessageFormat(IErrorsMessageConstBmr.MESS_UNDIFINED_ERROR + ", "
                    + messagesErrors.getMessages().get(IErrorsMessageConstBmr.MESS_UNDIFINED_ERROR).getMessageDescription(), locale);
        }
        if (messageFormat == null) {
            messageFormat = new MessageFormat(IErrorsMessageConstBmr.MESS_UNDIFINED_ERROR, locale);
        }
        return messageFormat;
    }


    /**
     * {@inheritDoc}
     */
    public void afterPropertiesSet() throws Exception {

        /* Load digester */
        Digester digesterError = DigesterLoader
                .createDigester(new InputSource(getResourceErrorsRulesBmr().getInputStream()));
        // The digester is built from the rules resource, and the messages file is not validated
        // against a DTD or schema.
        digesterError.setValidating(false);

        // If the XML file is absent, messagesErrors stays null and resolveCode has no descriptions
        // to return.
        if (getResourceErrorsXMLBmr().exists()) {
            // The rules must produce an ErrorsMessageBmr as the root object, or this cast throws
            // ClassCastException.
            messagesErrors = (ErrorsMessageBmr) digesterError.parse(getResourceErrorsXMLBmr().getInputStream());

        }
    }



    /**
     * Method to obtain application code ID.
     * 
     * @return A string representing the application code ID.
     */
    public String getApplicationCodeIdBmr() {
        // Prefix that marks a code as belonging to this parser. MessageSourceServiceBmr also reads
        // it to build the IErrorsMessageConstBmr codes.
        return applicationCodeIdBmr;
    }

    /**
     * Method to assign the application code ID.
     * 
     * @param applicationCodeId
     *            A string representing the application code ID.
     */
    public void setApplicationCodeIdBmr(String applicationCodeId) {
        this.applicationCodeIdBmr = applicationCodeId;
    }

    /**
     * Method to obtain digester rules for business error messages.
     * 
     * @return A resource object representing the resource containing digester rules for business error messages.
     */
    public final Resource getResourceErrorsRulesBmr() {
        return resourceErrorsRulesBmr;
    }

    /**
     * Method to assign digester rules for business error messages.
     * 
     * @param resource
     *            A resource object representing the resource containing digester rules for business error messages.
     */

    public final void setResourceErrorsRulesBmr(Resource resource) {
        this.resourceErrorsRulesBmr = resource;
    }

    /**
     * Method to obtain the XML file of business error messages.
     * 
     * @return A resource object representing the XML file containing business error messages.
     */
    public final Resource getResourceErrorsXMLBmr() {
        return resourceErrorsXMLBmr;
    }

    /**
     * Method to assign  the XML file of business error messages.
     * 
     * @param resourceErrorsXML
     *            A resource object representing the XML file containing business error messages.
     */
    public final void setResourceErrorsXMLBmr(Resource resourceErrorsXML) {
        this.resourceErrorsXMLBmr = resourceErrorsXML;
    }
}
