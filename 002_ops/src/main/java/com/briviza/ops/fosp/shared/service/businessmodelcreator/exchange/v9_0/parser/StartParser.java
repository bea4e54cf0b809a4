/*
 * Reads a start document through SAX and builds one Start object that records where the other
 * parts of a load are found. createTagTrackerNetwork wires trackers for start, its starter child
 * and components-path/component-path. They share the stack field: the Start is pushed first and
 * stays at the bottom, while each ComponentPath sits above it only between its own start and end
 * events. When a component ends, it either fills one Start slot for its type or joins a list. The
 * end of start then checks that the required slots are filled and otherwise fails the parse with a
 * SAXException wrapping InvalidStartException.
 */
package com.briviza.ops.fosp.shared.service.businessmodelcreator.exchange.v9_0.parser;

import com.briviza.ops.common.shared.tools.sax.SaxMapper;
import com.briviza.ops.common.shared.tools.sax.TagTracker;
import com.briviza.ops.fosp.shared.domain.start.ComponentPath;
import com.briviza.ops.fosp.shared.domain.start.IStart;
import com.briviza.ops.fosp.shared.domain.start.Start;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.ReaderResource;
import com.briviza.ops.fosp.shared.service.businessmodelcreator.exceptions.InvalidStartException;

import java.io.CharArrayWriter;
import java.io.Serializable;
import java.util.Collection;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StartParser extends SaxMapper implements StartParserConsts {

    /**
     * Holds the Start at index 0 and at most one open ComponentPath above it; both are stored as
     * Serializable, so readers cast on the way out.
     */
    private Stack<Serializable> stack = null;

    public StartParser() throws SAXException {
        stack = new Stack<>();
    }

    @Override
    public Object getMappedObject() {
        // firstElement is the Start pushed when start opened; on an empty stack, such as before
        // any start tag, it throws NoSuchElementException.
        return stack.firstElement();
    }

    @Override
    public TagTracker createTagTrackerNetwork() {
        TagTracker root = new TagTracker() {
            @Override
            public void onDeactivate() {
                // Emptying the stack drops the Start and any half-built component, so a call to
                // getMappedObject after this runs finds an empty stack and throws.
                StartParser.this.stack.removeAllElements();
            }
        };
        TagTracker startTag = new TagTracker() {
            @Override
            public void onStart(final String ns, final String localName, final String qName, final Attributes atts) {
                // The Start is never popped after start closes, which is what lets getMappedObject
                // return it.
                StartParser.this.stack.push(new Start());
            }

            @Override
            public void onEnd(final String ns, final String localName, final String qName, final CharArrayWriter contents) throws SAXException {

                IStart start = (IStart) StartParser.this.stack.peek();

                // These four slots are required in every case; each is filled once, by a
                // component-path of the matching type or, for the product path, also by starter.
                if (start.getProductPath() == null
                        || start.getProductMDataPath() == null
                        || start.getModelPath() == null
                        || start.getDuContentPath() == null) {
                    throw new SAXException(new InvalidStartException());
                }
                // Boolean.valueOf gives true only for the text true in any letter case, with
                // "true" passed as the second argument. Any other resource value therefore
                // switches off this check, and the hashcode and thesaurus checks below work the
                // same way.
                if (Boolean.valueOf(ReaderResource.message("bmr.load.start.level.attribute.duLink.EXCHANGE_9.0", "true")) && start.getDuLinkPath() == null
                        ) {
                    throw new SAXException(new InvalidStartException());
                }
                if (Boolean.valueOf(ReaderResource.message("bmr.load.start.level.attribute.hashFile.EXCHANGE_9.0", "true")) && start.getHashcodePath() == null) {
                    throw new SAXException(new InvalidStartException());
                }
                if (Boolean.valueOf(ReaderResource.message("bmr.load.start.level.attribute.thesaurusPath.EXCHANGE_9.0", "true")) && start.getThesaurusPath() == null) {
                    throw new SAXException(new InvalidStartException());
                }

                Collection<ComponentPath> duMDataPaths = start.getDuMDataPaths();
                if (duMDataPaths == null || duMDataPaths.size() == 0) {
                    throw new SAXException(new InvalidStartException());
                }
            }
        };

        root.track("start", startTag);

        TagTracker starterTag = new TagTracker() {

            @Override
            public void onEnd(final String ns, final String localName, final String qName, final CharArrayWriter contents) throws SAXException {
                Start start = (Start) StartParser.this.stack.peek();
                // No duplicate check here. If starter closes after a product component-path, its
                // text overwrites that path; a product component-path closing after starter is
                // rejected as a duplicate.
                start.setProductPath(contents.toString());
            }
        };
        startTag.track("starter", starterTag);

        TagTracker componentTag = new TagTracker() {
            @Override
            public void onStart(final String ns, final String localName, final String qName, final Attributes atts) throws SAXException {

                ComponentPath comp = new ComponentPath();
                // Attributes.getValue returns null for an absent attribute; a component without a
                // type then matches none of the branches below and is added as a generic
                // component.
                String nature = atts.getValue("nature");
                comp.setNature(nature);
                String type = atts.getValue("type");
                comp.setType(type);
                StartParser.this.stack.push(comp);
            }

            @Override
            public void onEnd(final String ns, final String localName, final String qName, final CharArrayWriter contents) throws SAXException {
                // Pop before peek: the ComponentPath is on top, and only after it is removed does
                // peek return the Start underneath.
                ComponentPath comp = (ComponentPath) StartParser.this.stack.pop();
                Start start = (Start) StartParser.this.stack.peek();

                // Each known type may fill its slot once. A second component-path with type model,
                // for example, finds getModelPath non-null and aborts the parse.
                if (COMPONENT_TYPE_PRODUCT.equals(comp.getType())) {
                    if (start.getProductPath() != null) {
                        throw new SAXException(new InvalidStartException());
                    }
                    start.setProductPath(contents.toString());
                } else if (COMPONENT_TYPE_PRODUCTMDATA.equals(comp.getType())) {
                    if (start.getProductMDataPath() != null) {
                        throw new SAXException(new InvalidStartException());
                    }
                    start.setProductMDataPath(contents.toString());
                } else if (COMPONENT_TYPE_DUCONTENT.equals(comp.getType())) {
                    if (start.getDuContentPath() != null) {
                        throw new SAXException(new InvalidStartException());
                    }
                    start.setDuContentPath(contents.toString());
                } else if (COMPONENT_TYPE_MODEL.equals(comp.getType())) {
                    if (start.getModelPath() != null) {
                        throw new SAXException(new InvalidStartException());
                    }
                    start.setModelPath(contents.toString());
                } else if (COMPONENT_TYPE_DU_LINK.equals(comp.getType())) {
                    if (start.getDuLinkPath() != null) {
                        throw new SAXException(new InvalidStartException());
                    }
                    start.setDuLinkPath(contents.toString());
                } else if ("thesaurus".equals(comp.getType())) {
                    if (start.getThesaurusPath() != null) {
                        throw new SAXException(new InvalidStartException());
                    }
                    start.setThesaurusPath(contents.toString());
                } else if ("hashcode".equals(comp.getType())) {
                    if (start.getHashcodePath() != null) {
                        throw new SAXException(new InvalidStartException());
                    }
                    start.setHashcodePath(contents.toString());
                } else {
                    // Every other type, including du-metadata, illustration or an unknown value,
                    // keeps its path on the ComponentPath itself and joins the Start's component
                    // list.
                    comp.setPath(contents.toString());
                    start.addComponentPath(comp);
                }
            }
        };
        // The path is relative to start, so a component-path element counts only when it is nested
        // in components-path inside start.
        startTag.track("components-path/component-path", componentTag);
        return root;
    }
}
