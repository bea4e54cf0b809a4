package com.briviza.ops.shared.swing.tree;

import java.awt.Component;
import java.awt.Font;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Class to create a composite cell renderer : delegate the rendering of the node according to the node data, you must
 * set up a map between class and cell renderer to use.
 */
public class CompositeTreeCellRenderer implements TreeCellRenderer {

	/**
	 * When set, cjkFont takes precedence over font for every delegated cell.
	 */
	private Font cjkFont = null;
	private Font font = null;

	/** A Map(java.lang.Class, javax.swing.tree.TreeCellRenderer). */
	private Map renderers;

	public Font getFont() {
		return font;
	}

	public Map getRenderers() {
		return renderers;
	}

	private Font getCjkFont() {
		return cjkFont;
	}

	public void setCjkFont(Font cjkFont) {
		this.cjkFont = cjkFont;
	}

	/**
	 * Returns the best tree renderer to use according the given class.
	 * 
	 * @param value
	 *            the tree node value
	 * 
	 * @return best renderer for this value class
	 */
	private TreeCellRenderer getTreeCellRenderer(final Object value) {
		TreeCellRenderer renderer = null;
		if (value != null) {
			renderer = getTreeCellRenderer(value.getClass());
		}
		return renderer;
	}

	/**
	 * Returns the first registered renderer whose class is assignable from the given class.
	 * 
	 * @param valueClass
	 *            class of the value set to this tree node
	 * 
	 * @return the renderer.
	 */
	public TreeCellRenderer getTreeCellRenderer(final Class valueClass) {
		// Find renderer for this class.
		TreeCellRenderer renderer = null;
		Class renderClass = null;

		// setRenderers must be called before any lookup, or this throws NullPointerException.
		final Iterator renderersIt = getRenderers().entrySet().iterator();

		// Stops at the first key class assignable from valueClass. When several keys match, for
		// example a class and its superclass, the result follows the map's iteration order.
		while ((renderer == null) && renderersIt.hasNext()) {
			final Map.Entry entry = (Map.Entry) renderersIt.next();
			// get class for the current renderers element
			final Class cls = (Class) entry.getKey();
			if (cls.isAssignableFrom(valueClass)) {
				renderer = (TreeCellRenderer) entry.getValue();
			}
		}

		return renderer;
	}

	/**
	 * Renderer getter. Create the renderer for the given value by delegating to the renderer found for the class of
	 * the node user object.
	 * 
	 * @param tree
	 *            tree
	 * @param value
	 *            value
	 * @param selected
	 *            true if the node is selected.
	 * @param expanded
	 *            true if the node is expanded.
	 * @param leaf
	 *            true if the node is a leaf.
	 * @param row
	 *            Row # of this node.
	 * @param hasFocus
	 *            true if has focus.
	 * 
	 * @return renderer component.
	 */
	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value,
			final boolean selected, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
		Component renderer = null;
		TreeCellRenderer treeCellRenderer = null;
		if (value instanceof DefaultMutableTreeNode) {
			// extract user object
			Object treeFielData = ((DefaultMutableTreeNode) value).getUserObject();
			// The renderer is chosen by the class of the user object, but the delegate receives
			// the whole node.
			treeCellRenderer = getTreeCellRenderer(treeFielData);
			if (treeCellRenderer == null) {
				// A null user object or an unmapped class gives a new empty label on every call.
				renderer = new JLabel();
			} else {
				renderer = treeCellRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
						hasFocus);
				// Overrides any font the delegate set on its component.
				if (getCjkFont() != null) {
					renderer.setFont(getCjkFont());
				} else if (getFont() != null) {
					renderer.setFont(getFont());
				}
			}

		}

		// Values that are not a DefaultMutableTreeNode also end up as an empty label.
		if (renderer == null) {
			renderer = new JLabel();
		}
		return renderer;
	}

	/**
	 * Renderer setter. Set the map between the feature class and is cell renderer. The map is :<br>
	 * java.lang.Class key, javax.swing.tree.TreeCellRenderer value.
	 * 
	 * @param renderers
	 *            the renderers
	 */
	public void setRenderers(final Map renderers) {
		this.renderers = renderers;
	}

	public void setFont(Font font) {
		this.font = font;
	}

}
