package com.briviza.ops.preview.messages;

import com.briviza.ops.common.shared.service.messages.MessageSourceService;
import com.briviza.ops.shared.conf.gui.UserMessageManager;
import com.briviza.ops.preview.reporting.PreviewLogger;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.util.Locale;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Utility class to read/write errors and info messages
 * 
 * 
 */
public class MessageSourceServicePreview extends MessageSourceService
{

    /**
     * application context for Preview messages
     */
    private static ApplicationContext messageSourceInApplicationContextPreview;

    /**
     * message parser for Preview messages
     */
    private static MessageParserPreview messageParserPreview;

    /**
     * application id
     */
    private static String applicationIdPreview;

    /** @see com.briviza.ops.common.shared.service.messages.MessageSourceService#getMessage(String, Object[], Locale). */
    public static String getMessage(final String messageKey, final Object val[], final Locale locale)
    {
        // These static methods hide rather than override the parent's, so a call reaches whichever
        // class is named in it.
        return getMessageSourceInApplicationContextPreview().getMessage(messageKey, val, locale);
    }

    /** @see com.briviza.ops.common.shared.service.messages.MessageSourceService#getMessage(String, Object[]). */
    public static String getMessage(final String messageKey, final Object val[])
    {
        // Uses the JVM default locale.
        return getMessageSourceInApplicationContextPreview().getMessage(messageKey, val, Locale.getDefault());
    }

    /** @see com.briviza.ops.common.shared.service.messages.MessageSourceService#getMessage(String). */
    public static String getMessage(final String messageKey)
    {
        return getMessageSourceInApplicationContextPreview().getMessage(messageKey, null, Locale.getDefault());
    }

    /**
     * @return the messageSourceInApplicationContext Preview application context
     */
    public static ApplicationContext getMessageSourceInApplicationContextPreview()
    {
        // The context is built once on first use and kept for the life of the class.
        if (messageSourceInApplicationContextPreview == null)
        {
            // The classpath*: prefix gathers every matching file on the classpath.
            messageSourceInApplicationContextPreview = new ClassPathXmlApplicationContext("classpath*:spring/preview-message-beans.xml");
        }
        return messageSourceInApplicationContextPreview;
    }

    /**
     * @return the messageParser for Preview messages
     */
    public static MessageParserPreview getMessageParserPreview()
    {
        if (messageParserPreview == null)
        {
        	// Spring uses the bean named messageSource as the context's MessageSource, so
        	// getMessage above goes through this parser. The bean must be a MessageParserPreview,
        	// or this cast fails.
        	messageParserPreview = (MessageParserPreview) getMessageSourceInApplicationContextPreview().getBean("messageSource");
        }
        return messageParserPreview;
    }

    /**
     * @return the application Id
     */
    public static String getApplicationIdPreview()
    {
        if (applicationIdPreview == null)
        {
            // Cached after the first non-null read. The constant interfaces call this during their
            // own initialization.
            applicationIdPreview = getMessageParserPreview().getApplicationCodeIdPreview();
        }
        return applicationIdPreview;
    }

    /**
     * Display an error message, a trace and throwing the running status
     * 
     * @param code1
     *            error code
     * @param code2
     *            code of the message displayed to the user
     * @param params
     *            error parameters
     * @param params2
     *            parameters of the message displayed to the user
     * @exception PreviewException
     *                default exception
     */
    public static void logMessageAndExit(final String code1,final String code2, final Object[] params,final Object[] params2) throws PreviewException
    {
        String msg="";
        if (params != null)
        {
            // Only a null array takes the no-argument lookup; an empty array goes through the
            // argument path.
            msg = MessageSourceServicePreview.getMessage(code1,params);
        }
        else
        {
            msg = MessageSourceServicePreview.getMessage(code1);
        }
        //Job logging
        PreviewLogger.log(msg, AbstractLogger.SECURITY_LEVEL);
        
        // The resolved text is also written to standard output.
        System.out.println(msg);
        
        // Prints the same status value that the exception below carries.
        System.out.println(3); 
		
		String msg2="";
        //Message display
		if (params2 != null)
        {
            msg2 = MessageSourceServicePreview.getMessage(code2,params2);
        }
        else
        {
            msg2 = MessageSourceServicePreview.getMessage(code2);
        }
		// Only the second code's text reaches the user; the first goes to the log and the console.
		UserMessageManager.getInstance().displayMessage(msg2, UserMessageManager.ERROR_MESSAGE );
        
        
        // This method never returns normally. The exception carries the raw code1, not the
        // resolved text, with return status 3.
        throw new PreviewException(code1,3);
    }

}
