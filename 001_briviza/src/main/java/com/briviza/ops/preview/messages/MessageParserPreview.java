package com.briviza.ops.preview.messages;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.AbstractMessageSource;
import org.springframework.core.io.Resource;
import org.xml.sax.InputSource;

/**
 * Preview Message Parser: reads error ang info messages, parses , identifie and apply the message id to those messages
 * 
 * 
 */
public class MessageParserPreview  extends AbstractMessageSource  implements InitializingBean
{

    /**
     * Application code id
     */
    private String applicationCodeIdPreview;

    /**
     * Xml error messages file
     */
    private Resource resourceErrorsXMLPreview;

    /**
     * Error messages list
     */
    private ErrorsMessagePreview messagesErrorsPreview;

    /**
     * Xml info messages file
     */
    private Resource resourceInfosXMLPreview;

    /**
     * Info messages list
     */
    private InfosMessagePreview messagesInfosPreview;

    /**
     * Digester rules for the error messages
     */
    private Resource resourceErrorsRulesPreview;

    /**
     * digester rules for the info messages
     */
    private Resource resourceInfosRulesPreview;

    /** {@inheritDoc}. */
    protected MessageFormat resolveCode(final String messageCode, final Locale locale)
    {
        // The result is always "id, description" and never null, so Spring never falls back to a
        // parent source or a default message for any code. The description becomes a MessageFormat
        // pattern: braces in it take the caller's arguments, and apostrophes act as quotes. The
        // application id must be set, because startsWith throws on null. Unknown codes and codes
        // from other applications both use the undefined-error entry, which a loaded errors file
        // must contain; without an errors file they get the undefined-error id alone.
        MessageFormat messageFormat = null;
        

        // get the application id and test if it is good one
        if (messageCode.startsWith(this.getApplicationCodeIdPreview()))
        {

            // testing if exists in error list
            if ((this.messagesErrorsPreview != null) && (this.messagesErrorsPreview.getMessages() != null)
                    && (this.messagesErrorsPreview.getMessages().get(messageCode) != null))
            {

                // getting the object in the map
                messageFormat = new MessageFormat(messageCode + ", "
                        + this.messagesErrorsPreview.getMessages().get(messageCode).getMessageDescription(), locale);
            }
            // testing of exists in info list
            else if ((this.messagesInfosPreview != null) && (this.messagesInfosPreview.getMessages() != null)
                    && (this.messagesInfosPreview.getMessages().get(messageCode) != null))
            {

                // getting the object in the map
                messageFormat = new MessageFormat(messageCode + ", "
                        + this.messagesInfosPreview.getMessages().get(messageCode).getMessageDescription(), locale);
                
            }
            // not found in error or in info list ==> put default message of Preview Application
            else if (this.messagesErrorsPreview != null)
            {
                // forcing it to the defined default message 'error'
                messageFormat = new MessageFormat(IErrorsMessageConstPreview.MESS_UNDIFINED_ERROR + ", "
                        + this.messagesErrorsPreview.getMessages().get(IErrorsMessageConstPreview.MESS_UNDIFINED_ERROR).getMessageDescription(), locale);
            }

            // the object is not for Preview application, specifying it in the response
        }
        else if (this.messagesErrorsPreview != null)
        {

            // forcing it to the defined default message 'error'
            messageFormat = new MessageFormat(IErrorsMessageConstPreview.MESS_UNDIFINED_ERROR + ", "
                    + this.messagesErrorsPreview.getMessages().get(IErrorsMessageConstPreview.MESS_UNDIFINED_ERROR).getMessageDescription(), locale);
        }

        // without errors file, the undefined error id alone
        if (messageFormat == null)
        {
            messageFormat = new MessageFormat(IErrorsMessageConstPreview.MESS_UNDIFINED_ERROR, locale);
        }

        // jamais null
        return messageFormat;
    }

    /** @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet(). */
    public void afterPropertiesSet() throws Exception
    {
        // parsing of error messages xml file
        Digester digesterError = DigesterLoader.createDigester(
                new InputSource(this.getResourceErrorsRulesPreview().getInputStream()));
        // The messages file is parsed without DTD validation.
        digesterError.setValidating(false);
        // The rules file is read even when the messages file is absent, so it must always exist. A
        // missing messages file leaves the errors list null.
        if (this.getResourceErrorsXMLPreview().exists())
        {
            // The rules file must make an ErrorsMessagePreview the root object, or this cast
            // fails.
            this.messagesErrorsPreview = (ErrorsMessagePreview) digesterError.parse(this.getResourceErrorsXMLPreview().getInputStream());
        }

        // parsing of info messages xml file
        Digester digesterInfos = DigesterLoader.createDigester(
                new InputSource(this.getResourceInfosRulesPreview().getInputStream()));
        digesterInfos.setValidating(false);
        // A missing infos file leaves the info list null; resolveCode then skips it.
        if (this.getResourceInfosXMLPreview().exists())
        {
        	// The info rules file must make an InfosMessagePreview the root object, or this cast
        	// fails.
        	this.messagesInfosPreview = (InfosMessagePreview) digesterInfos.parse(this.getResourceInfosXMLPreview().getInputStream());
        }
    }

    /**
     * @return the applicationCodeIdPreview
     */
    public String getApplicationCodeIdPreview()
    {
        // Every code handled by resolveCode must start with this prefix.
        return this.applicationCodeIdPreview;
    }

    /**
     * @param applicationCodeId
     *            set the applicationCodeIdPreview
     */
    public void setApplicationCodeIdPreview(final String applicationCodeId)
    {
        this.applicationCodeIdPreview = applicationCodeId;
    }

    /**
     * @return Errors rules file
     */
    public final Resource getResourceErrorsRulesPreview()
    {
        return resourceErrorsRulesPreview;
    }

    /**
     * @param resource
     *            set the Errors rules file
     */
    public final void setResourceErrorsRulesPreview(final Resource resource)
    {
        this.resourceErrorsRulesPreview = resource;
    }

    /**
     * @return Infos rules file
     */
    public final Resource getResourceInfosRulesPreview()
    {
        return resourceInfosRulesPreview;
    }

    /**
     * @param resource
     *            set the Infos rules file
     */
    public final void setResourceInfosRulesPreview(final Resource resource)
    {
        this.resourceInfosRulesPreview = resource;
    }

    /**
     * @return Errors messages file
     */
    public final Resource getResourceErrorsXMLPreview()
    {
        return resourceErrorsXMLPreview;
    }

    /**
     * @param resourceErrorsXML
     *            set the Errors messages file
     */
    public final void setResourceErrorsXMLPreview(final Resource resourceErrorsXML)
    {
        this.resourceErrorsXMLPreview = resourceErrorsXML;
    }

    /**
     * @return Infos messages file
     */
    public final Resource getResourceInfosXMLPreview()
    {
        return resourceInfosXMLPreview;
    }

    /**
     * @param resourceInfosXML
     *            set the Infos messages file
     */
    public final void setResourceInfosXMLPreview(final Resource resourceInfosXML)
    {
        this.resourceInfosXMLPreview = resourceInfosXML;
    }

}
