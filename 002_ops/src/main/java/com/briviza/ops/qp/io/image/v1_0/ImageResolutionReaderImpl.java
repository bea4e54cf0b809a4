package com.briviza.ops.qp.io.image.v1_0;

import com.briviza.ops.qp.domain.image.IImageResolution;
import com.briviza.ops.qp.domain.image.impl.ImageResolution;
import com.briviza.ops.qp.io.image.IImageResolutionReader;
import com.briviza.ops.qp.io.reporting.FpIoLogger;
import com.briviza.ops.qp.io.reporting.FpIoTracer;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.AbstractLogger;

import java.io.File;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * Reads dpi and pixel size from an image file header. Each value has a default that is kept when
 * the file is missing, has no matching reader, or cannot be read.
 */
public class ImageResolutionReaderImpl implements IImageResolutionReader {

	/**
	 * {@inheritDoc}
	 * 
	 * Basic read of the dpi and size information stored in the image file header.
	 * When the image is rotated, the horizontal and vertical values are swapped.
	 */
	@Override
	public IImageResolution read(final String fileName, final String rotate) {
	    boolean isRotate = false;
	    // Only the exact, case-sensitive values "clockwise" and "anticlockwise" swap the axes.
	    // Null or any other value leaves them as read.
	    if (rotate != null && (rotate.equals("clockwise") || rotate.equals("anticlockwise"))) {
	        isRotate = true;
	    }
	    
		final ImageResolution resolution = new ImageResolution();

		// Get dpi
		getDpi(fileName, resolution, isRotate);

		// Get size
		getSize(fileName, resolution, isRotate);

		return resolution;
	}

	/**
	 * Sets the dpi attributes read from the image file which the filename is given.
	 * Defaults to 96 dpi when the file holds no such information.
	 * 
	 * @param fileName
	 *            the image file name
	 * @param resolution
	 *            the image resolution instance to update
	 * @param isRotate 
	 *            true if image must be rotated else false
	 */
	private void getDpi(final String fileName, final ImageResolution resolution, final boolean isRotate) {
		// The 96 dpi defaults stay in place when the header has no Dimension pixel sizes or
		// reading fails.
		int xDPI = 96;
		int yDPI = 96;

		final File inputFile = new File(fileName);
		if (inputFile.exists()) {

			try {
				// Any exception in this block is caught below and only reported at level 2. The
				// caller still gets a resolution holding the defaults.
				ImageInputStream imageInput = null;
				try {
					// Get info from the image header
					imageInput = ImageIO.createImageInputStream(inputFile);
					Iterator it = ImageIO.getImageReaders(imageInput);
					if (it.hasNext()) {
						ImageReader reader = null;
						IIOMetadata meta = null;
						try {
							reader = (ImageReader) it.next();
							reader.setInput(imageInput);
							// Only the first image of the file is examined.
							meta = reader.getImageMetadata(0);
						} finally {
							if (reader != null) {
								reader.dispose();
							}
						}

						// Pixel sizes are given in millimetres
						Node node = meta.getAsTree("javax_imageio_1.0");
						node = node.getFirstChild();
						while (node != null) {
							if (node.getNodeName().equals("Dimension")) {
								Node child = node.getFirstChild();
								while (child != null) {
									if (child.getNodeName().equals("HorizontalPixelSize")) {
										NamedNodeMap attributes = child.getAttributes();
										Node valueNode = attributes.item(0);
										float hps = Float.parseFloat(valueNode.getNodeValue());
										// Pixel size is in millimetres, and 25.4 mm make one inch.
										// For example, 0.2646 mm gives 25.4 / 0.2646 ≈ 95.99,
										// which rounds to 96 dpi. 0.0847 mm rounds to 300 dpi.
										xDPI = Math.round(25.4F / hps);
									}
									if (child.getNodeName().equals("VerticalPixelSize")) {
										NamedNodeMap attributes = child.getAttributes();
										Node valueNode = attributes.item(0);
										float vps = Float.parseFloat(valueNode.getNodeValue());
										yDPI = Math.round(25.4F / vps);
									}
									child = child.getNextSibling();
								}
							}
							node = node.getNextSibling();
						}
					}
				} finally {
					if (imageInput != null) {
						imageInput.close();
					}
				}
			} catch (Exception e) {
				final String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3016", new Object[]{fileName});
                FpIoTracer.trace(message + e.getMessage() + fileName, ITrace.LEVEL3, getClass().getName(), "getDpi", "fileName");
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			}
		}

		// For a rotated image, horizontal and vertical dpi are exchanged.
		if (isRotate) {
		    resolution.setImageDpiX(yDPI);
		    resolution.setImageDpiY(xDPI);
		} else {
		    resolution.setImageDpiX(xDPI);
		    resolution.setImageDpiY(yDPI);
		}
	}

	/**
	 * Sets the size attributes read from the image file which the filename is given.
	 * Defaults to -1 when the size cannot be read.
	 * 
	 * @param fileName
	 *            the image file name
	 * @param resolution
	 *            the image resolution instance to update
     * @param isRotate 
     *            true if image must be rotated else false
	 */
	private void getSize(final String fileName, final ImageResolution resolution, final boolean isRotate) {
		// -1 marks a size that could not be read.
		int xPixel = -1;
		int yPixel = -1;

		final File inputFile = new File(fileName);
		if (inputFile.exists()) {
			try {
				ImageInputStream imageInput = null;
				// The file is opened again here, independently of getDpi, so one failing read does
				// not affect the other.
				try {
					// Get info from the image header
					imageInput = ImageIO.createImageInputStream(inputFile);
					Iterator it = ImageIO.getImageReaders(imageInput);
					if (it.hasNext()) {
						ImageReader reader = null;
						try {
							reader = (ImageReader) it.next();
							reader.setInput(imageInput);

							xPixel = reader.getWidth(0);
							yPixel = reader.getHeight(0);
						} finally {
							if (reader != null) {
								reader.dispose();
							}
						}
					}
				} finally {
					if (imageInput != null) {
						imageInput.close();
					}
				}
			} catch (Exception e) {
				final String message = FpIoLogger.log(AbstractLogger.ERROR_LEVEL, "QE3017", new Object[]{fileName});
                FpIoTracer.trace(message + e.getMessage(), ITrace.LEVEL3, getClass().getName(), "getSize", "fileName");
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			}
		}

        // For a rotated image, width and height are exchanged to match the turned image.
        if (isRotate) {
            resolution.setImageWidth(yPixel);
            resolution.setImageHeight(xPixel);
        } else {
            resolution.setImageWidth(xPixel);
            resolution.setImageHeight(yPixel);
        }
	}
}
