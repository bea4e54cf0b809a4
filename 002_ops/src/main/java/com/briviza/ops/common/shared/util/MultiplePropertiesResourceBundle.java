package com.briviza.ops.common.shared.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * A resource bundle joining every properties file of a base name found on the class path
 * (BASE.properties, then BASE_lang.properties over it), so each jar can bring its own messages.
 */
public class MultiplePropertiesResourceBundle extends ResourceBundle {

	private final Properties entries = new Properties();

	public MultiplePropertiesResourceBundle(String baseName) {
		load(baseName + ".properties");
		load(baseName + "_" + Locale.getDefault().getLanguage() + ".properties");
	}

	private void load(String name) {
		try {
			Enumeration<URL> urls = getClass().getClassLoader().getResources(name);
			while (urls.hasMoreElements()) {
				InputStream in = urls.nextElement().openStream();
				try {
					entries.load(in);
				} finally {
					in.close();
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + name, e);
		}
	}

	@Override
	protected Object handleGetObject(String key) {
		return entries.getProperty(key);
	}

	@Override
	public Enumeration<String> getKeys() {
		return Collections.enumeration(entries.stringPropertyNames());
	}
}
