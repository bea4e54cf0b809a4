package com.briviza.ops.common.shared.tools.prefs;

import java.io.IOException;
import java.io.InputStream;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The XMLPreferencesFactory base implementation.
 */
public abstract class XMLPreferencesFactory implements PreferencesFactory {

    private IXMLPreferencesPersistentObject systemPersistentObject;

    private IXMLPreferencesPersistentObject userPersistentObject;

    private Preferences systemPref;
    
    private Preferences userPref;

	private boolean systemInit;

	private boolean userInit;

    protected Log log = LogFactory.getLog(getClass().getName());
	
    public XMLPreferencesFactory(IXMLPreferencesPersistentObject systemPersistentObject,
																 IXMLPreferencesPersistentObject userPersistentObject) {
				this.systemPersistentObject = systemPersistentObject;
				this.userPersistentObject = userPersistentObject;
				systemPref = new XMLPreferences(null, "", this.systemPersistentObject);
				userPref = new XMLPreferences(null, "", this.userPersistentObject);
				systemInit = false;
				userInit = false;
				try {
						log.info("loading user preferencs from " + this.userPersistentObject.toURL()
										 + " and system preferences from " + this.systemPersistentObject.toURL());
				} catch(IOException e) {
						log.error("Invalid URLs", e);
				}
    }

    public synchronized Preferences systemRoot() {
				// On first call, values are read from the persistent object
				// into the Preferences tree.
				if(!systemInit) {
						log.info("Loading system preferences");

						systemInit = true;
							
						// Insert the content of the persistent object in the Preferences tree.
						{
								InputStream in = null;
								try {
										in = systemPersistentObject.getInputStream();
                        
										Preferences.importPreferences(in);
										in.close();
										in = null;
								} 
								catch(Exception e) {
										// Do nothing. Most likely the store doesn't exist yet, and it will be 
										// created when values are written to it.
										e.toString();
								} finally {
										if(in != null) {
												try {
														in.close();
												} catch(IOException e) {
														e.toString();
												}
										}
								}
						}
						
						// Add a shutdown hook to commit the preferences to permanent storage on exit.
						Runtime.getRuntime().addShutdownHook(new Thread() {
										public void run() {
												log.info("Saving system preferences during shutdown");
												try {
														systemPref.sync();
												} catch(BackingStoreException e) {
														log.error("Couldn't sync the system preferences at shutdown");
												}
										}});
				}
				return systemPref;
    }

    public synchronized Preferences userRoot() {
				// On first call, values are read from the persistent object
				// into the Preferences tree.
				if(!userInit) {
						userInit = true;

						log.info("Loading user preferences");

						// Insert the content of the persistent object in the Preferences tree.
						{
								InputStream in = null;
								
								try {
										in = userPersistentObject.getInputStream();
										Preferences.importPreferences(in);
										in.close();
										in = null;
										
								} 
								catch(Exception e) {
										// Do nothing. Most likely the store doesn't exist yet, and it will be 
										// created when values are written to it.
										e.toString();
						} finally {
								if(in != null) {
										try {
												in.close();
										} catch(IOException e) {
												e.toString();
										}
								}
						}
						}

						// Add a shutdown hook to commit the preferences to permanent storage on exit.
						Runtime.getRuntime().addShutdownHook(new Thread() {
										public void run() {
												log.info("Saving user preferences during shutdown");
												try {
														userPref.sync();
												} catch(BackingStoreException e) {
														log.error("Couldn't sync the user preferences at shutdown");
												}
										}});
				}
				return userPref;
    }
}
