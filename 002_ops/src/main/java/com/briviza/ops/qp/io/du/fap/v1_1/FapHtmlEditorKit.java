/*
 * Swing HTML editor kit that parses with its own FapParser instance.
 */
package com.briviza.ops.qp.io.du.fap.v1_1;

import javax.swing.text.html.HTMLEditorKit;

public class FapHtmlEditorKit extends HTMLEditorKit {

    private Parser parser = new FapParser();

    @Override
    protected HTMLEditorKit.Parser getParser() {
        return parser;
    }

}
