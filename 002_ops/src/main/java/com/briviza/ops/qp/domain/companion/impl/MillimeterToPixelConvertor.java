/*
 * Converts millimeters to pixels and back at a dpi value fixed in the constructor, using 25.4 mm
 * per inch.
 */
package com.briviza.ops.qp.domain.companion.impl;

import com.briviza.ops.qp.domain.companion.IUnitConvertor;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;

public class MillimeterToPixelConvertor implements IUnitConvertor {

	private double pixelDefinition;
	private static final double INCH_IN_MILLIMETER = 25.4;

	public MillimeterToPixelConvertor(final double pixelDefinition) {
		super();
		setDpi(pixelDefinition);
	}

	public double getDpi() {
		return pixelDefinition;
	}

	private void setDpi(final double pixelDefinition) {

		// Zero or negative dpi is reported and rejected, so reverseConvert never divides by zero.
		if (pixelDefinition <= 0) {
			ErrorManager.getInstance().getErrorHandler()
					.processError(IErrorHandler.ERROR);
			throw new IllegalArgumentException();
		}

		this.pixelDefinition = pixelDefinition;
	}

	/**
	 * Converts a value in millimeters to pixels.
	 * 
	 * @see com.briviza.ops.qp.domain.companion.IUnitConvertor#convert(double)
	 */
	@Override
	public double convert(final double inputValue) {
		// For example, 25.4 mm at 96 dpi gives 25.4 * 96 / 25.4 = 96 pixels.
		return (inputValue * this.getDpi()) / INCH_IN_MILLIMETER;
	}

	/**
	 * Converts a value in pixels to millimeters.
	 */
	public double reverseConvert(final double inputValue) {
		return (inputValue / this.getDpi()) * INCH_IN_MILLIMETER;
	}

	/**
	 * Derives the dpi from a matching pixel and millimeter pair; for example, 96 px over 25.4 mm
	 * gives 96.
	 */
	public static double getDpiConvert(final double pixValue, final double mmValue) {
		return (pixValue / mmValue) * INCH_IN_MILLIMETER;
	}
}
