/*
 * A single-selection Swing tree that keeps its selection in step with a navigation facade in both
 * directions. User selections reach the facade through valueChanged, and the facade's
 * "selectedNode" and "selectedNodeGraphic" property changes are applied back to the tree on the
 * event dispatch thread. initialize must be called after construction and before any selection
 * event, because valueChanged reads the facade without a null check. Row height, indents and the
 * large expand/collapse icons are read lazily from navtree.config keys, with touch-screen sizes
 * converted from millimetres to pixels. A flag tracks whether the tree is registered with
 * ViewTooltips.
 */
package com.briviza.ops.shared.navtree;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.ct.applicationsession.FoctResolutionResolver;
import com.briviza.ops.shared.navtree.navigation.AbstractNavigationTreeModel;
import com.briviza.ops.shared.swing.tree.TouchSreenAdapterTree;
import com.briviza.ops.shared.swing.tree.TreeModelUtils;

import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class NavJTree extends TouchSreenAdapterTree implements TreeSelectionListener, PropertyChangeListener {

	/** Package and classname */
	private static final String CLASSNAME = NavJTree.class.getName();

	/**
	 * Suffixes appended to the class name to form config keys. The touch height is only read in
	 * touch-screen mode, and the plain row height only outside it.
	 */
	private static final String TOUCH_ROW_HEIGHT = "touchRowHeight";
	private static final String ROW_HEIGHT = "rowHeight";

	/**
	 * Indent values are read as millimetres and converted to pixels in initialiseUIValues.
	 */
	private static final String LEFT_INDENT = "leftIndent";
	private static final String RIGHT_INDENT = "rightIndent";

	/**
	 * The config values for these suffixes are class-loader resource paths for the large
	 * touch-screen icons.
	 */
	private static final String EXPENDED_ICON_NAME = "expanded";
	private static final String COLLAPSED_ICON_NAME = "collapsed";

	/**
	 * Lazily filled caches. The big icons come from configured resources and the default icons
	 * from the look-and-feel defaults.
	 */
	private ImageIcon bigExpandedIcon, bigCollapsedIcon;
	private Icon defaultExpandedIcon, defaultCollapsedIcon;
	/**
	 * A null value means the key is not yet read or not configured.
	 */
	private Integer leftIndent, rightIndent, customRowHeight, touchScreenRowHeight;

	/** the navTree facade for all actions */
	private INavTreeFacade navTreeFacade;

	/**
	 * The tree starts with no key listeners and no focused input map, so keys do nothing until
	 * callers add their own listeners. No facade is set here.
	 */
	public NavJTree() {
		super();

		setEditable(false);
		setFocusable(true);
		setRootVisible(false);
		setScrollsOnExpand(true);

		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		final KeyListener kl[] = getKeyListeners();
		for (int i = kl.length - 1; i >= 0; i--) {
			removeKeyListener(kl[i]);
		}

		// Clear the focused input map of the tree.
		setInputMap(WHEN_FOCUSED, null);

		// The flag starts false, so when tooltips are enabled globally this call registers the
		// tree with ViewTooltips.
		setToolTipVisible(ToolTipManager.sharedInstance().isEnabled());

		initialiseUIValues();
	}

	/**
	 * Construction method.
	 */
	public void initialize(final INavTreeFacade navTreeFacade) {
		// A null facade is rejected here, before any listener is attached.
		this.setNavTreeFacade(navTreeFacade);
		// Listening to itself sends tree selections to the facade. The two property listeners
		// bring facade changes back, and identity checks on both sides stop the round trip.
		this.addTreeSelectionListener(this);

		this.getNavTreeFacade().addPropertyChangeListener("selectedNode", this);
		this.getNavTreeFacade().addPropertyChangeListener("selectedNodeGraphic", this);

	}

	/**
	 * @return the navTreeFacade
	 */
	private INavTreeFacade getNavTreeFacade() {
		return this.navTreeFacade;
	}

	/**
	 * @param navTreeFacade
	 *            the navTreeFacade to set
	 */
	private void setNavTreeFacade(final INavTreeFacade navTreeFacade) {
		// Fails fast, so a null facade is never stored.
		if (navTreeFacade == null) {
			throw new NullPointerException();
		}
		this.navTreeFacade = navTreeFacade;
	}

	/**
	 * Tree to facade. The facade is updated whenever the tree has a selection, its first one
	 * included. Clearing the tree never clears the facade. The identity check stops a node the
	 * facade pushed in from being set back on it.
	 */
	public void valueChanged(final TreeSelectionEvent e) {
		// Update nav tree selection node based on new selected node
		final Object newSelectedNode = TreeModelUtils.getNodeFromTreePath(this.getSelectionPath());
		final INavTreeFacade navTreeFacade = this.getNavTreeFacade();
		final Object selectedNode = navTreeFacade.getSelectedNode();
		if (newSelectedNode != null) {
			if (newSelectedNode != selectedNode) {
				navTreeFacade.setSelectedNode(newSelectedNode);
			}
		}
	}

	/**
	 * Facade to tree. A null new value clears the tree selection at once. Otherwise the node's
	 * path is looked up and selected later on the event thread. Only an
	 * AbstractNavigationTreeModel can map a node to a path, so other models, and nodes with no
	 * path, are ignored.
	 */
	public void propertyChange(final PropertyChangeEvent e) {
		final String propertyName = e.getPropertyName();
		if ("selectedNode".equals(propertyName) || "selectedNodeGraphic".equals(propertyName)) {
			// Update nav tree based on new selected node
			final Object newSelectedNode = e.getNewValue();
			final Object currentlySelectedNode = TreeModelUtils.getNodeFromTreePath(this.getSelectionPath());
			// When the change came from this tree through valueChanged, the node already matches
			// and nothing happens.
			if (newSelectedNode != currentlySelectedNode) {
				final TreeModel model = getModel();
				if (newSelectedNode == null) {
					this.clearSelection();
				} else if (model instanceof AbstractNavigationTreeModel) {
					final TreePath path = ((AbstractNavigationTreeModel) model).getTreePathFromNode(newSelectedNode);
					if (path != null) {
						// Runs after pending events. Selecting the path fires valueChanged, which
						// finds the facade already holds this node and does not set it again.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								NavJTree.this.setSelectionPath(path);
								try {
									// Exceptions from scrolling are swallowed, so the horizontal
									// reset below still runs.
									scrollPathToVisible(path);
								} catch (Exception e) {
								}

								((AbstractNavigationTreeModel) model).getNavTreeFacade().getInternalScrollPane().getHorizontalScrollBar().setValue(0);
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Only a change of state registers or unregisters, so repeated calls with the same value make
	 * no ViewTooltips calls. For example, false then true registers once, and a second true does
	 * nothing.
	 */
	private boolean toolTipVisible = false;

	public boolean isToolTipVisible() {
		return toolTipVisible;
	}

	public void setToolTipVisible(boolean toolTipVisible) {

		if (!isToolTipVisible() && toolTipVisible) {
			ViewTooltips.register(this);
		}

		if (!toolTipVisible && isToolTipVisible()) {
			ViewTooltips.unregister(this);
		}

		this.toolTipVisible = toolTipVisible;

	}

	/**
	 * Unregisters and closes ViewTooltips whatever the flag says. The flag itself is left
	 * unchanged.
	 */
	public void close() {
		ViewTooltips.unregister(this);
		ViewTooltips.close();
	}

	// setSelectionPath
	@Override
	public void setSelectionPath(final TreePath path) {
		// Don't select "phantom" elements.
		if (path != null) {
			// A null path is ignored, so this never clears the selection. The last path component
			// is cast to DefaultMutableTreeNode, and a node whose user object is null is never
			// selected.
			boolean shouldSelect = true;
			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			if (node.getUserObject() == null) {
				shouldSelect = false;
			}
			if (shouldSelect) {
				try {
					// Superclass exceptions are swallowed, which leaves the earlier selection in
					// place.
					super.setSelectionPath(path);
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Delegates straight to JTree, so this path skips the null-user-object check in
	 * setSelectionPath.
	 */
	@Override
	public void setSelectionPaths(final TreePath[] paths) {
		super.setSelectionPaths(paths);
	}

	/**
	 * Reinstalling the UI delegate would replace listeners, maps and the renderer. This method
	 * snapshots them, runs super.updateUI, removes every listener the delegate installed and puts
	 * the snapshot back, so the key listeners stripped in the constructor stay stripped.
	 */
	@Override
	public void updateUI() {
		final KeyListener kListeners[] = this.getKeyListeners();
		final MouseListener mListeners[] = this.getMouseListeners();
		final FocusListener fListeners[] = this.getFocusListeners();
		final ComponentListener cListeners[] = this.getComponentListeners();
		final TreeCellRenderer cRenderer = this.getCellRenderer();
		final InputMap im = this.getInputMap();
		final ActionMap am = this.getActionMap();

		super.updateUI();

		// Save the listeners that are now installed as default, then
		// remove them all.
		final KeyListener defaultKL[] = this.getKeyListeners();
		final MouseListener defaultML[] = this.getMouseListeners();
		final FocusListener defaultFL[] = this.getFocusListeners();
		final ComponentListener defaultCL[] = this.getComponentListeners();

		for (int i = 0; i < defaultKL.length; i++) {
			this.removeKeyListener(defaultKL[i]);
		}
		for (int i = 0; i < defaultML.length; i++) {
			this.removeMouseListener(defaultML[i]);
		}
		for (int i = 0; i < defaultFL.length; i++) {
			this.removeFocusListener(defaultFL[i]);
		}
		for (int i = 0; i < defaultCL.length; i++) {
			this.removeComponentListener(defaultCL[i]);
		}

		// Put the saved listeners back on.
		for (int i = 0; i < kListeners.length; i++) {
			this.addKeyListener(kListeners[i]);
		}
		for (int i = 0; i < mListeners.length; i++) {
			this.addMouseListener(mListeners[i]);
		}
		for (int i = 0; i < fListeners.length; i++) {
			this.addFocusListener(fListeners[i]);
		}
		for (int i = 0; i < cListeners.length; i++) {
			// Component listeners whose class name ends with ComponentHandler are not restored.
			// The new delegate's listeners were removed above, so after an update the tree carries
			// no such handler.
			if (!cListeners[i].getClass().getName().endsWith("ComponentHandler")) {
				this.addComponentListener(cListeners[i]);
			}
		}

		// Set the context & input maps, and the cell renderer back to their
		// original values.
		this.setActionMap(am);
		// Only the WHEN_FOCUSED map is restored, because that is the map getInputMap() returned
		// above.
		this.setInputMap(WHEN_FOCUSED, im);
		this.setCellRenderer(cRenderer);
	}

	/**
	 * Initializing UI values
	 */
	private void initialiseUIValues() {
		// Only in touch-screen mode. Each configured millimetre value is converted to pixels, and
		// a missing key leaves -1 for initUIValues along with the big icons.
		FoctResolutionResolver foctResolutionResolver = FoctResolutionResolver.getInstance();
		if (foctResolutionResolver.isTouchScreenActivated()) {
			Integer rowHeight = this.getTouchScreenRowHeigth();
			int rH = -1;
			int lI = -1;
			int rI = -1;

			if (rowHeight != null) {
				rH = foctResolutionResolver.convertSizeFromMmToPixel(rowHeight);
			}

			Integer leftIndent = this.getLeftIndent();
			if (leftIndent != null) {
				lI = foctResolutionResolver.convertSizeFromMmToPixel(leftIndent);
			}
			Integer rightIndent = this.getRightIndent();
			if (rightIndent != null) {
				rI = foctResolutionResolver.convertSizeFromMmToPixel(rightIndent);
			}
			super.initUIValues(true, rH, lI, rI, getBigCollapsedIcon(), getBigExpandedIcon());
		}
	}

	/**
	 * Visible uses the big configured icons in touch-screen mode and the look-and-feel icons
	 * otherwise. Hidden sets both to null, then the UI values are reapplied.
	 */
	public void setCollapseExpandIconsVisible(final boolean visible) {
		if (visible) {
			if (FoctResolutionResolver.getInstance().isTouchScreenActivated()) {
				this.setCollapsed(getBigCollapsedIcon());
				this.setExpanded(getBigExpandedIcon());
			} else {
				this.setCollapsed(getDefaultCollapsedIcon());
				this.setExpanded(getDefaultExpandedIcon());
			}
		} else {
			this.setCollapsed(null);
			this.setExpanded(null);
		}
		this.setUIValues();
	}

	@Override
	public void setUIValues() {
		super.setUIValues();
		// isTouchScreenActivated is inherited. Outside touch-screen mode, a configured rowHeight
		// overrides the height the superclass just applied.
		if (!isTouchScreenActivated) {
			Integer height = this.getCustomRowHeigth();
			if (null != height)
				this.setRowHeight(height);
		}
	}

	/**
	 * Keys read from navtree.config are the class name plus a suffix, for example
	 * com.briviza.ops.shared.navtree.NavJTree.touchRowHeight. A missing key gives null, which is
	 * not cached, so it is read again on every call.
	 */
	private Integer getTouchScreenRowHeigth() {
		if (this.touchScreenRowHeight == null) {
			this.touchScreenRowHeight = NavtreeConfigurationLoader.getInstance().getInteger(CLASSNAME + '.' + TOUCH_ROW_HEIGHT);
		}
		return this.touchScreenRowHeight;
	}

	/**
	 * The same lazy lookup as the method above, using the rowHeight suffix.
	 */
	private Integer getCustomRowHeigth() {
		if (this.customRowHeight == null) {
			this.customRowHeight = NavtreeConfigurationLoader.getInstance().getInteger(CLASSNAME + '.' + ROW_HEIGHT);
		}
		return this.customRowHeight;
	}

	private Integer getLeftIndent() {
		if (this.leftIndent == null) {
			this.leftIndent = NavtreeConfigurationLoader.getInstance().getInteger(CLASSNAME + '.' + LEFT_INDENT);
		}
		return this.leftIndent;
	}

	private Integer getRightIndent() {
		if (this.rightIndent == null) {
			this.rightIndent = NavtreeConfigurationLoader.getInstance().getInteger(CLASSNAME + '.' + RIGHT_INDENT);
		}
		return this.rightIndent;
	}

	private ImageIcon getBigExpandedIcon() {
		if (this.bigExpandedIcon == null) {
			// The config value is a resource path resolved through the shared class loader. The
			// icon is built once and reused.
			bigExpandedIcon = new ImageIcon(ClassLoaderSingleton.getInstance().getClassLoader()
					.getResource(NavtreeConfigurationLoader.getInstance().getString(CLASSNAME + '.' + EXPENDED_ICON_NAME)));
		}
		return this.bigExpandedIcon;
	}

	private ImageIcon getBigCollapsedIcon() {
		if (this.bigCollapsedIcon == null) {
			bigCollapsedIcon = new ImageIcon(ClassLoaderSingleton.getInstance().getClassLoader()
					.getResource(NavtreeConfigurationLoader.getInstance().getString(CLASSNAME + '.' + COLLAPSED_ICON_NAME)));
		}
		return this.bigCollapsedIcon;
	}

	private Icon getDefaultCollapsedIcon() {
		if (this.defaultCollapsedIcon == null) {
			// Read once, so a later look-and-feel change does not refresh the cached icon.
			defaultCollapsedIcon = UIManager.getLookAndFeelDefaults().getIcon("Tree.collapsedIcon");
		}
		return this.defaultCollapsedIcon;
	}

	private Icon getDefaultExpandedIcon() {
		if (this.defaultExpandedIcon == null) {
			defaultExpandedIcon = UIManager.getLookAndFeelDefaults().getIcon("Tree.expandedIcon");
		}
		return this.defaultExpandedIcon;
	}

	/**
	 * Expanding or collapsing may change the selection, and superclass exceptions are swallowed.
	 * When the old selection is not under the toggled path it is set again. A null old selection
	 * reaches setSelectionPath(null), which this class ignores.
	 */
	@Override
	protected void setExpandedState(final TreePath path, final boolean state) {
		// When expanding, the tree may invalid the selection path.
		final TreePath selectionPath = this.getSelectionPath();
		try {
			super.setExpandedState(path, state);
		} catch (Exception e) {
		}
		if (!path.isDescendant(selectionPath)) {
			this.setSelectionPath(selectionPath); // restore the selection path.
		}
	}
}
