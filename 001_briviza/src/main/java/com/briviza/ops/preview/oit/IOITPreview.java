/*
 * Contract for a preview that opens a formatted manual: it holds the input and output directories,
 * the input files and the selected GDU, runs view, and reports day/night and zoom changes to
 * listeners.
 */
package com.briviza.ops.preview.oit;

import com.briviza.ops.preview.messages.PreviewException;
import com.briviza.ops.shared.event.PropertyChangeEmitter;

public interface IOITPreview extends PropertyChangeEmitter {
	
	//Properties
	public static final String DAY_NIGHT_MODE_PROPERTY = "dayNightModeProperty";
	public static final String ZOOM_PROPERTY = "zoomProperty";
	
	//Interface
	boolean isDay();
	void setDay(boolean day);
	boolean isMilitaryProduction();
	boolean isZoomed();
	void setZoomed(boolean zoomed);
	String getGdu_selected();
	void setGdu_selected(String gdu_selected);
	String getOutputDirectory();
	void setOutputDirectory(String outputDirectory);
	String getInputDirectory();
    void setInputDirectory(String inputDirectory);
    String[] getInputFiles();
    void setInputFiles(String[] inputFiles);
	void view() throws PreviewException;
    Object[] getEffectivityFiles();
	void refreshViewer();
}
