package com.briviza.ops.common.shared.tools;

import java.net.FileNameMap;
import java.net.URLConnection;

/**
 * MIME types of files by extension, from the JDK's content type table.
 */
public final class MIMEUtils {

    private static final FileNameMap MAP = URLConnection.getFileNameMap();

    private MIMEUtils() {
        super();
    }

    /**
     * @param extension a file extension without the dot, e.g. "html"
     * @return the MIME type, e.g. "text/html", or null when unknown
     */
    public static String getMIMEType(String extension) {
        if (extension == null) {
            return null;
        }
        return MAP.getContentTypeFor("file." + extension.toLowerCase());
    }

    /**
     * @param extension a file extension without the dot, e.g. "png"
     * @return the media type of the MIME type, e.g. "image", or null when unknown
     */
    public static String getType(String extension) {
        String mimeType = getMIMEType(extension);
        if (mimeType == null) {
            return null;
        }
        int slash = mimeType.indexOf('/');
        return (slash < 0) ? mimeType : mimeType.substring(0, slash);
    }
}
