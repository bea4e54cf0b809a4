/*
 * A Note that also carries one file path string, which stays null until setFilePath is called.
 */
package com.briviza.ops.fosp.shared.domain.note;

/**
 * File note
 */
public class FileNote extends Note {

    private static final long serialVersionUID = 2565351775758626784L;

    private String filePath = null;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String path) {
		this.filePath = path;
	}

}
