package com.briviza.ops.ct.io;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.ct.io.reporting.CtIoLoggerTracer;

import java.io.IOException;
import java.net.URL;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * Subclasses name an XML file and its schema. Both are resolved as class-path resources through
 * the shared class loader.
 */
public abstract class AbstractXMLReader {
    /**
     * Returns the XML file name.
     */
    protected abstract String getXMLFileName();

    /**
     * Returns the XSD file name.
     */
    protected abstract String getXSDFileName();

    /**
     * Validate the XML contents.
     * @return true if the XML is correct, false if it is incorrect.
     */
    protected boolean validateXML() {
        URL xmlURL =
            ClassLoaderSingleton.getInstance().getClassLoader().getResource(
                getXMLFileName());

        URL xsdURL =
            ClassLoaderSingleton.getInstance().getClassLoader().getResource(
                getXSDFileName());
        // A missing XML resource fails validation without a log entry. A missing schema resource
        // is not checked here.
        if (xmlURL == null) {
            return false;
        }
        try {
            SchemaFactory factory =
                SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            Schema schema = factory.newSchema(xsdURL);
            Validator valid = schema.newValidator();
            Source source = new StreamSource(xmlURL.toExternalForm());
            valid.validate(source);
        } catch (SAXException saxexception) {
            CtIoLoggerTracer.getInstance().error("FZ3016", null, new Object[] {
                saxexception.getMessage() }, ILogger.EXTERNAL_CONTEXT, null);
            return false;
        } catch (IOException ioexception) {
            CtIoLoggerTracer.getInstance().error("FZ3017", null, new Object[] {
                    xsdURL.getPath(), ioexception.getMessage()}, ILogger.INTERNAL_CONTEXT, ioexception);

            return false;
        }
        return true;
    }

    /**
     * This class is used to convert all attributes and node names to lower case.
     */
    private static class MyStreamReaderDelegate extends StreamReaderDelegate {
        /**
         * Constructor.
         */
        public MyStreamReaderDelegate(XMLStreamReader reader) {
            super(reader);

        }

        /** {@inheritDoc} */
        public String getAttributeLocalName(int index) {
            return super.getAttributeLocalName(index).toLowerCase();
        }

        /** {@inheritDoc} */
        public String getLocalName() {
            return super.getLocalName().toLowerCase();
        }

    }

    /**
     * Read the xml file with JAXB to extract the
     * corresponding object.
     * @param myclass the name of the class to get.
     * @return the built object.
     */
    protected Object readXML(String myclass) {

        // Null when the resource is missing. unmarshal then rejects the null argument, and the
        // generic handler below logs it.
        URL userURL =
            ClassLoaderSingleton.getInstance().getClassLoader().getResource(
                getXMLFileName());
        // get the object
        Object xmlObject = null;
        try {
            // A new JAXB context is built on every call.
            JAXBContext jc = JAXBContext.newInstance(Class.forName(myclass));
            Unmarshaller u = jc.createUnmarshaller();
            xmlObject = u.unmarshal(userURL);

        } catch (JAXBException exception) {
            // xmlObject is always null in these handlers, because it is assigned only on
            // success.
            CtIoLoggerTracer.getInstance().error("FZ3018", null, new Object[] {
                    xmlObject, exception.getMessage()}, ILogger.INTERNAL_CONTEXT, exception);
        } catch (ClassNotFoundException exception) {
            CtIoLoggerTracer.getInstance().error("FZ3018", null, new Object[] {
                    xmlObject, exception.getMessage()}, ILogger.INTERNAL_CONTEXT, exception);
        } catch (Exception exception) {
            CtIoLoggerTracer.getInstance().error("FZ3018", null, new Object[] {
                    xmlObject, exception.getMessage()}, ILogger.INTERNAL_CONTEXT, exception);
        }
        // Null on any failure, so callers must check the result.
        return xmlObject;
    }

}
