package com.briviza.ops.preview;

import com.briviza.ops.preview.messages.PreviewException;

import javax.swing.JFrame;

/**
 * Preview of the DUs being written in an authoring tool: the tool calls preview(..), then reads
 * the status (0 = OK) and its description.
 */
public interface IPreview {

	void preview(String manual, String inputDuContentPath, String[] inputDuContentFilenames, String outputPath, String aircraftSet) throws PreviewException;

	void preview(String manual, String inputDuContentPath, String[] inputDuContentFilenames, String inputDuMetadataPath, String[] inputDuMetadataFilenames, String outputPath, String aircraftSet) throws PreviewException;

	void previewManual(String inputDuContentPath, String[] inputDuContentFilenames) throws PreviewException;

	void prepareSingleDu(String inputDuContentPath, String duContentFileName, String inputDuMetadataPath, String duMetadataFilename, String outputPath) throws Exception;

	int getStatus();

	String getStatusDescription();

	/**
	 * @return the preview window, or null when the preview opens elsewhere
	 */
	JFrame getWindow();
}
