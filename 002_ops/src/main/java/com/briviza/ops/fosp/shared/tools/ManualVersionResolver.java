/*
 * Maps a manual public identifier to a DataFormat whose name and version are read from the
 * version-resolver resource bundle. A null id, a missing bundle or a missing key all end in
 * UnsupportedManualFormatException.
 */
package com.briviza.ops.fosp.shared.tools;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.fosp.shared.domain.manual.DataFormat;
import com.briviza.ops.fosp.shared.service.manual.exceptions.UnsupportedManualFormatException;

import java.util.ResourceBundle;

public class ManualVersionResolver {

    /** The name of the properties file. */
    private static final String BUNDLE_NAME = "version-resolver"; //$NON-NLS-1$
    private static final String FORMAT_SUFFIX_KEY = "_FORMAT";
    private static final String VERSION_SUFFIX_KEY = "_VERSION";

    public DataFormat resolve(String publicId) throws ServiceException {
        if ( publicId == null ) throw new UnsupportedManualFormatException();  
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME);
            // For id "ABC", reads keys "ABC_FORMAT" and "ABC_VERSION"; both keys must exist.
            String formatName = bundle.getString(publicId + FORMAT_SUFFIX_KEY);
            String formatVersion = bundle.getString(publicId + VERSION_SUFFIX_KEY);
            DataFormat dataFormat = new DataFormat();
            dataFormat.setName(formatName);
            dataFormat.setVersion(formatVersion);
            return dataFormat;
        }catch(Exception e){
            // Every Exception, including MissingResourceException, becomes the same
            // unsupported-format error, and the original exception is not attached.
            throw new UnsupportedManualFormatException();
        }
    }

}
