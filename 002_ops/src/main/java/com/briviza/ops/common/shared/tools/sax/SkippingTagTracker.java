/*
 * Ignores a whole unwanted subtree: nested tags only push and pop this tracker, and no callbacks
 * fire.
 */
package com.briviza.ops.common.shared.tools.sax;

import java.io.CharArrayWriter;
import java.util.Stack;

import org.xml.sax.Attributes;

public class SkippingTagTracker extends TagTracker {

    public void startElement(String namespaceURI, String localName, String qName, Attributes attr, Stack tagStack) {
        // Each nested start pushes this tracker, so the pop at the matching end keeps the stack
        // even.
        tagStack.push(this);
    }

    public void endElement(String namespaceURI, String localName, String qName, CharArrayWriter contents, Stack tagStack) {
        tagStack.pop();
    }
}
