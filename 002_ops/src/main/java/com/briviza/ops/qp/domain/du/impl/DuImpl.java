/*
 * Mutable holder for an associated files map, a DTD name and a normalized DOM document, filled by
 * setters and read through IDu.
 */
package com.briviza.ops.qp.domain.du.impl;

import com.briviza.ops.qp.domain.du.IDu;

import java.util.Map;

import org.w3c.dom.Document;

public class DuImpl implements IDu {

	private Map<String, String> associatedFiles;
	private String dtd;
	private Document normalizedDocument;

	@Override
	public Map<String, String> getAssociatedFiles() {
		return associatedFiles;
	}

	public void setAssociatedFiles(final Map<String, String> files) {
		// The map is kept by reference, so the caller's later edits to it stay visible.
		this.associatedFiles = files;
	}

	@Override
	public String getDtd() {
		return dtd;
	}

	public void setDtd(final String dtd) {
		this.dtd = dtd;
	}

	@Override
	public Document getNormalizedDocument() {
		return normalizedDocument;
	}

	public void setNormalizedDocument(final Document document) {
		this.normalizedDocument = document;
	}

}
