package com.briviza.ops.shared.reporting;

import java.util.ResourceBundle;

/**
 * This interface contains the generic methods of a message resource file.
 * 
 * Instance of such files are used by application to fill the text of the
 * tracing or logging messages. This permit to separate at runtime the code of
 * messages from the text of messages. The only thing that the application need
 * is to load the appropriate resource file corresponding to the current locale.
 */
public interface IResource {

    /**
     * 
     * @return internal message resource bundle
     */
    public ResourceBundle getMessageResource();

    /**
     * Return the text message for one key
     * 
     * @param key
     *            the key to lookup in the message file
     * @return the text message
     */
    public abstract String getMessage(String key);

    /**
     * Return a text message for one key, formatted with the additional
     * arguments given in input.
     * 
     * @param key
     *            the key to lookup in the message file
     * @param args
     *            the arguments used to format the message
     * @return the formated text message
     */
    public abstract String getMessage(String key, Object[] args);

}
