/*
 * Resolves message codes across several libraries: the first two characters of each code select a
 * registered library resource, and each resolved string is cached under its full code.
 */
package com.briviza.ops.shared.reporting;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class CompositeResource implements IResource {

    private final HashMap<String, IResource> libraryResources = new HashMap<String, IResource>();

    private final Map<String, String> messages = new HashMap<String, String>();

    public void addResource(IResource libraryResource, String libraryCode) {
        // Registering again under the same library code replaces the earlier resource, but
        // messages already cached keep their old text.
        libraryResources.put(libraryCode, libraryResource);
    }

    public String getMessage(String code) {
        String message = messages.get(code);
        if (message == null) {

            // use the first two characters of the code to identify the library
            String libraryCode = code.substring(0, 2);

            // Code "AB0042" selects the resource registered as "AB". An unregistered prefix leaves
            // libraryResource null, so the next line throws NullPointerException; a code shorter
            // than two characters fails in substring.
            IResource libraryResource = libraryResources.get(libraryCode);
            message = libraryResource.getMessage(code);
            messages.put(code, message);
        }
        return message;
    }

    public String getMessage(String code, Object[] parameters) {
        String pattern = getMessage(code);
        if (parameters == null) {
            return pattern;
        } else {
            return MessageFormat.format(pattern, parameters);
        }
    }

    public ResourceBundle getMessageResource() {
        throw new UnsupportedOperationException("CompositeResource is not linked to a specific ResourceBundle.");
    }
}
