package com.briviza.ops.shared.reporting;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The CompositeResource allows to manipulate several resource as one. Messages are resolved
 * through the resource registered for the two-letter library code prefixing the message ID,
 * and are cached once resolved.
 */
public class CompositeResource implements IResource
{
    private final HashMap libraryResources;
    
    private final Map messages;
    
    public CompositeResource()
    {
        this.libraryResources = new HashMap();
        this.messages = new HashMap();
    }
    
    public void addResource(IResource resource, String reporterCode)
    {
        // Registering a code again replaces its resource, but messages already cached from the old
        // one are still returned.
        this.libraryResources.put(reporterCode, resource);
    }
    
    public String getMessage(String messageID)
    {
        String message = (String)this.messages.get(messageID);
        if (message == null)
        {
            // The message ID must be at least two characters long, and its first two characters
            // select the library resource.
            String libraryCode = messageID.substring(0, 2);
            IResource messageResource = (IResource)libraryResources.get(libraryCode);
            // A resource must already be registered for that prefix through addResource.
            message = messageResource.getMessage(messageID);
            // A null result is stored too, but get() returns null for it, so that ID is resolved
            // again on every call.
            this.messages.put(messageID, message);
        }
        
        return message;
    }
    
    public String getMessage(String messageID, Object[] args)
    {
        String message = getMessage(messageID);
        if (args == null)
        {
            return message;
        }
        else
        {
            return MessageFormat.format(message, args);
        }
    }

    public ResourceBundle getMessageResource()
    {
        throw new UnsupportedOperationException("CompositeResource is not linked to a specific ResourceBundle.");
    }
}
