package com.briviza.ops.common.io;

import com.briviza.ops.common.io.reporting.CommonIoLoggerTracer;
import com.briviza.ops.common.io.reporting.CommonIoResource;

import java.io.IOException;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Utility class for reading and writing parts of XML documents.
 * 
 */
public class XmlIoUtils {

    /**
     * checks attribute.
     * 
     * @param fileName
     *            Name of the attribute
     * @param value
     *            its value
     * @throws IOException
     *             if the attribute has 0-length
     */
    public static void checkAttribute(String fileName, String value) throws IOException {
        // Only the empty string is rejected: whitespace-only values pass, and a null value throws
        // NullPointerException here.
        if (value.length() == 0) {
            Object[] params = { fileName };
            // The problem is logged under CZ2000 before throwing, and the same params fill the
            // exception message.
            CommonIoLoggerTracer.getInstance().bite("CZ2000", null, params, ILogger.INTERNAL_CONTEXT, null);
            String message = CommonIoResource.getInstance().getMessage("CZ2000", params);
            throw new IOException(message);
        }
    }

    /**
     * checks a tag name.
     * 
     * @param tagName
     *            the expected tag name
     * @param actualName
     *            the actual tag name
     * @throws IOException
     *             if tag names are different
     */
    public static void checkTagName(String tagName, String actualName) throws IOException {
        // tagName must not be null. A null actualName is treated as a mismatch.
        if (!tagName.equals(actualName)) {
            Object[] params = { tagName, actualName };
            CommonIoLoggerTracer.getInstance().bite("CZ2001", null, params, ILogger.INTERNAL_CONTEXT, null);
            String message = CommonIoResource.getInstance().getMessage("CZ2001", params);
            throw new IOException(message);
        }
    }

    /**
     * Traces an unexpected node (bad root node).
     * 
     * @param nodeValue
     *            the unexpected node value
     * @throws IOException
     *             always !
     */
    public static void traceUnexpectedNode(String nodeValue) throws IOException {
        // This method never returns normally. It logs under CZ2002 and then throws, so callers can
        // use it as the end of a branch.
        Object[] arguments = { nodeValue, "" };
        CommonIoLoggerTracer.getInstance().bite("CZ2002", "{0} unexpected", arguments, ILogger.INTERNAL_CONTEXT, null);
        String message = CommonIoResource.getInstance().getMessage("CZ2002", arguments);
        throw new IOException(message);
    }

    /**
     * Prevents instantiation.
     */
    private XmlIoUtils() {
    }
}
