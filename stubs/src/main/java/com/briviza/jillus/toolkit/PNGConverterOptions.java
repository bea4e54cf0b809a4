// Stub: stand-in for the proprietary Jillus illustration converter (not obtainable); see the class comment.
package com.briviza.jillus.toolkit;

import java.awt.Dimension;

/**
 * Stand-in for the options of the proprietary Jillus illustration converter (not obtainable):
 * only the settings the formatter uses.
 */
public class PNGConverterOptions {

	private int outputResolution = 96;
	private Dimension outputSizeInPixels;

	/** Colour mode of the PNG (kept for the caller; the output is always ARGB). */
	public void setImageMode(int imageMode) {
	}

	public int getOutputResolution() {
		return outputResolution;
	}

	/** Output resolution in dpi, used when no pixel size is given. */
	public void setOutputResolution(int outputResolution) {
		this.outputResolution = outputResolution;
	}

	public Dimension getOutputSizeInPixels() {
		return outputSizeInPixels;
	}

	/** Fixed output size in pixels (thumbnails). */
	public void setOutputSizeInPixels(Dimension outputSizeInPixels) {
		this.outputSizeInPixels = outputSizeInPixels;
	}

	/** Rotation in degrees (kept for the caller, which always gives 0; the output is not rotated). */
	public void setRotationAngle(int rotationAngle) {
	}
}
