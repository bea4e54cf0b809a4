/*
 * Gives the base preferences factory two plain files, syspref.xml for system preferences and
 * userpref.xml for user preferences. Both sit in the directory named by the user.home system
 * property, or in the working directory when that property is unset.
 */
package com.briviza.ops.common.shared.tools.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Preferences factory storing the preferences as XML files in the user's home directory.
 */
public class XMLFilePreferencesFactory extends XMLPreferencesFactory {
    public static final String HOME_DIR_KEY = "user.home";
    public static final String HOME_DIR_DEFAULT_VALUE = ".";

    public static final String SYSTEM_PREFERENCES_FILENAME = "syspref.xml";
    public static final String USER_PREFERENCES_FILENAME = "userpref.xml";

    /**
     * Read once when the class loads, so changing user.home afterwards does not move the files.
     */
    private static String homeDir = System.getProperty(HOME_DIR_KEY, HOME_DIR_DEFAULT_VALUE);
	
    public XMLFilePreferencesFactory() {
				super(new XMLPreferencesPersistentFile(homeDir, SYSTEM_PREFERENCES_FILENAME),
							new XMLPreferencesPersistentFile(homeDir, USER_PREFERENCES_FILENAME));
    }
	
    private static class XMLPreferencesPersistentFile implements IXMLPreferencesPersistentObject {
				private File file;

				public XMLPreferencesPersistentFile(String path, String filename) {
						file = new File(path, filename);
				}

				public URL toURL() throws IOException {
						return file.toURL();
				}
				
				public InputStream getInputStream() throws IOException {
						// A missing file throws FileNotFoundException, which is an IOException.
						return new FileInputStream(file);
				}

				public OutputStream getOutputStream() throws IOException {
						// FileOutputStream truncates the file on opening, so each save rewrites
						// the whole store. The directory must already exist.
						return new FileOutputStream(file);
				}
    }
}
