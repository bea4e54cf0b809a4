/*
 * Flying Saucer passes each image through replaceImage during layout. The single listener given to
 * the constructor receives the area clicks and, when it is an FSPanel, also supplies the rotation
 * angle. The map's areas are scaled once, when the element is built.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer.imgmap;

import com.briviza.ops.ct.viewer.xhtmlrenderer.FSPanel;

import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xhtmlrenderer.extend.ReplacedElement;
import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.layout.LayoutContext;
import org.xhtmlrenderer.resource.ImageResource;
import org.xhtmlrenderer.swing.AWTFSImage;
import org.xhtmlrenderer.swing.SwingReplacedElement;
import org.xhtmlrenderer.swing.SwingReplacedElementFactory;

/**
 * Replaces images by ImageReplacedElement (rotated by the viewer's current angle). An image with a
 * usemap becomes a label in the panel whose clicks inside an area of the map (rect, circle, poly,
 * coordinates of the original image) are sent to the listener with the area's href.
 */
public class ImageMapReplacedElementFactory extends SwingReplacedElementFactory {

	private final ImageMapListener listener;

	public ImageMapReplacedElementFactory(ImageMapListener listener) {
		this.listener = listener;
	}

	@Override
	protected ReplacedElement replaceImage(UserAgentCallback uac, LayoutContext context, Element elem, int cssWidth, int cssHeight) {
		String src = context.getNamespaceHandler().getImageSourceURI(elem);
		ImageResource resource = (src == null || src.length() == 0) ? null : uac.getImageResource(src);
		// An image with no source, with no resource found, or not backed by an AWT image falls
		// back to the default Swing replacement, with no rotation and no map.
		if (resource == null || !(resource.getImage() instanceof AWTFSImage)) {
			return super.replaceImage(uac, context, elem, cssWidth, cssHeight);
		}
		Image img = ((AWTFSImage) resource.getImage()).getImage();
		int orgWidth = img.getWidth(null);
		int orgHeight = img.getHeight(null);
		// A missing CSS dimension is derived so the aspect ratio is kept: a 400x200 image with
		// only height 100 gets width 400*100/200=200; with neither dimension set, the original
		// size is kept.
		int width = cssWidth > 0 ? cssWidth : (cssHeight > 0 ? orgWidth * cssHeight / orgHeight : orgWidth);
		int height = cssHeight > 0 ? cssHeight : orgHeight * width / orgWidth;
		// Only an FSPanel listener supplies an angle; any other listener gets 0.
		double rotation = listener instanceof FSPanel ? ((FSPanel) listener).getViewer().getViewerService().getCurrentAngle() : 0;
		ImageReplacedElement image = new ImageReplacedElement(img, width, height, orgWidth, orgHeight, listener, rotation);

		String usemap = elem.getAttribute("usemap");
		if (usemap.length() == 0) {
			return image;
		}
		// The usemap is accepted with or without its leading '#'; the scale factors carry the map
		// coordinates, which are in original image pixels, onto the displayed size.
		final Map<Shape, String> areas = readAreas(elem, usemap.startsWith("#") ? usemap.substring(1) : usemap,
				(double) width / orgWidth, (double) height / orgHeight);
		final JLabel label = new JLabel(new ImageIcon(image.getImage()));
		label.setSize(label.getPreferredSize());
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only the first area that contains the click is reported; a click outside every
				// area does nothing.
				for (Map.Entry<Shape, String> area : areas.entrySet()) {
					if (area.getKey().contains(e.getPoint())) {
						listener.areaClicked(new ImageMapEvent(label, area.getValue()));
						return;
					}
				}
			}
		});
		// The label is put on the canvas only during interactive layout; otherwise it is just
		// wrapped.
		if (context.isInteractive()) {
			context.getCanvas().add(label);
		}
		return new SwingReplacedElement(label);
	}

	/**
	 * Areas of the map of the given name, scaled to the displayed image, with their href.
	 */
	private Map<Shape, String> readAreas(Element img, String mapName, double scaleX, double scaleY) {
		// A LinkedHashMap keeps the areas in document order, which decides which area wins where
		// shapes overlap.
		Map<Shape, String> areas = new LinkedHashMap<Shape, String>();
		NodeList maps = img.getOwnerDocument().getElementsByTagName("map");
		for (int i = 0; i < maps.getLength(); i++) {
			Element map = (Element) maps.item(i);
			// A map matches by name or by id, and every matching map in the document contributes
			// its areas.
			if (!mapName.equals(map.getAttribute("name")) && !mapName.equals(map.getAttribute("id"))) {
				continue;
			}
			NodeList areaElements = map.getElementsByTagName("area");
			for (int j = 0; j < areaElements.getLength(); j++) {
				Element area = (Element) areaElements.item(j);
				String[] c = area.getAttribute("coords").split("\\s*,\\s*");
				String shape = area.getAttribute("shape").toLowerCase();
				// The circle's centre and radius become its bounding box, scaled per axis, so an
				// uneven scale yields an ellipse.
				if (shape.startsWith("circ")) {
					double r = Double.parseDouble(c[2]);
					areas.put(new Ellipse2D.Double((Double.parseDouble(c[0]) - r) * scaleX, (Double.parseDouble(c[1]) - r) * scaleY,
							2 * r * scaleX, 2 * r * scaleY), area.getAttribute("href"));
				} else if (shape.startsWith("poly")) {
					Polygon polygon = new Polygon();
					// Points are read in pairs, an odd trailing coordinate is ignored, and each
					// scaled value is truncated to int.
					for (int k = 0; k + 1 < c.length; k += 2) {
						polygon.addPoint((int) (Double.parseDouble(c[k]) * scaleX), (int) (Double.parseDouble(c[k + 1]) * scaleY));
					}
					areas.put(polygon, area.getAttribute("href"));
				} else if (!shape.startsWith("def") && c.length >= 4) {
					int x1 = (int) (Double.parseDouble(c[0]) * scaleX);
					int y1 = (int) (Double.parseDouble(c[1]) * scaleY);
					areas.put(new Rectangle(x1, y1, (int) (Double.parseDouble(c[2]) * scaleX) - x1,
							(int) (Double.parseDouble(c[3]) * scaleY) - y1), area.getAttribute("href"));
				}
			}
		}
		return areas;
	}
}
