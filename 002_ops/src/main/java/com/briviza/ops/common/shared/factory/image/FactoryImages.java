package com.briviza.ops.common.shared.factory.image;

import com.briviza.ops.common.shared.service.log.LogService;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * FactoryImages is in charge to read the <code>ImageKeys</code> properties
 * file in order to load images. In order to optimize every images are loading
 * only once.
 * 
 */

public final class FactoryImages {
	/**
	 * static cache of Images
	 */
	private static HashMap staticLoadedImages = new HashMap();

	/**
	 * Key to find in the properties files the image root folder
	 */
	private static final String KEY_ROOT = "image.";

	// Constants
	/**
	 * Image path
	 */
	private static final String IMAGE_PATH = "IMAGE_PATH";
	/**
	 * Image extension
	 */
	private static final String IMAGE_EXTENSION = "IMAGE_EXTENSION";

	/**
	 * default miniature image
	 */
	private static ImageIcon defaultImageSmall = null;

	/**
	 * default full size image
	 */
	private static ImageIcon defaultImageBig = null;

	/**
	 * Private constructor
	 * 
	 */
	private FactoryImages() {
		super();
	}

	/**
	 * This will return a miniature image used by default
	 * 
	 * @return ImageIcon
	 */
	public static Icon getDefaultSmall() {

		// Built on first call and reused afterwards.
		if (defaultImageSmall == null) {
			defaultImageSmall = new ImageIcon(FactoryImages.class
					.getResource("/com/briviza/ops/common/client/stateholder/default_SMALL.png"));
		}

		return defaultImageSmall;
	}

	/**
	 * This will return a full size image used by default
	 * 
	 * @return ImageIcon
	 */
	public static Icon getDefaultBig() {

		if (defaultImageBig == null) {
			defaultImageBig = new ImageIcon(FactoryImages.class
					.getResource("/com/briviza/ops/common/client/stateholder/default_BIG.png"));
		}

		return defaultImageBig;
	}

	/**
	 * This will return an image stored in image key properties file in the
	 * static hash map.
	 * 
	 * @param imageKey
	 *            the image key refers in <i>ImageKeys</i> properties file
	 * @return Image, or null if the icon could not be loaded
	 */
	public static Image getImage(String imageKey) {

		ImageIcon iicon = getIcon(imageKey);
		if (iicon != null) {
			return iicon.getImage();
		} else
			return null;

	}

	/**
	 * This will return the URL of an image stored in image key properties
	 * file, or null if the image is already in the static hash map.
	 * 
	 * @param imageKey
	 *            the image key refers in <i>ImageKeys</i> properties file
	 * @return URL
	 */
	public static URL getURL(String imageKey) {
		URL url = null;
		try {
			// Returns null both when the image is already cached and when the resource is missing,
			// so null does not mean the key is unknown. Lookup errors are logged at debug and also
			// give null.
			String imageName = ImageKeys
					.getString(KEY_ROOT + imageKey);
			String imagePath = ImageKeys
					.getString(KEY_ROOT + IMAGE_PATH);
			String path = imagePath + imageName;

			ImageIcon icon = (ImageIcon) staticLoadedImages.get(path);
			if (icon == null) {
				// loading
				url = FactoryImages.class.getResource(path);
			}
		} catch (Exception e) {
			LogService.getInstance().getTechnicalLog().debug(e);
		}

		return url;
	}

	/**
	 * This will return an image stored in image key properties file in the
	 * static hash map.
	 * 
	 * @param imageKey
	 *            the image key refers in <i>ImageKeys</i> properties file
	 * @return Icon
	 */
	public static ImageIcon getIcon(String imageKey) {
		ImageIcon icon = null;
		try {
			String imageName = ImageKeys
					.getString(KEY_ROOT + imageKey);
			String imagePath = ImageKeys
					.getString(KEY_ROOT + IMAGE_PATH);
			// The path is the IMAGE_PATH value followed by the key's value. For example, "/img/"
			// and "save.png" give "/img/save.png". This full path is also the cache key.
			String path = imagePath + imageName;

			icon = (ImageIcon) staticLoadedImages.get(path);
			if (icon == null) {
				// loading
				URL resource = FactoryImages.class.getResource(path);
				// A missing resource is not cached, so each later call looks it up again and
				// returns null again.
				if (resource != null) {
					icon = new ImageIcon(resource);
					staticLoadedImages.put(path, icon);
				}
			}
		} catch (Exception e) {
			// Missing keys and other lookup errors are logged at debug, and the method returns
			// null instead of throwing.
			LogService.getInstance().getTechnicalLog().debug(e);
		}
		return icon;
	}

