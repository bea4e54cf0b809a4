package com.briviza.ops.fosp.shared.tools;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * EntityResolver redirecting schema files located under the document's directory to the local dtd directory.
 */
public class FospSchemaEntityResolver implements EntityResolver {

  private String url;

  // base dir for all dtds
  private String dtdBaseDirName;

  public FospSchemaEntityResolver(final String url) {
    // Spaces are escaped so that new URI(url) accepts the path.
    this.url = url.replaceAll(" ", "%20");

    String wsHomeDir = SharedConfig.getWorkspaceHomeDir();
    String dtdDir = SharedConfig.getProperty("install.dtd.dir");

    File dtdBaseDir = new File(wsHomeDir + File.separator + dtdDir);
    dtdBaseDirName = dtdBaseDir.getPath();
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

    // Malformed URIs and non-file systemIds make File or URI throw, and the error is rethrown as a
    // SAXException.
    try {
      String entityURL = null;

      if (systemId != null) {
        // determine the schema file
        File schemaFile = new File(new URI(systemId));
        // Both paths are normalized so the prefix test compares like forms.
        String schemaFileName = FilenameUtils.normalize(schemaFile.getAbsolutePath());

        // now the base dir of the document
        File configFile = new File(new URI(url));
        // A schema under the document's directory is redirected to the same relative path under
        // the dtd directory. For example, document dir /docs and schema /docs/x/a.xsd give dtdBase
        // + "/" + "/x/a.xsd".
        String configDirName = FilenameUtils.normalize(configFile.getParentFile().getAbsolutePath());

        // skip that dtd resolution trick when the schema to be validated resides outside of the baseDir
        if (schemaFileName.startsWith(configDirName.endsWith(File.separator) ? configDirName : configDirName + File.separator)) {
          // cut out the baseDir from the schema filename
          entityURL = dtdBaseDirName + File.separator + StringUtils.removeStart(schemaFileName, configDirName);
          entityURL.replaceAll("%20", " ");
        }

      }
      if (entityURL == null) {
        if (systemId == null) {
          // resolve system id as null, don't know what to do with this.
          // return null and would the the same as not overriding the EntityResolver.
          return null;
        }
        // Schemas outside the document's directory, and unmapped ones, keep their systemId.
        entityURL = systemId;
      }
      // The redirected value is a plain file path, not a URL.
      return new InputSource(entityURL);

    }
    catch (Exception e) {
      // something wrong appended, we wrap in Sax exception
      throw new SAXException(e);
    }
  }
}
