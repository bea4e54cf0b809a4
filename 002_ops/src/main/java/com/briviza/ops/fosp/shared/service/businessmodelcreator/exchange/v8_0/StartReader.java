/*
 * Parses a start XML file, given as a full path, into an IStart using a validating StartParser
 * with a SimpleErrorHandler. A missing file is reported with its absolute path before any parser
 * is created. A parse failure, or a result that does not implement IStart, is logged and rethrown
 * as a BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.start.IStart;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IStartReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v8_0.parser.StartParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StartReader implements IStartReader {

    private static Log log = LogFactory.getLog(StartReader.class);

    private StartParser parser;

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.fosp.shared.service.businessmodelcreator.IStartReader#createStart(java.lang.String)
     */
    @Override
    public IStart createStart(String startFileName) throws BusinessModelReaderException {

        log.info("Creating Start business object ...");

        IStart start;

        // Used as given, so a relative name resolves against the working directory.
        File startFile = new File(startFileName);
        if (!startFile.exists()) {
            throw new BusinessModelReaderException("File not found " + startFile.getAbsolutePath());
        }

        try {

            parser = new StartParser();
            parser.setValidating(true);
            parser.setErrorHandler(new SimpleErrorHandler());

            log.info("Parse XML file " + startFile.getPath());
            // Only spaces are escaped: "/opt/my start.xml" becomes "file:/opt/my%20start.xml", and
            // other characters are passed through unchanged.
            start = (IStart) parser.fromXML(startFile.toURL().toExternalForm().replaceAll(" ", "%20"));

        } catch (Exception e) {
            log.error("Parsing document error", e);
            throw new BusinessModelReaderException(e);
        }

        log.info("Start business object created");

        return start;
    }
}
