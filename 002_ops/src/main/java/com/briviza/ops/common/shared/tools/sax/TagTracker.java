package com.briviza.ops.common.shared.tools.sax;

import java.io.CharArrayWriter;
import java.util.Hashtable;
import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/****************************************************************************
 * 
 * The TagTracker class provides a mechanism for decoupling content extraction
 * from the details of SAX parsing.
 * 
 ****************************************************************************
 */

public class TagTracker {

    private Log log = LogFactory.getLog(getClass().getName());
    /**
     * Maps a child tag name to its tracker. The key "*" matches any name that has no entry of its
     * own.
     */
    private Hashtable trackers = new Hashtable();

    /**
     * One shared instance is pushed for every unmatched element. Its own table always stays empty.
     */
    private static SkippingTagTracker skip = new SkippingTagTracker();

    public TagTracker() {
        super();
    }

    /**
     * Registers a tracker for a slash path relative to this one. For example, "/order/item" drops
     * the leading slash, finds or creates the "order" tracker, then registers "item" under it.
     */
    public void track(String tagName, TagTracker tracker) {
        int slashOffset = tagName.indexOf("/"); //$NON-NLS-1$
        if (slashOffset < 0) {
            // Replaces any earlier tracker of this name, including an intermediate one and
            // everything registered under it.
            trackers.put(tagName, tracker);
        }
        else if (slashOffset == 0) {
            track(tagName.substring(1), tracker);
        }
        else {
            String topTagName = tagName.substring(0, slashOffset);
            String remainderOfTagName = tagName.substring(slashOffset + 1);

            // Falls back to "*", so a path through an unregistered name is added beneath the
            // wildcard tracker.
            TagTracker child = getTracker(topTagName);
            if (child == null) {
                child = new TagTracker();
                trackers.put(topTagName, child);
            }

            child.track(remainderOfTagName, tracker);
        }
    }

    private TagTracker getTracker(String tagName) {
        // First look for a tracker for
        // this specific tag name.
        TagTracker child = (TagTracker) trackers.get(tagName);
        if (child == null) {
            // No specific tracker found.
            // Return the default tracker,
            // which may also be null.
            return (TagTracker) trackers.get("*"); //$NON-NLS-1$
        }
        return child;
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes attr, Stack tagStack) throws SAXException {
        // Matching uses only localName. The prefix and namespace URI are ignored.
        TagTracker tracker = getTracker(localName);
        if (tracker == null) {
            log.debug("Skipping tag [" + localName + "]"); //$NON-NLS-1$ //$NON-NLS-2$
            // For an unmatched child, this tracker is not deactivated.
            tagStack.push(skip);
        }
        else {

            // Deactivate.
            // This tracker has created a new
            // sub tracker. For the
            // duration of the sub-tracker's
            // lifetime, this tracker
            // should not get any SAX events,
            // even those taking place
            // within its own element.
            log.debug("Deactivate tag [" + localName + "]"); //$NON-NLS-1$ //$NON-NLS-2$
            // The parent is deactivated before the child starts and is pushed, which pairs with
            // the reactivation in endElement.
            onDeactivate();

            log.debug("Start tag [" + localName + "]"); //$NON-NLS-1$ //$NON-NLS-2$
            tracker.onStart(namespaceURI, localName, qName, attr);
            tagStack.push(tracker);
        }
    }

    public void endElement(String namespaceURI, String localName, String qName, CharArrayWriter contents, Stack tagStack) throws SAXException {

        log.debug("End tag [" + localName + "]"); //$NON-NLS-1$ //$NON-NLS-2$

        onEnd(namespaceURI, localName, qName, contents);
        tagStack.pop();

        // Stack.peek throws on an empty stack, so some entry must remain beneath the outermost
        // tracker.
        TagTracker activeTracker = (TagTracker) tagStack.peek();
        if (activeTracker != null) {
            log.debug("Reactivate tag [" + localName + "]"); //$NON-NLS-1$ //$NON-NLS-2$
            activeTracker.onReactivate();
        }
    }

    // SAX Content handler notification
    // abstraction, so sub-classes do not
    // need to deal with the complexities of startElement, endElement,
    // characters, etc.

    public void onStart(String namespaceURI, String localName, String qName, Attributes attr) throws SAXException {}

    public void onDeactivate() throws SAXException {}

    public void onEnd(String namespaceURI, String localName, String qName, CharArrayWriter contents) throws SAXException {}

    public void onReactivate() throws SAXException {}

    public void onCharacters(char ch[], int start, int length) throws SAXException {}
}
