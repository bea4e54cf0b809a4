package com.briviza.ops.fosp.shared.tools;

import java.io.File;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * EntityResolver mapping entity public ids to local dtd files.
 */
public class FospEntityResolver implements EntityResolver {

  /**
   * Bundle used to map publicId entity with a local dtd like suffix key = entity public id, value= local dtd name.
   */
  private static final String     BUNDLE_NAME   = "entity-resolver";

  /**
   * Maps each entity public id to a file name relative to the dtd directory.
   */
  private ResourceBundle          entityValidator;

  private String                  dtdBaseDirName;

  public FospEntityResolver() {
    entityValidator = ResourceBundle.getBundle(BUNDLE_NAME);
    String wsHomeDir = SharedConfig.getWorkspaceHomeDir();
    String dtdDir = SharedConfig.getProperty("install.dtd.dir");

    File dtdBaseDir = new File(wsHomeDir + File.separator + dtdDir);
    try {
      // For an existing directory, toURL adds a trailing '/', so mapped file names can be appended
      // directly.
      dtdBaseDirName = dtdBaseDir.toURL().toExternalForm();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Resolve entity against local entity files.
   * 
   * @param publicId the publicId
   * @param systemId the systemId
   * @return an InputSource matching the entity
   * @throws SAXException
   * @throws IOException
   */
  @Override
  public InputSource resolveEntity(final String publicId, final String systemId) throws SAXException, IOException {
    String entityURL = null;

    if (publicId != null) {
      // resolve name to full url
      try {
        // An unmapped public id throws MissingResourceException, which falls through to systemId.
        entityURL = dtdBaseDirName + entityValidator.getString(publicId);
        // Spaces are escaped because the string is used as a URL. No other characters are escaped.
        entityURL = entityURL.replaceAll(" ", "%20");
      }
      catch (MissingResourceException e) {
      }
    }
    if (entityURL == null) {
      if (systemId == null) {
        // resolve system id as null, don't know what to do with this.
        // return null and would the the same as not overiding the EntityResolver.
        return null;
      }
      // Returning null above lets the parser use its default resolution.
      entityURL = systemId;
    }
    try {
      return new InputSource(entityURL);
    }
    catch (Exception e) {
      // something wrong appended, we wrap in Sax exception
      throw new SAXException(e);
    }
  }
}
