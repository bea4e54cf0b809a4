package com.briviza.ops.qp.io.du.impl;

public class DuReaderImpl extends AbstractDuReader {

    public DuReaderImpl() {
        // Set attribute per tag name in which we search for the main associated file name.
        associatedFilesElements.put("symbol", "href");
        associatedFilesElements.put("fileref", "href");
        associatedFilesElements.put("gcompanionref", "href");
        associatedFilesElements.put("hatref", "href");
    }
}
