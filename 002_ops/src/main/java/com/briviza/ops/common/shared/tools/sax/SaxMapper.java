package com.briviza.ops.common.shared.tools.sax;

import java.io.CharArrayWriter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Maps an XML document to objects through a network of TagTracker.<br>
 * A sub-class builds the network (createTagTrackerNetwork) and returns what its trackers built
 * (getMappedObject). The root tracker of the network stands for the document: its children are
 * tracked under the name of the document element.
 */
public abstract class SaxMapper extends DefaultHandler {

    /** Name of the element last started, for sub-classes that need it in onCharacters. */
    protected String localname = null;

    /** The active trackers, the root tracker at the bottom. */
    private Stack tagStack = new Stack();

    /** Text of each open element (its descendants' text included), innermost on top. */
    private Stack<CharArrayWriter> contents = new Stack<CharArrayWriter>();

    private boolean validating = false;
    private EntityResolver entityResolver = null;
    private ErrorHandler errorHandler = null;
    private Map<String, Boolean> features = new LinkedHashMap<String, Boolean>();

    /**
     * Builds the tracker network, called once for each parsed document.
     *
     * @return the root tracker
     */
    public abstract TagTracker createTagTrackerNetwork();

    /**
     * @return the object built by the trackers from the last parsed document
     */
    public abstract Object getMappedObject();

    /**
     * Parses the document at the given URL.
     *
     * @param url the document system id
     * @return the mapped object
     * @throws Exception parsing errors
     */
    public Object fromXML(String url) throws Exception {
        return fromXML(new InputSource(url));
    }

    /**
     * Parses the given document.
     *
     * @param in the document
     * @return the mapped object
     * @throws Exception parsing errors
     */
    public Object fromXML(InputSource in) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setValidating(validating);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        for (Map.Entry<String, Boolean> feature : features.entrySet()) {
            reader.setFeature(feature.getKey(), feature.getValue().booleanValue());
        }
        reader.setContentHandler(this);
        if (entityResolver != null) {
            reader.setEntityResolver(entityResolver);
        }
        if (errorHandler != null) {
            reader.setErrorHandler(errorHandler);
        }

        tagStack.removeAllElements();
        contents.removeAllElements();
        tagStack.push(createTagTrackerNetwork());
        reader.parse(in);
        return getMappedObject();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {
        localname = localName;
        contents.push(new CharArrayWriter());
        TagTracker activeTracker = (TagTracker) tagStack.peek();
        activeTracker.startElement(namespaceURI, localName, qName, attr, tagStack);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        TagTracker activeTracker = (TagTracker) tagStack.peek();
        activeTracker.endElement(namespaceURI, localName, qName, contents.pop(), tagStack);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        for (CharArrayWriter writer : contents) {
            writer.write(ch, start, length);
        }
        ((TagTracker) tagStack.peek()).onCharacters(ch, start, length);
    }

    public boolean isValidating() {
        return validating;
    }

    public void setValidating(boolean validating) {
        this.validating = validating;
    }

    public EntityResolver getEntityResolver() {
        return entityResolver;
    }

    public void setEntityResolver(EntityResolver entityResolver) {
        this.entityResolver = entityResolver;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Sets a feature of the underlying XML reader, applied at each parse.
     *
     * @param name the feature URI
     * @param value its value
     */
    public void setFeature(String name, boolean value) {
        features.put(name, Boolean.valueOf(value));
    }
}
