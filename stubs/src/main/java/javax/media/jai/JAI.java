// Stub: stand-in for JAI core over ImageIO (JAI is not served by Maven Central); see the class comment.
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for JAI core (not served by Maven Central) over the JDK's ImageIO, which reads TIFF:
 * only the operations "fileload", "invert" and "filestore".
 */
public final class JAI {

	private JAI() {
	}

	/** "fileload" (path), "invert" (image), "filestore" (image, path, format). */
	public static PlanarImage create(String operation, Object... args) {
		try {
			if ("fileload".equals(operation)) {
				BufferedImage image = ImageIO.read(new File((String) args[0]));
				if (image == null) {
					throw new IllegalArgumentException("Unreadable image file " + args[0]);
				}
				return new PlanarImage(image);
			}
			if ("invert".equals(operation)) {
				return new PlanarImage(invert((RenderedImage) args[0]));
			}
			if ("filestore".equals(operation)) {
				BufferedImage image = toBufferedImage((RenderedImage) args[0]);
				if (image.getColorModel().hasAlpha() && "JPEG".equalsIgnoreCase((String) args[2])) {
					BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
					rgb.createGraphics().drawImage(image, 0, 0, null);
					image = rgb;
				}
				if (!ImageIO.write(image, (String) args[2], new File((String) args[1]))) {
					throw new IllegalArgumentException("No writer for format " + args[2]);
				}
				return new PlanarImage(image);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		throw new IllegalArgumentException("Unsupported operation " + operation);
	}

	/** Each colour sample becomes its maximum minus itself; alpha is kept. */
	private static BufferedImage invert(RenderedImage source) {
		BufferedImage image = toBufferedImage(source);
		BufferedImage result = new BufferedImage(image.getColorModel(), image.copyData(null),
				image.isAlphaPremultiplied(), null);
		WritableRaster raster = result.getRaster();
		int colourBands = image.getColorModel().getNumColorComponents();
		for (int b = 0; b < colourBands; b++) {
			int max = (1 << raster.getSampleModel().getSampleSize(b)) - 1;
			for (int y = 0; y < raster.getHeight(); y++) {
				for (int x = 0; x < raster.getWidth(); x++) {
					raster.setSample(x, y, b, max - raster.getSample(x, y, b));
				}
			}
		}
		return result;
	}

	private static BufferedImage toBufferedImage(RenderedImage image) {
		return image instanceof PlanarImage ? ((PlanarImage) image).getAsBufferedImage() : (BufferedImage) image;
	}
}
