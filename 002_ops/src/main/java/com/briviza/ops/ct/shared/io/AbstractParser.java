package com.briviza.ops.ct.shared.io;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Base of the XML readers and writers: one DOM document builder and one date-time format per
 * instance, built on first use. Neither is thread safe, so an instance serves one thread at a time.
 */
public abstract class AbstractParser {

    protected static final String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    private DocumentBuilder documentBuilder;

    private DateFormat dateTimeFormat;

    protected AbstractParser() {
    }

    /**
     * Comments and element content whitespace are dropped; external entities are not resolved.
     */
    protected DocumentBuilder getDocumentBuilder() {
        if (documentBuilder == null) {
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setIgnoringComments(true);
                dbf.setIgnoringElementContentWhitespace(true);
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                documentBuilder = dbf.newDocumentBuilder();
            } catch (Exception e) {
                throw new RuntimeException("Unable to get a document builder : " + e.getMessage(), e);
            }
        }
        return documentBuilder;
    }

    protected DateFormat getDateTimeFormat() {
        if (dateTimeFormat == null) {
            dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT_PATTERN);
        }
        return dateTimeFormat;
    }
}
