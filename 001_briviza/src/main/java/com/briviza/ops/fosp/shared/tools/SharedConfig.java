package com.briviza.ops.fosp.shared.tools;

import java.io.File;
import java.util.MissingResourceException;

import org.apache.commons.io.FilenameUtils;

/**
 * Shared configuration management.
 *
 */
public final class SharedConfig {

    private static final String BUNDLE_NAME = "shared";
    private static final String USER_HOME = "user.home";
    private static final String USER_DIR = "user.dir";
    private static final String TMP_DIR = "java.io.tmpdir";

    private SharedConfig() {
    }

    
    /**
     * One instance for the shared bundle, created when the class loads.
     */
    private static AbstractConfig instance = new AbstractConfig(BUNDLE_NAME);
    
    /**
     * get a shared property 
     * @param prop
     * @return
     */
    public static String getProperty(String prop) {
    
    return instance.getProperty(prop);
    }
    
    /**
     * Get new doc unit content file extension.
     * 
     * @return new Doc unit content file extension. 
     */
    public static String getNewDUContentExt() {
        return  getProperty(IConfig.NEWDU_CONTENT_FILE_EXT);
    }

    /**
     * Get doc unit content file extension.
     * 
     * @return doc unit content file extension.
     */
    public static String getContentExt() {
        return  getProperty(IConfig.CONTENT_FILE_EXT);
    }
    
    /**
     * Get metadata file extension.
     * 
     * @return doc unit metadata file extension.
     */
    public static String getMDataExt() {
        return  getProperty(IConfig.MDATA_FILE_EXT);
    }

    /**
     * Get doc unit preview content file extension.
     * 
     * @return doc unit preview content file extension.
     */
    public static String getPreviewContentExt() {
        return  getProperty(IConfig.PREVIEW_CONTENT_FILE_EXT);
    }
    
    public static String getPreviewMDataExt() {
        return  getProperty(IConfig.PREVIEW_MDATA_FILE_EXT);
    }
    
    
    /**
     * Get metadata text file extension.
     * 
     * @return text file extension.
     */
    public static String getMDataTitleExt() {
        return  getProperty(IConfig.MDATA_TITLE_FILE_EXT);
    }
    
    
    
    public static String getMDataDir() {
        return  getProperty(IConfig.MDATA_DIR);
    }
    
    /**
     * Get preview cache file relative path.
     * 
     * @return preview cache relative path.
     */
    public static String getPreviewCacheRelativeDir() {
        return  getProperty(IConfig.PREVIEW_CACHE_RELATIVE_DIR);
    }
    
    
    /**
     * Get note cache file relative path.
     * 
     * @return note cache relative path.
     */
    public static String getNoteCacheRelativeDir() {
        return  getProperty(IConfig.NOTE_CACHE_RELATIVE_DIR);
    }

    /**
     * Get multimedia cache relative path.
     * 
     * @return multimedia cache relative path.
     */
    public static String getMultimediaCacheRelativeDir() {
        return getProperty(IConfig.MULTIMEDIA_CACHE_RELATIVE_DIR);
    }

    /**
     * Get absolute workspace home dir.
     * 
     * @return workspace home dir.
     */
    public static String getWorkspaceHomeDir() {
        // The property must be set, since new File throws on a null path.
        String property = getProperty(IConfig.WORKSPACE_HOME_DIR);
        File workspaceDir = new File(property);
     
        // An absolute setting is returned exactly as configured.
        if (workspaceDir.isAbsolute()) {
            return property;
        }
        // Would be relative to the user home dir.
        File wsDir = new File(System.getProperty(USER_HOME), property);     
        return wsDir.getAbsolutePath();
    }

    /**
     * Get user home dir.
     * 
     * @return user home dir.
     */
    public static String getUserHomeDir() {
        return System.getProperty(USER_HOME);
    }
    
    /**
     * Get user dir.
     * 
     * @return user dir.
     */
    public static String getUserDir() {
        return System.getProperty(USER_DIR);
    }
    
    /**
     * Get temp dir.
     * 
     * @return temp dir.
     */
    public static String getTempFileDir() 
    {
        return System.getProperty(TMP_DIR);
    }
    
    /**
     * Is preview enabled.
     * 
     * @return true if preview enabled.
     */
    public static boolean isPreviewEnabled() {
        // Any value other than true, in any letter case, gives false.
        return Boolean.valueOf(getProperty(IConfig.PREVIEW_ENABLED));
    }

    /**
     * Convert a filename with an extension that we wants to be converted 
     * 
     * @param fileName
     * @return
     */
    public static String convertPublishedFileName(String fileName) {
        
        // Only the last extension counts. Example: a.b.cgm gives extension cgm and base name a.b.
        String extension =FilenameUtils.getExtension(fileName);
        String baseName= FilenameUtils.removeExtension(fileName);
        
        String newExtension=null;
        try {

             // The key is the prefix plus the extension. Example:
             // converter.file.name.extension.cgm set to svg turns a.cgm into a.svg.
             newExtension =getProperty(IConfig.FILENAME_CONVERTER_PREFIX_KEY+extension);
            
        }catch( MissingResourceException e)
        {
          // no conversion configured for this extension
            
        }
       
        // A missing key or a null value leaves the file name unchanged.
        if (newExtension!=null)
        {
        
            return baseName+"."+newExtension;
        }
        else
        {
            return fileName;
        }
        
    }

  
    public static String getDtdXhtmlCacheRelativeDir() {
        return  getProperty(IConfig.DTD_XHTML_RELATIVE_DIR);
    }
    
    public static String getImgXhtmlCacheRelativeDir() {
        return  getProperty(IConfig.IMG_XHTML_RELATIVE_DIR);
    }

    
    public static String getCssFileName() {
        return  getProperty(IConfig.FILE_CSS_NAME);
    }
    
    
    public static String getDataPrintRelativeDir() {
        return  getProperty(IConfig.DATA_PRINT_DIR);
    }

    public static String getPrepareExchangeRelativeDir() {
        return  getProperty(IConfig.PREPARE_EXCHANGE_RELATIVE_DIR);
    }

    public static String getPrepareSALRRelativeDir() {
        return  getProperty(IConfig.PREPARE_SALR_RELATIVE_DIR);
    }
    

    public static String getIllustrationFileExt() {
        
        return  getProperty(IConfig.ILLUSTRATION_FILE_EXT);
    }

    public static String getJavaVersionNeeded() {
        
        return  getProperty(IConfig.JAVA_VERSION_NEEDED);
    }


    public static String getCDLProductCode() {
        
        return  getProperty(IConfig.CDL_PRODUCT_CODE);
    }

    public static String getCDLProductTitle() {
        
        return  getProperty(IConfig.CDL_PRODUCT_TITLE);
    }
}
