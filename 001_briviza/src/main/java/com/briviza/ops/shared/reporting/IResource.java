package com.briviza.ops.shared.reporting;

import java.util.ResourceBundle;

/**
 * The Resource Interface must be implemented by any Library Resource. 
 * 
 *
 */
public interface IResource
{
    /**
     * Returns the Message for the specified key <code>messageID</code>
     * @param messageID
     * @return the message for the specified key.
     */
    public String getMessage(String messageID);

    /**
     * Returns the Message for the specified key <code>messageID</code> with the elements of the
     * message arguments <code>arguments</code>
     * @param messageID
     * @param arguments
     * @return the message with its arguments
     */
    public String getMessage(String messageID, Object[] arguments);
    
    /**
     * Gets the Message Resource
     * 
     * @return The resource bundle this resource is based on
     */
    public ResourceBundle getMessageResource();
}
