/*
 * Gives the base preferences factory two entries in JNLP persistent storage, named syspref.xml and
 * userpref.xml relative to the application's code base. Each entry looks up the JNLP services when
 * it is built. If that lookup fails, both services stay null and every method returns null instead
 * of a URL or a stream. Reading and writing both create a missing entry on first use.
 */
package com.briviza.ops.common.shared.tools.prefs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.jnlp.BasicService;
import javax.jnlp.FileContents;
import javax.jnlp.PersistenceService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/**
 * Preferences factory storing the preferences as XML in JNLP persistent storage (muffins).
 */
public class XMLMuffinsPreferencesFactory extends XMLPreferencesFactory {

    public static final String SYSTEM_PREFERENCES_FILENAME = "syspref.xml";
    public static final String USER_PREFERENCES_FILENAME = "userpref.xml";
	
    public XMLMuffinsPreferencesFactory() {
				super(new XMLPreferencesPersistentFileContents(SYSTEM_PREFERENCES_FILENAME),
							new XMLPreferencesPersistentFileContents(USER_PREFERENCES_FILENAME));
    }

    private static class XMLPreferencesPersistentFileContents implements IXMLPreferencesPersistentObject {

				private PersistenceService persistenceService;

				private BasicService basicService;

				private String filename;

				public XMLPreferencesPersistentFileContents(String filename) {
						try {
								persistenceService = (PersistenceService) ServiceManager.lookup("javax.jnlp.PersistenceService");
								basicService = (BasicService) ServiceManager.lookup("javax.jnlp.BasicService");
						} catch(UnavailableServiceException e) {
								persistenceService = null;
								basicService = null;
						}
						if(persistenceService != null && basicService != null) {
								// filename is set only when both services exist; otherwise it
								// stays null.
								this.filename = filename;
						}
				}
			
				public URL toURL() throws IOException {
						if(basicService != null) {
								URL codebase = basicService.getCodeBase();
								// The name is simply appended to the code base text, so the code
								// base must end in a slash for the entry to land inside it.
								return new URL(codebase.toString() + filename);
						}
						return null;
				}
				
				public InputStream getInputStream() throws IOException {
						if(persistenceService != null) {
								FileContents fileContents = null;
								URL url = toURL();
								// The URL comes from toURL, so it depends on basicService as well
								// as on persistenceService.
								try {
										fileContents = persistenceService.get(url);
								} catch(FileNotFoundException e) {
										// The first time this is run, the file won't exist... Create it. 
										persistenceService.create(url, 64 * 1024);
										// The new entry is allowed at most 64 * 1024 = 65536
										// bytes. The get is retried once, so a second failure
										// propagates as an IOException.
										fileContents = persistenceService.get(url);
								}
								// The entry is tagged DIRTY, the JNLP tag for locally changed
								// data, even on a read.
								persistenceService.setTag(url, PersistenceService.DIRTY);
								return fileContents.getInputStream();
						}
						return null;
				}
				
				public OutputStream getOutputStream() throws IOException {
						if(persistenceService != null) {
								FileContents fileContents = null;
								URL url = toURL();
								try {
										fileContents = persistenceService.get(url);
								} catch(FileNotFoundException e) {
										// The first time this is run, the file won't exist... Create it. 
										persistenceService.create(url, 64 * 1024);
										fileContents = persistenceService.get(url);
								}
								persistenceService.setTag(url, PersistenceService.DIRTY);
								// true asks JNLP to overwrite the existing contents rather than
								// append to them.
								return fileContents.getOutputStream(true);
						}
						return null;
				}
    }
}
