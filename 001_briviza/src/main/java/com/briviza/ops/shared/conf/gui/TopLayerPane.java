/*
 * Transparent, null-layout panel covering the layered pane, put above every existing layer so its
 * children float over the window. Children are placed by hand, centred horizontally and either
 * centred vertically or at a given y.
 */
package com.briviza.ops.shared.conf.gui;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class TopLayerPane extends JPanel {

	private static final Integer DEFAULT_TOP_LAYER = new Integer(JLayeredPane.DRAG_LAYER.intValue() + 100);	
	
	private JLayeredPane layeredPane;
	
	public TopLayerPane(final JLayeredPane layeredPane) {
		this.layeredPane = layeredPane;
		// Size is taken from the layered pane once here; later resizing of that pane is not
		// followed.
		setBounds(0, 0, this.layeredPane.getWidth(), layeredPane.getHeight());
		setLayout(null);
		setOpaque(false);
		// The layer is at least DRAG_LAYER + 100 and otherwise one above the highest occupied
		// layer; with DRAG_LAYER at 400 and a pane already at 500, the new pane goes to 501.
		final Integer topLayer = Math.max(DEFAULT_TOP_LAYER.intValue(), findTopLayer().intValue() + 1);
		this.layeredPane.add(this, topLayer);
	}
	
	public void addCenteredComponent(final JComponent component) {
		final Dimension prefSize = component.getPreferredSize();
		final int prefWidth = Double.valueOf(prefSize.getWidth()).intValue();
		final int prefHeight = Double.valueOf(prefSize.getHeight()).intValue();
		// Integer division centres the box; a 300-wide component in an 800-wide pane starts at x
		// 250, and one wider than the pane gets a negative offset.
		component.setBounds((layeredPane.getWidth() - prefWidth) / 2, (layeredPane.getHeight() - prefHeight) / 2, prefWidth, prefHeight);
		add(component);
		validate();
	}
	
	public void addYPositionedComponent(final JComponent component, final int y) {
		final Dimension prefSize = component.getPreferredSize();
		final int prefWidth = Double.valueOf(prefSize.getWidth()).intValue();
		final int prefHeight = Double.valueOf(prefSize.getHeight()).intValue();
		component.setBounds((layeredPane.getWidth() - prefWidth) / 2, y, prefWidth, prefHeight);
		add(component);
		validate();
	}
	
	private Integer findTopLayer() {
		Integer topLayer = 0;
		for (int componentIndex = 0; componentIndex < layeredPane.getComponentCount(); componentIndex++) {
			final Component component = layeredPane.getComponent(componentIndex); 
			topLayer = Math.max(topLayer.intValue(), layeredPane.getLayer(component));
		}
		return topLayer;
	}
}
