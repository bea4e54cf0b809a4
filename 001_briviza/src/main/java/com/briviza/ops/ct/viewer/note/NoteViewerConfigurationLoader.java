/*
 * Lazily creates one shared loader that tells its base class which configuration file to read.
 * Other note viewer classes fetch labels and messages from it by keys made of their class name, a
 * dot and a key.
 */
package com.briviza.ops.ct.viewer.note;

import com.briviza.ops.shared.conf.AbstractConfigurationLoader;

public class NoteViewerConfigurationLoader extends AbstractConfigurationLoader {

	private static NoteViewerConfigurationLoader instance;
	
	private static final String NOTE_CONFIG = "note-viewer.config";

	/**
	 * Singleton : return the current instance of this class
	 * @return
	 *  NoteViewerConfigurationLoader
	 */
	public static NoteViewerConfigurationLoader getInstance()
	{
		// Created on first request and reused afterwards, so every caller shares one loader.
		if (instance == null)
			instance = new NoteViewerConfigurationLoader();
		return instance;
	}
	/*
	 * (non-Javadoc)
	 * @see com.briviza.ops.shared.conf.AbstractConfigurationLoader#getConfigurationFileName()
	 */
	@Override
    protected String getConfigurationFileName() {
        return NOTE_CONFIG;
    }
}
