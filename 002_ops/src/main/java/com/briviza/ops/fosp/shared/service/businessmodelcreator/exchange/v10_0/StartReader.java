/*
 * Builds an IStart object from a start XML file given by its full path, using a validating
 * StartParser created anew on each call; a missing file is reported directly, and any later
 * failure is logged and rethrown as BusinessModelReaderException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0;

import com.briviza.ops.common.shared.tools.sax.SimpleErrorHandler;
import com.briviza.ops.fosp.shared.domain.start.IStart;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.BusinessModelReaderException;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.IStartReader;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v10_0.parser.StartParser;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StartReader implements IStartReader {

    /** Logging for this class */
    private static Log log = LogFactory.getLog(StartReader.class);

    /** The parser used to parse Start file. */
    private StartParser parser;

    @Override
    public IStart createStart(String startFileName) throws BusinessModelReaderException {
        log.info("Creating Start business object ...");
        IStart start;

        // 1. Check if start file exists
        final File startFile = new File(startFileName);

        if (!startFile.exists()) {
            throw new BusinessModelReaderException("File not found " + startFile.getAbsolutePath());
        }
        try {
            // 2. Create business XML parser
            parser = new StartParser();
            parser.setValidating(true);
            parser.setErrorHandler(new SimpleErrorHandler());

            // 3. Parse start file
            log.info("Parse XML file " + startFile.getPath());
            // Spaces are escaped by hand since File.toURL leaves them unescaped, e.g. "/s/my
            // start.xml" gives "file:/s/my%20start.xml"; the result is cast to IStart, and a
            // result of any other type fails the cast and is wrapped below.
            start = (IStart) parser.fromXML(startFile.toURL().toExternalForm().replaceAll(" ", "%20"));

        } catch (Exception e) {
            log.error("Parsing document error", e);
            throw new BusinessModelReaderException(e);
        }

        log.info("Start business object created");

        return start;
    }
}
