package com.briviza.ops.fosp.shared.tools.messages;

import static org.junit.Assert.assertEquals;

import com.briviza.ops.fosp.shared.tools.exceptions.HashException;

import org.junit.Test;

/**
 * The messages of the fosp tools exceptions come from fosp-message-beans.xml and its error file;
 * a code that the files do not hold falls back to the undefined error.
 */
public class MessageSourceServiceFospTest {

    @Test
    public void exceptionMessageResolvedFromErrorsFile() {
        assertEquals("FOSP255, Hash error", new HashException(new RuntimeException("io")).getMessage());
        assertEquals("FOSP000, Undefined error", MessageSourceServiceFosp.getMessage("FOSP999"));
    }
}
