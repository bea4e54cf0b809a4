package com.briviza.ops.common.io;

import com.briviza.ops.common.io.reporting.CommonIoLoggerTracer;
import com.briviza.ops.common.io.reporting.CommonIoResource;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * General utils.
 * 
 */
public class Utils {

    /**
     * Checks whether an initialised member is initialised.
     * 
     * @param memberName
     *            the member to be checked
     * @param memberValue
     *            its value
     * @return it's value
     */
    public static Object checkInitializedMember(String memberName, Object memberValue) {
        Object ret;
        // A non-null value is returned unchanged. Null is reported under CZ2023 before the
        // exception is thrown, so the failure appears in the log as well.
        if (memberValue == null) {
            Object[] params = { new Object[] { memberName } };
            CommonIoLoggerTracer.getInstance().bite("CZ2023", null, params, ILogger.INTERNAL_CONTEXT, null);
            String message = CommonIoResource.getInstance().getMessage("CZ2023", params);
            throw new RuntimeException(message);
        } else {
            ret = memberValue;
        }
        return ret;
    }

    /**
     * Prevents instantiation.
     */
    private Utils() {
    }

    /**
     * Adds a list of files to a set.
     * 
     * @param groupFile
     *            file to add to the set
     * @return the contents of the set
     */
    public static Set<File> addTabFiles(File[] groupFile) {
        // Always returns a new set, empty for a null array. Duplicate files collapse by File
        // equality, and the array order is not kept.
        Set<File> fileList = new HashSet<File>();

        if (groupFile != null) {
            for (int i = 0; i < groupFile.length; i++) {
                fileList.add(groupFile[i]);
            }
        }
        return fileList;
    }

    /**
     * Hash of a string that ignores case as String.equalsIgnoreCase does, code point by code
     * point, so strings equal that way hash alike.
     */
    public static int caseInsensitiveHash(final String value) {
        int hash = 0;
        for (int i = 0; i < value.length(); i += Character.charCount(value.codePointAt(i))) {
            hash = (31 * hash) + Character.toLowerCase(Character.toUpperCase(value.codePointAt(i)));
        }
        return hash;
    }
}
