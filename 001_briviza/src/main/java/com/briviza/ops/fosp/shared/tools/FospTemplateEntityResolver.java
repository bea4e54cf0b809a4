/*
 * Resolves XML entities by moving a referenced file from under the product directory into the
 * model directory and keeping its file name. When no such mapping applies, it hands the parser the
 * system ID unchanged, or null when there is none. Any failure comes back wrapped in a
 * SAXException.
 */
package com.briviza.ops.fosp.shared.tools;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressWarnings("javadoc")
public class FospTemplateEntityResolver implements EntityResolver {

	private String modelPath = null;

	private String productPath = null;

	public FospTemplateEntityResolver(String productPath, String modelPath) {
		// Spaces are stored as %20 and turned back into spaces before the paths are compared or
		// returned.
		this.productPath = productPath.replaceAll(" ", "%20");
		this.modelPath = modelPath.replaceAll(" ", "%20");
	}

	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		try {
			String entityURL = null;

			if (publicId != null && systemId != null) {

				// get file path
				File schemaFile = new File(new URI(systemId));
				String schemaFileName = FilenameUtils.normalize(schemaFile.getAbsolutePath());

				// get the relative path after productPath
				String stringToReplace = StringUtils.substringAfter(schemaFileName,
						FilenameUtils.normalize(productPath.replaceAll("%20", " ")));

				// get sub path
				int separatorIndex = stringToReplace.lastIndexOf(File.separatorChar);
				// If the path lacks the product prefix, the remainder is empty and has no
				// separator, so systemId is used instead.
				if (separatorIndex >= 0) {
					// Example: product /p and file /p/a/b/x.dtd give remainder /a/b/x.dtd, cut to
					// /a/b; replacing it yields /p + model + /x.dtd.
					stringToReplace = stringToReplace.substring(0, separatorIndex);

					// get absolute path at the model
					entityURL = StringUtils.replace(schemaFileName, stringToReplace,
							modelPath);
					entityURL = entityURL.replaceAll("%20", " ");
				}

			}

			/*
			 * No valid publicId so let the XMLReader use as default the systemId
			 */

			if (entityURL == null) {
				if (systemId == null) {
					return null;
				} else {
					entityURL = systemId;
				}
			}

			return new InputSource(entityURL);
		} catch (Exception e) {
			throw new SAXException(e);
		}
	}
}
