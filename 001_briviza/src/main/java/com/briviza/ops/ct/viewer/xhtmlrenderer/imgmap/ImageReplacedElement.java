package com.briviza.ops.ct.viewer.xhtmlrenderer.imgmap;

import com.briviza.ops.ct.viewer.xhtmlrenderer.FSPanel;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * Replaced element that can show the source image rotated and cropped. The intrinsic size comes
 * from the stored image, not from the sizes given to the constructor.
 */
public class ImageReplacedElement extends org.xhtmlrenderer.swing.ImageReplacedElement {

	private Image image;

	/**
	 * Builds the replaced element, rotating and cropping the image when a rotation is requested.
	 */
	public ImageReplacedElement(final Image img, int width, int height, final int orgWidth, final int orgHeight, final ImageMapListener listener, final double rotation) {
	    super(img, width, height);
            
		// maxWidth and maxHeight both end up as the larger of orgWidth and orgHeight. This makes
		// the buffer square so that a rotation about its center keeps the content inside it. For
		// example, 300x200 gives a 300x300 buffer.
		int maxWidth = orgWidth;
		int maxHeight = orgHeight;

		// swap width and height for a quarter-turn rotation
		if ((rotation == 90) || (rotation == 270)) {
			// Only the output size is swapped. orgWidth and orgHeight stay unswapped for the crop
			// computation.
			final int tmp = width;
			width = height;
			height = tmp;
		}
		
		if (maxWidth > maxHeight) {
	            maxHeight = maxWidth;
	        }
	        if (maxHeight > maxWidth) {
	            maxWidth = maxHeight;
	        }
		// Rotation is applied only when the listener is an FSPanel whose viewer is not master. In
		// every other case the image is only scaled and the rotation is ignored.
		boolean rotatable = listener instanceof FSPanel && !((FSPanel)listener).getViewer().isMaster();
		if (rotatable && rotation > 0) {

			// draw image to buffer
			final BufferedImage buffer = new BufferedImage(maxWidth, maxHeight, BufferedImage.TYPE_INT_RGB);

			final Graphics2D bufferGraphics = buffer.createGraphics();

			// The panel serves as the ImageObserver for images that are still loading.
			bufferGraphics.drawImage(img, 0, 0, (FSPanel) listener);
			bufferGraphics.dispose();

			// rotate buffer
			BufferedImage rotatedImg = rotateImg(buffer, rotation, maxWidth, maxHeight);

			// compute the clipping area and crop useless data
			final Rectangle clipBox = computeCroppingArea(orgWidth, orgHeight, rotation);
			final BufferedImage croppedImg = cropImage(rotatedImg, clipBox);

			// Scaling comes after the crop so that the rotated content fills the target size.
			this.image = croppedImg.getScaledInstance(width, height, Image.SCALE_SMOOTH);

			rotatedImg.flush();
			buffer.flush();
		} else {
			this.image = img.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		}
	}

	/**
	 * @param width
	 * @param height
	 * @param rotation
	 * @return the rectangle corresponding to the area containing useful data
	 */
	private Rectangle computeCroppingArea(final int width, final int height, final double rotation) {
		// Returns the area of the square rotated buffer that holds the image. In rotated cases the
		// size is one pixel smaller than the content. For example, rotation 90 with 300x200 gives
		// x=100, y=0, width 199, height 299.
		int x = 0;
		int y = 0;
		int imgWidth = 0;
		int imgHeight = 0;

		if (rotation == 90) {

			if (width >= height) {
				x = width - height;
				y = 0;
				imgWidth = height > 0 ? height - 1 : height; // necessary to avoid
																												// extra pixel on bottom
				imgHeight = width > 0 ? width - 1 : width; // necessary to avoid extra pixel on
																										// right
			} else {
				x = 0;
				y = 0;
				imgWidth = height > 0 ? height - 1 : height; // necessary to avoid
																												// extra pixel on bottom
				imgHeight = width - y - 1; // necessary to avoid extra pixel on
																										// right
			}

		} else if (rotation == 180) {

			if (width >= height) {
				x = 0;
				y = width - height;
				imgWidth = width > 0 ? width - 1 : width; // necessary to avoid extra
																									// pixel on bottom
				imgHeight = height > 0 ? height - 1 : height; // necessary to avoid
																											// extra pixel on
																											// right
			} else {
				x = height - width;
				y = 0;
				imgWidth = width > 0 ? width - 1 : width; // necessary to avoid extra
																									// pixel on bottom
				imgHeight = height - y - 1; // necessary to avoid extra pixel on
																										// right

			}
		} else if (rotation == 270) {

			if (width >= height) {
				x = 0;
				y = 0;
				imgWidth = height > 0 ? height - 1 : height; // necessary to avoid
																												// extra pixel on bottom
				imgHeight = width > 0 ? width - 1 : width; // necessary to avoid extra
																									// pixel on right
			} else {
				x = 0;
				y = height - width;
				imgWidth = height - x - 1; // necessary to avoid extra pixel on
																										// right
				imgHeight = width > 0 ? width - 1 : width; // necessary to avoid extra
																									// pixel on bottom

			}
		} else {
			// Any angle other than 90, 180 or 270 keeps the origin and the full size.
			x = 0;
			y = 0;
			imgWidth = width;
			imgHeight = height;
		}

		return new Rectangle(x, y, imgWidth, imgHeight);
	}

	/**
	 * Rotates the image by the given angle in degrees around the center of the given area.
	 */
	private BufferedImage rotateImg(final BufferedImage image, final double angle, final int width, final int height) {
		final double radians = Math.toRadians(angle);

		final AffineTransform transform = new AffineTransform();

		// Integer division, so for an odd size of 301 the center is 150.
		transform.rotate(radians, width / 2, height / 2);

		final AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
		// A null destination makes filter create a new image of the right size.
		return op.filter(image, null);
	}

	/**
	 * Returns the part of the image inside the given area.
	 */
	private BufferedImage cropImage(final BufferedImage image, final Rectangle cropArea) {
		// getSubimage shares the source raster and throws RasterFormatException if the area
		// exceeds the image bounds.
		return image.getSubimage(cropArea.x, cropArea.y, cropArea.width, cropArea.height);
	}

	@Override
	public Image getImage() {
		return this.image;
	}

	@Override
	public int getIntrinsicHeight() {
		// Returns -1 while the scaled image's size is not yet known.
		return this.image.getHeight(null);
	}

	@Override
	public int getIntrinsicWidth() {
		return this.image.getWidth(null);
	}
}
