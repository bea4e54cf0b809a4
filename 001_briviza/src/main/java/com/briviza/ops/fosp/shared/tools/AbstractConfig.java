/*
 * Loads one resource bundle by name at construction and returns its string values by key.
 */
package com.briviza.ops.fosp.shared.tools;

import java.util.ResourceBundle;

/**
 * Read config properties from a bundle.
 */
public class AbstractConfig {

  private ResourceBundle bundle   = null;

  public AbstractConfig(final String filename) {
    bundle = ResourceBundle.getBundle(filename);
  }

  public String getProperty(final String prop) {
    if (bundle != null) {
      // An unknown key makes getString throw MissingResourceException instead of returning null.
      return bundle.getString(prop);
    }
    return null;
  }

}