	/**
	 * This will return an image, found by its name in the image folder, in the
	 * static hash map.
	 * 
	 * @param imageName
	 *            the image
	 * @return Icon
	 */
	public static ImageIcon getIconByName(String imageName) {
		ImageIcon icon = null;
		try {
			String imagePath = ImageKeys
					.getString(KEY_ROOT + IMAGE_PATH);
			String imageExtension = ImageKeys
					.getString(KEY_ROOT + IMAGE_EXTENSION);
			// The IMAGE_EXTENSION value is appended here, so callers pass a bare name. This shares
			// the cache with getIcon, keyed by full path.
			String path = imagePath + imageName + imageExtension;

			icon = (ImageIcon) staticLoadedImages.get(path);
			if (icon == null) {
				// loading
				URL resource = FactoryImages.class.getResource(path);
				if (resource != null) {
					icon = new ImageIcon(resource);
					staticLoadedImages.put(path, icon);
				}
			}
		} catch (Exception e) {
			LogService.getInstance().getTechnicalLog().debug(e);
		}
		return icon;
	}

	/**
	 * This will return an image stored in image key properties file in
	 * the static hash map with a transformation in a given size.
	 * 
	 * @param imageKey
	 *            the image key refers in <i>ImageKeys</i> properties file
	 * @param width
	 *            output image width
	 * @param height
	 *            output image height
	 * @return ImageIcon transformed
	 * @see #getIcon(String)
	 */
	public static ImageIcon getSizedIcon(String imageKey, int width, int height) {

		ImageIcon imageIcon = getIcon(imageKey);
		// When imageKey does not resolve to a loadable image, getIcon gives null and null is
		// returned.
		if (imageIcon != null && (imageIcon.getIconWidth() != width
				|| imageIcon.getIconHeight() != height)) {
			Image image = imageIcon.getImage();

			// Scaling builds a new, uncached icon on every call. An icon that already has the
			// requested size is returned as is.
			imageIcon = (new ImageIcon(image.getScaledInstance(width, height,
					Image.SCALE_SMOOTH)));
		}
		return imageIcon;
	}

	/**
	 * This will return the given icon transformed in a given size.
	 * 
	 * @param icon
	 *            the icon to resize
	 * @param width
	 *            output image width
	 * @param height
	 *            output image height
	 * @return ImageIcon transformed
	 */
	public static ImageIcon getSizedIcon(ImageIcon icon, int width, int height) {

		if (icon.getIconWidth() != width || icon.getIconHeight() != height) {
			Image image = icon.getImage();

			icon = (new ImageIcon(image.getScaledInstance(width, height,
					Image.SCALE_SMOOTH)));
		}
		return icon;
	}

	/**
	 * Return the image of the given key resized to 32x32.
	 * 
	 * @param imageKey
	 * @return ImageIcon
	 */
	public static ImageIcon getIcon32x32(String imageKey) {

		final int size = 32;

		return getSizedIcon(imageKey, size, size);
	}

	/**
	 * Return the image of the given key resized to 16x16.
	 * 
	 * @param imageKey
	 * @return ImageIcon
	 */
	public static ImageIcon getIcon16x16(String imageKey) {

		final int size = 16;

		return getSizedIcon(imageKey, size, size);
	}

	/**
	 * Default Error icon
	 * 
	 * @return ImageIcon
	 * @see javax.swing.JOptionPane#ERROR_MESSAGE
	 */
	public static ImageIcon getDefaultErrorIcon() {
		return icon2imageIcon(UIManager.getIcon("OptionPane.errorIcon"));
	}

	/**
	 * Default Information icon
	 * 
	 * @return ImageIcon
	 * @see javax.swing.JOptionPane#INFORMATION_MESSAGE
	 */
	public static ImageIcon getDefaultInformationIcon() {
		return icon2imageIcon(UIManager.getIcon("OptionPane.informationIcon"));
	}

	/**
	 * Default Question icon
	 * 
	 * @return ImageIcon
	 * @see javax.swing.JOptionPane#QUESTION_MESSAGE
	 */
	public static ImageIcon getDefaultQuestionIcon() {
		return icon2imageIcon(UIManager.getIcon("OptionPane.questionIcon"));
	}

	/**
	 * Default Warning icon
	 * 
	 * @return ImageIcon
	 * @see javax.swing.JOptionPane#WARNING_MESSAGE
	 */
	public static ImageIcon getDefaultWarningIcon() {
		return icon2imageIcon(UIManager.getIcon("OptionPane.warningIcon"));
	}

	/**
	 * Render Icon object to ImageIcon
	 * 
	 * @param icon
	 * @return ImageIcon
	 */
	public static ImageIcon icon2imageIcon(Icon icon) {

		// Paints the icon into a transparent ARGB buffer of the icon's own size, because UIManager
		// returns a plain Icon. paintIcon gets a null component.
		BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(),
				icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = bufferedImage.createGraphics();
		icon.paintIcon(null, g2, 0, 0);
		return (new ImageIcon(bufferedImage));
	}
}
