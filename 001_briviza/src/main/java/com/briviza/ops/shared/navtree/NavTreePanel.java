/*
 * A panel that wraps a NavJTree in a scroll pane and puts a toolbar of navigation-mode radio
 * buttons below it, all bound to one facade given at construction. Construction stores the facade,
 * initializes the tree with it and hands the scroll pane to the facade, which NavJTree later uses
 * to reset horizontal scrolling. Mouse listeners, key listeners and renderer calls on the panel
 * are forwarded to the tree. close detaches the panel, closes the manager and the tree, and nulls
 * its references.
 */
package com.briviza.ops.shared.navtree;

import com.briviza.ops.shared.navtree.navigation.NavigationModeSelectorSwitcherManager;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreeCellRenderer;

class NavTreePanel extends JPanel {

	/** the navTree facade */
	private INavTreeFacade navTreeFacade;


	/**
	 * Construction method.
	 *
	 * @param navTreeFacade
	 *            the facade to use as Model
	 */
	public NavTreePanel(final INavTreeFacade navTreeFacade) {
		super();
		// The facade must be stored first, because initialize and the lazy getters read it.
		this.setNavTreeFacade(navTreeFacade);
		this.initialize();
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
		if (navTreeFacade == null) {
			throw new NullPointerException();
		}
		this.navTreeFacade = navTreeFacade;
	}

	/**
	 * this method initializes this
	 */
	private void initialize() {

		this.getNavJTree().initialize(this.getNavTreeFacade());
		this.setLayout(new BorderLayout());

		final JScrollPane scrollPane = new JScrollPane(this.getJTree());
		// NavJTree.propertyChange reads this scroll pane back from the facade to reset the
		// horizontal scroll bar after it selects a node.
		this.getNavTreeFacade().setInternalScrollPane(scrollPane);
		// remove useless key bindings
		final InputMap im = scrollPane.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Mapping to "none" keeps the scroll pane from handling page keys while the tree or one of
		// its children has focus.
		im.put(KeyStroke.getKeyStroke("PAGE_DOWN"), "none");
		im.put(KeyStroke.getKeyStroke("PAGE_UP"), "none");

		this.add(scrollPane, BorderLayout.CENTER);
		this.add(this.getJToolBar(), BorderLayout.SOUTH);

	}

	/**
	 * The tree, toolbar and manager are created lazily by their getters and cleared by close.
	 */
	private NavJTree jTree = null;

	private JToolBar jToolBar;

	private NavigationModeSelectorSwitcherManager manager;

	/**
	 * This method initializes jTree
	 *
	 */
	private NavJTree getNavJTree() {
		if (this.jTree == null) {
			this.jTree = new NavJTree();
		}
		return this.jTree;
	}

	public JTree getJTree() {
		return this.getNavJTree();
	}

	/**
	 * This method initializes jToolBar
	 *
	 * @return javax.swing.JToolBar
	 */
	private JToolBar getJToolBar() {
		if (this.jToolBar == null) {
			this.jToolBar = new JToolBar();
			this.jToolBar.setFloatable(false);
			this.jToolBar.setLayout(new FlowLayout(FlowLayout.CENTER));
			final NavigationModeSelectorSwitcherManager manager = this.getNavigationModeSelectorSwitcherManager();
			// One radio button is added per mode, in the order the manager returns the modes.
			final Iterator iterator = manager.getNavigationModes();
			while (iterator.hasNext()) {
				final int navigationMode = ((Integer) iterator.next()).intValue();
				this.jToolBar.add(manager.getRadioButton(navigationMode));
			}
		}
		return this.jToolBar;
	}

	private NavigationModeSelectorSwitcherManager getNavigationModeSelectorSwitcherManager() {
		if (this.manager == null) {
			// The manager shares the same facade and tree as the panel.
			this.manager = new NavigationModeSelectorSwitcherManager(this.getNavTreeFacade(), this.getJTree());
		}
		return this.manager;
	}

	public TreeCellRenderer getCellRenderer() {
		return this.getJTree().getCellRenderer();
	}

	public void setCellRenderer(final TreeCellRenderer renderer) {
		this.getJTree().setCellRenderer(renderer);
	}

	/**
	 * Listeners go to the tree rather than the panel, so they receive mouse events over the tree
	 * area. Removal is forwarded the same way.
	 */
	public synchronized void addMouseListener(final MouseListener listener) {
		this.getJTree().addMouseListener(listener);
	}

	public synchronized void removeMouseListener(final MouseListener listener) {
		this.getJTree().removeMouseListener(listener);
	}

	/**
	 * Enabling or disabling spreads to the toolbar, the tree, the manager and each mode button's
	 * action.
	 */
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		this.getJToolBar().setEnabled(enabled);
		this.getJTree().setEnabled(enabled);
		final NavigationModeSelectorSwitcherManager manager = this.getNavigationModeSelectorSwitcherManager();
		manager.setEnabled(enabled);
		final Iterator iterator = manager.getNavigationModes();
		while (iterator.hasNext()) {
			final int navigationMode = (Integer) iterator.next();
			manager.getRadioButton(navigationMode).getAction().setEnabled(enabled);
		}
	}

	public synchronized void addKeyListener(final KeyListener keyListener) {
		this.getJTree().addKeyListener(keyListener);
	}

	public void setTooltipVisible(boolean isToolTipVisible) {
		this.getNavJTree().setToolTipVisible(isToolTipVisible);
	}

	public void setNavigationModeToolbarVisible(boolean isVisible) {
		this.getJToolBar().setVisible(isVisible);

	}

	/**
	 * to close all
	 */
	public void close() {
		// Teardown order: remove the children, detach from any parent, close the manager, close
		// the tree so its tooltips are unregistered, then drop the references.
		this.removeAll();

		// in case the panel was added to a parent
		final Container parent = this.getParent();

		if (parent != null) {
			parent.remove(this);
		}
		if (this.manager != null) {
			this.manager.close();
			this.manager = null;
		}
		if (this.jTree != null) {
			this.jTree.close();
			this.jTree = null;
		}
		this.navTreeFacade = null;
		this.jToolBar = null;
	}
}
