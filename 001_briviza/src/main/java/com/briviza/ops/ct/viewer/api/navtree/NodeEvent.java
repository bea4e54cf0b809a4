package com.briviza.ops.ct.viewer.api.navtree;

import com.briviza.ops.ct.domain.library.IReadableManual;

import java.util.EventObject;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Event send by the navTree when a selection is made
 *
 */
public class NodeEvent extends EventObject {
	private boolean isGraphic;

	/**
	 * All fields are set once here. Only the readable manual list can be replaced later, through
	 * its public setter.
	 */
	public NodeEvent(Object source, DefaultMutableTreeNode node, String basePath, List<IReadableManual> readableManuals, boolean isGraphicSelection) {
		super(source);
		setNode(node);
		setBasepath(basePath);
		setReadableManuals(readableManuals);
		// True when the selection covers only the graphic zone rather than a tree node selection.
		setGraphic(isGraphicSelection);
	}

	/**
	 * return if the selection is only on the graphic zone
	 * @return
	 */
	public boolean isGraphicSelectionOnly() {
		return isGraphic;
	}

	/**
	 * @param isGraphic
	 */
	private void setGraphic(boolean isGraphic) {
		this.isGraphic = isGraphic;
	}

	// selected node
	/**
	 * node selected by user
	 */
	private DefaultMutableTreeNode node;

	/**
	 * @return node which represent the selection
	 */
	public DefaultMutableTreeNode getNode() {
		return node;
	}

	/**
	 * @param node
	 */
	private void setNode(DefaultMutableTreeNode node) {
		this.node = node;
	}

	// list of readable content for each manuals
	private String basePath;
	private List<IReadableManual> readableManuals;

	/**
	 * @return String of the manual readable path
	 */
	public String getBasepath() {
		return basePath;
	}

	/**
	 * @param basePath
	 */
	private void setBasepath(String basePath) {
		this.basePath = basePath;
	}

	/**
	 * @return readable content for each manual
	 */
	public List<IReadableManual> getReadableManuals() {
		return readableManuals;
	}

	/**
	 * @param manualReadables
	 */
	public void setReadableManuals(List<IReadableManual> manualReadables) {
		// Stores the given list reference as is, so later changes by the caller show through
		// getReadableManuals.
		this.readableManuals = manualReadables;
	}
}
