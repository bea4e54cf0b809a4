/*
 * Extends the activation MimeType with constants for common types and an extension lookup backed
 * by one lazily built MimetypesFileTypeMap. getMimeType maps a file name or path to a content type
 * through that map. equals uses the same map to compare this type with a URL's path, while
 * MimeType arguments are compared by their full string form. hashCode uses that string too, so
 * equal MimeType objects hash alike.
 */
package com.briviza.ops.ct.io;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;

import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MimeType extends javax.activation.MimeType implements Serializable{
    // Type entry closely linked to their extension
    public static final String XHTML_MIME_TYPE="application/xhtml+xml";
    public static final String HTML_MIME_TYPE="text/html";
    public static final String PNG_MIME_TYPE="image/png";
    public static final String JPG_MIME_TYPE="image/jpeg";
    public static final String GIF_MIME_TYPE="image/gif";
    public static final String PDF_MIME_TYPE="application/pdf";
    public static final String RTF_MIME_TYPE="application/rtf";
    /**
     * SVG maps to text/xml, matching the svg entry registered in getMftm.
     */
    public static final String SVG_MIME_TYPE="text/xml";
    public static final String WAV_MIME_TYPE="audio/x-wav";
    public static final String AVI_MIME_TYPE="video/avi";
    public static final String MPEG_MIME_TYPE="video/mpeg";
    
    
    private static MimetypesFileTypeMap mftm;

    public MimeType() {
        super();
    }

    public MimeType(String str) throws MimeTypeParseException {
        super(str);
    }

    public MimeType(String primaryType, String subType)
            throws MimeTypeParseException {
        super(primaryType, subType);
    }

    /**
     * Equal to a MimeType with the same string, or to a URL whose path maps, by extension,
     * to the same MIME string as this type.
     */
    public boolean equals(Object object) {
        // The full string form includes parameters, so text/html and text/html; charset=UTF-8 are
        // not equal.
        if (object instanceof MimeType) return toString().equals(object.toString());
        if (object == null || ( ! (object instanceof URL)))  return false;
        URL url = (URL)object;
        try {
            // Only creating the connection object is checked; a failure here returns false, and no
            // content is read.
            url.openConnection();
        } catch (IOException e) {
            return false;//URL cannot be opened.
        }

        // Only the path is looked up, so a URL whose path ends in /a.png gives image/png and
        // equals a MimeType built from "image/png".
        String sDecode = getMimeType(url.getPath());
        return toString().equals(sDecode);
    }

    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Each line registers one type followed by its extensions; both lower- and upper-case
     * spellings are listed so either one matches.
     */
    private static MimetypesFileTypeMap getMftm(){
        if(mftm==null){
            mftm=new MimetypesFileTypeMap();
            mftm.addMimeTypes("application/rtf rtf RTF");
            mftm.addMimeTypes("text/xml svg SVG");
            mftm.addMimeTypes("application/pdf pdf PDF");
            
            // audio/mpeg3 has no constant above and is reached only through getMimeType.
            mftm.addMimeTypes("audio/mpeg3 mp3 MP3");
            mftm.addMimeTypes("audio/x-wav wav WAV");
            mftm.addMimeTypes("video/avi avi AVI");
            mftm.addMimeTypes("video/mpeg mpeg MPEG");
            mftm.addMimeTypes("text/html html HTML htm HTM");
            mftm.addMimeTypes("application/xhtml+xml xhtml XHTML");
            
            
            mftm.addMimeTypes("image/jpeg jpg JPG jpeg JPEG");
            mftm.addMimeTypes("image/png png PNG");
            mftm.addMimeTypes("image/gif gif GIF");
        } 
        return mftm ;
    }
    
    public static String getMimeType(String urlFile){
        // A name with an unknown or missing extension gets the map's default type,
        // application/octet-stream.
        return getMftm().getContentType(urlFile);
    }
}
