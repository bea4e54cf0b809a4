package com.briviza.ops.shared.conf;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.shared.conf.reporting.SharedConfLoggerTracer;
import com.briviza.ops.shared.conf.reporting.SharedConfResource;

import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Basic implementation for configuration resource according IConfigurationLoader. The configuration file could be computed using filePath and/or fileName.
 *
 */
public abstract class AbstractConfigurationLoader implements IConfigurationLoader {

	/**
	 * The configuration loaded in properties
	 */
	protected Properties configProperties;

	/**
	 * Load properties if needed and return it
	 *
	 * @return properties
	 */
	private Properties getConfigProperties() {
		// Loaded on first read and cached, so later edits to the file are not seen. If loading
		// fails, the field stays null, so later calls try the load again.
		if (configProperties == null) {
			// configuration load once
			Properties loaded = new Properties();
			InputStream resourceAsInputStream = null;
			try {
				// A non-null file path takes precedence over the class-path file name.
				if(getConfigurationFilePath() != null){
					resourceAsInputStream = new FileInputStream(getConfigurationFilePath());
				} else {
					resourceAsInputStream = ClassLoaderSingleton.getInstance().getClassLoader().getResourceAsStream(getConfigurationFileName());
				}
				// A missing class-path resource yields null; throwing here sends it through the
				// same SC2001 report as an unreadable file.
				if(resourceAsInputStream == null){
					throw new IOException();
				}
				loaded.load(resourceAsInputStream);
				configProperties = loaded;
			} catch (IOException e) {
				// The report names getConfigurationFileName even when a file path was used.
				SharedConfLoggerTracer.getInstance().error("SC2001", null, new Object[] { getConfigurationFileName() }, ILogger.INTERNAL_CONTEXT, e);
				String message = SharedConfResource.getInstance().getMessage("SC2001");
				throw new RuntimeException(message, e);
			} finally {
				IOUtils.closeQuietly(resourceAsInputStream);
			}
		}

		return configProperties;
	}

	/**
	 * Template method to set the name of the configuration file. By default, the file is searched in the class path
	 *
	 * @return name of the configuration file.
	 */
	protected abstract String getConfigurationFileName();

	/**
	 * Template method to set the path of the configuration file. The path overrides the fileName contenent
	 *
	 * @return path  of the configuration file.
	 */
	protected  String getConfigurationFilePath(){
		return null;
	}



	@Override
	public Boolean getBoolean(String resourceKey) {
		// A missing key gives false, not null; only "true", in any letter case, gives true.
		return Boolean.valueOf(getConfigProperties().getProperty(resourceKey));
	}

	@Override
	public Double getDouble(String resourceKey) {
		String value = getConfigProperties().getProperty(resourceKey);
		// A missing key gives null; a malformed value throws NumberFormatException.
		if (value != null)
			return new Double(value);
		return null;
	}

	@Override
	public Icon getIcon(String resourceKey) {
		String value = getConfigProperties().getProperty(resourceKey);
		if (value != null)
			return new ImageIcon(value);
		return null;
	}

	@Override
	public Integer getInteger(String resourceKey) {
		String value = getConfigProperties().getProperty(resourceKey);
		if (value != null)
			return new Integer(value);
		return null;
	}

	public Integer getInteger(String resourceKey, int defaultValue) {
		String value = getConfigProperties().getProperty(resourceKey);
		// The default applies only when the key is absent; a present but malformed value still
		// throws NumberFormatException.
		if (value != null)
			return new Integer(value);
		else
			return defaultValue;
	}

	@Override
	public KeyStroke getKeyStroke(String resourceKey) {
		// KeyStroke.getKeyStroke returns null for a missing key or text it cannot parse.
		return KeyStroke.getKeyStroke(getConfigProperties().getProperty(resourceKey));
	}

	@Override
	public String getString(String resourceKey) {
		return getConfigProperties().getProperty(resourceKey);
	}

	public String getString(String resourceKey, String defaultValue) {
		return getConfigProperties().getProperty(resourceKey, defaultValue);
	}
	/**
	 * Given a resource key, returns the object Color
	 *
	 * Expected value in configResource  is CSV (R,G,B) with each value between 0 and 255
	 *
	 */
	@Override
	public Color getColorFromRessource(String resourceKey) {
		return getColorFromString(getString(resourceKey));
	}

	/**
	 * Converts a string to the corresponding color object
	 *
	 * expected string is CSV (R,G,B) with each value between 0 and 255
	 *
	 */
	@Override
	public Color getColorFromString(String colorAsString) {
		Color colorFound = null;

		if (colorAsString != null) {
			try {
				// For example, "(255,128,0)" gives red 255, green 128, blue 0. Text outside the
				// parentheses and parts after the third are ignored. No parentheses, fewer than
				// three parts, non-integers or values outside 0 to 255 end in the SC3001
				// RuntimeException.
				String rgbCsv = org.apache.commons.lang3.StringUtils.substringBetween(colorAsString, "(", ")");
				String[] rgb = org.apache.commons.lang3.StringUtils.split(rgbCsv, ',');
				colorFound = new Color(Integer.valueOf(rgb[0]),Integer.valueOf(rgb[1]),Integer.valueOf(rgb[2]));
			} catch(Exception e) {
				SharedConfLoggerTracer.getInstance().error("SC3001", null, new Object[] { colorAsString }, ILogger.INTERNAL_CONTEXT, e);
				final String message = SharedConfResource.getInstance().getMessage("SC3001");
				throw new RuntimeException(message, e);
			}
		}
		// Null input returns null rather than throwing.
		return colorFound;
	}
}
