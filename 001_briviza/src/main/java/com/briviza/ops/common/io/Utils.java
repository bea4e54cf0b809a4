package com.briviza.ops.common.io;

import com.briviza.ops.common.io.reporting.CommonIoLoggerTracer;
import com.briviza.ops.common.io.reporting.CommonIoResource;

import java.text.MessageFormat;

/** 
 * Offers simple services useful in different situations.
 * <br>Gathers the services common to several <code>DaoXxxImpl</code> classes
 * in order to avoid copy.
 */
public class Utils {

    /**
     * Check that a member variable is initialized.
     * @param description Description of the member variable to check (for error message).
     * @param member the member variable to check.
     * @return the member variable <code>member</code>.
     * @throws RuntimeException if the member variable is not initialized.
     */
    public static Object checkInitializedMember(final String description, final Object member) {
        // Returns member unchanged, so callers can check and use it in one expression.
        if (member == null) {

            // The description is wrapped in a nested array that forms the only message argument.
            // CZ2023 is logged and then thrown as RuntimeException.
            final Object[] messageArgs = { new Object[] { description } };
            CommonIoLoggerTracer.getInstance().bite("CZ2023", null , messageArgs, 1, null);
            final String message = CommonIoResource.getInstance().getMessage("CZ2023", messageArgs);
            throw new RuntimeException(message);
        }
        return member;
    }

    /**
     * Constructor.
     */
    private Utils() { }

    /**
     * Formats the string accorting to the <code>pattern</code>.
     * This is a synchronized shortcut for <code>MessageFormat.format</code>.
     * @param pattern the pattern.
     * @param arguments the argument list.
     * @return the formatted string.
     */
    public static synchronized String formatMessage(final String pattern, final Object... arguments) {
        // Every caller is serialized on the Utils class lock.
        return MessageFormat.format(pattern, arguments);
    }

}
