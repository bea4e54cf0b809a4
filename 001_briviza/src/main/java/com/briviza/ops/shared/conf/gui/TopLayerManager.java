/*
 * Process-wide holder of the layered pane on which top layers are stacked: setLayeredPane must be
 * called before createTopLayerPane or closeTopLayer, which both use it. clear drops the singleton,
 * so the next getInstance starts without a pane.
 */
package com.briviza.ops.shared.conf.gui;

import javax.swing.JLayeredPane;

public class TopLayerManager {
	
	private static TopLayerManager instance;
	
	private JLayeredPane layeredPane;
	
	private TopLayerManager() {
	}

	public static synchronized TopLayerManager getInstance() {
		if (instance == null) {
			instance = new TopLayerManager();
		}
		return instance;
	}
	
	public static void clear() {
		instance = null;
	}

	public void setLayeredPane(final JLayeredPane layeredPane) {
		this.layeredPane = layeredPane;
	}
	
	public TopLayerPane createTopLayerPane() {
		return new TopLayerPane(layeredPane);
	}
	
	public void closeTopLayer(final TopLayerPane topLayerPane) {
		layeredPane.remove(topLayerPane);
		layeredPane.validate();
		layeredPane.repaint();
	}
}
