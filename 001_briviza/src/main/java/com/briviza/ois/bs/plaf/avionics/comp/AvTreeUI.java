/*
 * A Metal-based Swing tree UI that lets a JTree be driven mostly by keyboard actions and mouse
 * motion while keeping the lead row, the focus traversal keys and the mouse pointer in step.
 * installUI saves the border, toggle click count and focus-traversal flag, swaps in its own border
 * and renderer, registers "avionics_*" actions and computes traversal keys; uninstallUI puts the
 * saved values back. Most navigation actions move the lead or selection, scroll, then call
 * updateFocusTraversalKeys and moveMouseOverFocusedPath. The mouse motion listener makes the lead
 * follow the pointer. All of them share the inherited tree, treeSelectionModel and lastSelectedRow
 * fields.
 */
package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTreeCellRenderer;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.AWTKeyStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalTreeUI;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AvTreeUI extends MetalTreeUI {

	/**
	 * Kept so uninstallListeners removes the same instance that installListeners added.
	 */
	private MouseMotionListener mouseMotionListener;
	/**
	 * Holds the tree's own toggle click count while this UI forces it to 1; uninstallUI writes it
	 * back.
	 */
	private int saveToggleClickCount = 2;
	private Border saveBorder = null;
	/**
	 * The tree's traversal-keys-enabled flag as found at install time, restored on uninstall.
	 */
	private boolean isFocusTraversalKeysEnabled = true;
	/**
	 * Shared fixed-step horizontal scroll actions, 10 pixels per call; the same two instances are
	 * put into the action map on every install.
	 */
	AvScrollAction scrollLeft = new AvScrollAction(SwingConstants.HORIZONTAL, -10);
	AvScrollAction scrollRight = new AvScrollAction(SwingConstants.HORIZONTAL, 10);

	/**
	 * Cached Class object, loaded by name on first construction and reused by later instances.
	 */
	static Class avTreeUIClass;

	public AvTreeUI() {
		super();
		// Passes the runtime class and the class loaded by name to
		// AvUtilities.testClassRedefinition.
		Class c = getClass();
		Class s = (avTreeUIClass == null) ? (avTreeUIClass = loadClass("com.briviza.ois.bs.plaf.avionics.comp."
				+ "AvTreeUI")) : avTreeUIClass;
		AvUtilities.testClassRedefinition(c, s);
	}

	public static ComponentUI createUI(JComponent c) {
		return new AvTreeUI();
	}

	public void installUI(JComponent c) {
		// Runs first so the inherited setup is complete before the border, toggle count and
		// actions are overridden.
		super.installUI(c);
		AvFocusManager.install(c);
		saveBorder = c.getBorder();
		c.setBorder(AvBorders.getBorder(AvionicsLookAndFeel.getCurrentTheme().getBorderColorEnabled3()));

		tree = (JTree) c;
		// Saved before being set to 1, so with this UI a single click counts as a toggle event in
		// selectPathForEvent.
		saveToggleClickCount = tree.getToggleClickCount();
		tree.setToggleClickCount(1);
		// installActionMap also runs from installKeyboardActions; ActionMap.put replaces entries,
		// so a second call only swaps in fresh action objects.
		installActionMap();
		isFocusTraversalKeysEnabled = tree.getFocusTraversalKeysEnabled();
		updateFocusTraversalKeys();

		// Compares exact class names, so subclasses of either default renderer and any other
		// custom renderer are left in place.
		if (tree.getCellRenderer() == null
				|| tree.getCellRenderer().getClass().getName().equals("javax.swing.tree.DefaultTreeCellRenderer")
				|| tree.getCellRenderer().getClass().getName()
						.equals("com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTreeCellRenderer")) {
			tree.setCellRenderer(new DefaultAvTreeCellRenderer());
		}
	}

	protected void installListeners() {
		super.installListeners();

		mouseMotionListener = createAvMouseMotionListener();
		if (mouseMotionListener != null) {
			tree.addMouseMotionListener(mouseMotionListener);
		}
	}

	/**
	 * Returns a new listener on each call; installListeners stores it so it can be removed later.
	 */
	private MouseMotionListener createAvMouseMotionListener() {
		return new AvMouseMotionListener();
	}

	public void uninstallUI(JComponent c) {
		// Everything that uses the tree field runs before super.uninstallUI; after it, the code
		// works on c and a local cast of c.
		AvUtilities.uninstallFocusKeys(c);
		uninstallActionMap();
		tree.setToggleClickCount(saveToggleClickCount);
		tree.setFocusTraversalKeysEnabled(isFocusTraversalKeysEnabled);
		super.uninstallUI(c);
		c.setBorder(saveBorder);
		AvFocusManager.uninstall(c);

		JTree tree = (JTree) c;
		// Only a renderer of exactly the avionics default class is cleared, so a renderer the
		// application set itself survives the UI change.
		if (tree.getCellRenderer().getClass().getName()
				.equals("com.briviza.ois.bs.plaf.avionics.rend.DefaultAvTreeCellRenderer")) {
			tree.setCellRenderer(null);
		}
	}

	protected void uninstallListeners() {
		super.uninstallListeners();
		tree.removeMouseMotionListener(mouseMotionListener);
	}

	public void paint(Graphics g, JComponent c) {
		super.paint(g, c);
	}

	/**
	 * Builds new forward and backward key sets from the four flags; an empty set means those keys
	 * no longer move focus out of the tree and reach its own key bindings instead. Up alone gives
	 * backward {Shift+Tab, Up}; left adds Left to that; down alone gives forward {Tab, Down};
	 * right adds Right.
	 */
	void updateFocusTraversalKeys(boolean allowLeft, boolean allowRight, boolean allowUp, boolean allowDown) {

		java.util.Set<AWTKeyStroke> forwardTraversalKeys = new HashSet<AWTKeyStroke>();
		java.util.Set<AWTKeyStroke> backwardTraversalKeys = new HashSet<AWTKeyStroke>();

		if (allowLeft || allowUp) {
			backwardTraversalKeys.add(AvUtilities.FOCUS_KEY_SHIFT_TAB);
			backwardTraversalKeys.add(AvUtilities.FOCUS_KEY_UP);
		}
		if (allowLeft) {
			backwardTraversalKeys.add(AvUtilities.FOCUS_KEY_LEFT);
		}
		if (allowRight || allowDown) {
			forwardTraversalKeys.add(AvUtilities.FOCUS_KEY_TAB);
			forwardTraversalKeys.add(AvUtilities.FOCUS_KEY_DOWN);
		}
		if (allowRight) {
			forwardTraversalKeys.add(AvUtilities.FOCUS_KEY_RIGHT);
		}

		tree.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardTraversalKeys);
		tree.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, backwardTraversalKeys);
	}

	/**
	 * Lets focus leave the tree only when the lead sits at the first or last visible row; for any
	 * middle row all flags stay false. Example with five rows: lead at row 4 and a leaf gives
	 * forward keys {Tab, Down, Right}; lead at row 2 gives two empty sets.
	 */
	void updateFocusTraversalKeys() {

		boolean allowLeft = false;
		boolean allowRight = false;
		boolean allowUp = false;
		boolean allowDown = false;

		int lastSelectedRow = tree.getLeadSelectionRow();
		int maxVisibleRow = getRowCount(tree) - 1;
		// On the last row an expanded non-leaf matches neither inner case and keeps all flags
		// false.
		if (lastSelectedRow == maxVisibleRow) {
			if (isLeaf(lastSelectedRow)) {
				allowLeft = false;
				allowRight = true;
				allowUp = false;
				allowDown = false;
			} else {
				if (!tree.isExpanded(lastSelectedRow)) {

					allowLeft = false;
					allowRight = false;
					allowUp = false;
					allowDown = true;

				}
			}
		}
		// Checked after the last-row case, so a lone row (row 0 is also the last) is decided here.
		if (lastSelectedRow == 0) {
			if (maxVisibleRow == 0) {
				// A lone non-leaf allows every direction except Right.
				if (!isLeaf(lastSelectedRow)) {
					allowLeft = true;
					allowRight = false;
					allowUp = true;
					allowDown = true;
				} else {
					// allow all
					allowLeft = true;
					allowRight = true;
					allowUp = true;
					allowDown = true;
				}
			} else {
				if (isLeaf(lastSelectedRow)) {
					allowLeft = true;
					allowRight = false;
					allowUp = false;
					allowDown = false;
				} else {
					// A collapsed first row lets focus leave backwards with Left, Up or Shift+Tab;
					// an expanded one only with Up or Shift+Tab.
					if (!tree.isExpanded(lastSelectedRow)) {
						allowLeft = true;
						allowRight = false;
						allowUp = false;
						allowDown = false;
					} else {
						allowLeft = false;
						allowRight = false;
						allowUp = true;
						allowDown = false;
					}
				}
			}
		}
		updateFocusTraversalKeys(allowLeft, allowRight, allowUp, allowDown);
	}

	/**
	 * Moves the mouse over the lead selection path, 5 pixels left of and above
	 * the lower right corner of the visible part of the path bounds.
	 */
	public void moveMouseOverFocusedPath() {
		TreePath lastPath = tree.getLeadSelectionPath();
		Rectangle r = tree.getPathBounds(lastPath);
		// getPathBounds gives null when there is no lead or it is hidden under a collapsed parent;
		// then the pointer is not moved.
		if (r == null) {
			return;
		}
		Point p = new Point();

		// Example: bounds at (20, 40), 100 by 18, visible rect 80 by 300 gives (20 + 80 - 5, 40 +
		// 18 - 5) = (95, 53) in tree coordinates before conversion to screen. For rows larger than
		// 5 pixels the point lies inside the lead's bounds.
		p.setLocation(r.x + java.lang.Math.min(tree.getVisibleRect().getWidth(), r.width) - 5, r.y
				+ java.lang.Math.min(tree.getVisibleRect().getHeight(), r.height) - 5);
		SwingUtilities.convertPointToScreen(p, tree);
		AvFocusManager.getCurrentRobot().mouseMove(p.x, p.y);
	}

	/**
	 * Moves only the lead, not the selection, then recomputes which keys may leave the tree.
	 */
	public void setFocusedPath(TreePath path) {
		tree.setLeadSelectionPath(path);
		updateFocusTraversalKeys();
	}

	public TreePath getFocusedPath() {
		return tree.getLeadSelectionPath();
	}

	public TreePath getPathForRow(int position) {
		return tree.getPathForRow(position);
	}

	/**
	 * Selects the inclusive row range between anchor and lead in either order. Example: anchor row
	 * 5, lead row 2 gives rows 2 to 5 selected, anchor still row 5 and lead row 2. With no anchor
	 * only the lead row is selected.
	 */
	private void extendSelection(TreePath leadPath) {
		TreePath anchorPath = tree.getAnchorSelectionPath();
		int anchorIndex = (anchorPath == null) ? -1 : getRowForPath(tree, anchorPath);
		int leadIndex = getRowForPath(tree, leadPath);

		if (anchorIndex == -1) {
			tree.setSelectionRow(leadIndex);
		}
		// Otherwise we select from anchorIndex to leadIndex.
		else {
			if (anchorIndex < leadIndex) {
				tree.setSelectionInterval(anchorIndex, leadIndex);
			} else {
				tree.setSelectionInterval(leadIndex, anchorIndex);
			}
			// Setting an interval can move the anchor and lead, so both are put back afterwards.
			tree.setAnchorSelectionPath(anchorPath);
			tree.setLeadSelectionPath(leadPath);
		}
	}

	protected void installKeyboardActions() {
		super.installKeyboardActions();
		installActionMap();
	}

	/**
	 * Names passed to the action constructors are not stored by any of them; behaviour comes only
	 * from direction and the two flags. "ChangeLead" entries pass changeSelection false and move
	 * only the lead; "ExtendSelection" entries pass addToSelection true.
	 */
	private void installActionMap() {
		ActionMap actionMap = tree.getActionMap();

		actionMap.put("avionics_selectChildChangeLead", new AvTreeTraverseAction(1));
		actionMap.put("avionics_selectChild", new AvTreeTraverseAction(1));
		actionMap.put("avionics_selectParentChangeLead", new AvTreeTraverseAction(-1));
		actionMap.put("avionics_selectParent", new AvTreeTraverseAction(-1));
		actionMap.put("avionics_toggleSelectionPreserveAnchor", new AvTreeAddSelectionAction());
		actionMap.put("avionics_toggleSelection", new AvTreeAddSelectionAction());
		actionMap.put("avionics_selectPrevious", new AvTreeIncrementAction(-1, "avionics_selectPrevious"));
		actionMap.put("avionics_selectPreviousChangeLead",
				new AvTreeIncrementAction(-1, "avionics_selectPreviousLead", false, false));
		actionMap.put("avionics_selectPreviousExtendSelection", new AvTreeIncrementAction(-1,
				"avionics_selectPreviousExtendSelection", true));
		actionMap.put("avionics_selectNext", new AvTreeIncrementAction(1, "avionics_selectNext"));
		actionMap.put("avionics_selectNextChangeLead",
				new AvTreeIncrementAction(1, "avionics_selectNextLead", false, false));
		actionMap.put("avionics_selectNextExtendSelection", new AvTreeIncrementAction(1,
				"avionics_selectNextExtendSelection", true));
		actionMap.put("avionics_scrollUpChangeSelection",
				new AvTreePageAction(-1, "avionics_scrollUpChangeSelection"));
		actionMap.put("avionics_scrollUpChangeLead", new AvTreePageAction(-1, "avionics_scrollUpChangeLead", false,
				false));
		actionMap.put("avionics_scrollUpExtendSelection", new AvTreePageAction(-1,
				"avionics_scrollUpExtendSelection", true, true));
		actionMap.put("avionics_scrollDownChangeSelection", new AvTreePageAction(1,
				"avionics_scrollDownChangeSelection"));
		actionMap.put("avionics_scrollDownExtendSelection", new AvTreePageAction(1,
				"avionics_scrollDownExtendSelection", true, true));
		actionMap
				.put("avionics_scrollDownChangeLead", new AvTreePageAction(1, "avionics_scrollDownChangeLead", false,
						false));
		actionMap.put("avionics_selectFirst", new AvTreeHomeAction(-1, "avionics_selectFirst"));
		actionMap.put("avionics_selectFirstChangeLead", new AvTreeHomeAction(-1, "avionics_selectFirst", false, false));
		actionMap.put("avionics_selectFirstExtendSelection", new AvTreeHomeAction(-1,
				"avionics_selectFirstExtendSelection", true, true));
		actionMap.put("avionics_selectLast", new AvTreeHomeAction(1, "avionics_selectLast"));
		actionMap.put("avionics_selectLastChangeLead", new AvTreeHomeAction(1, "avionics_selectLast", false, false));
		actionMap.put("avionics_selectLastExtendSelection", new AvTreeHomeAction(1,
				"avionics_selectLastExtendSelection", true, true));

		actionMap.put("avionics_toggle", new AvTreeToggleAction("avionics_toggle"));

		actionMap.put("avionics_scrollLeft", scrollLeft);
		actionMap.put("avionics_scrollLeftExtendSelection", new AvTreeScrollLRAction(-1,
				"avionics_scrollLeftExtendSelection", true, true));
		actionMap.put("avionics_scrollRight", scrollRight);
		actionMap.put("avionics_scrollRightExtendSelection", new AvTreeScrollLRAction(1,
				"avionics_scrollRightExtendSelection", true, true));
		actionMap.put("avionics_scrollRightChangeLead", new AvTreeScrollLRAction(1,
				"avionics_scrollRightChangeLead", false, false));
		actionMap.put("avionics_scrollLeftChangeLead", new AvTreeScrollLRAction(-1,
				"avionics_scrollLeftChangeLead", false, false));
	}

	/**
	 * Removes every key installActionMap puts, so the two lists must be kept in step.
	 */
	private void uninstallActionMap() {
		ActionMap actionMap = tree.getActionMap();

		actionMap.remove("avionics_selectChildChangeLead");
		actionMap.remove("avionics_selectChild");
		actionMap.remove("avionics_selectParentChangeLead");
		actionMap.remove("avionics_selectParent");
		actionMap.remove("avionics_toggleSelectionPreserveAnchor");
		actionMap.remove("avionics_toggleSelection");
		actionMap.remove("avionics_selectPrevious");
		actionMap.remove("avionics_selectPreviousChangeLead");
		actionMap.remove("avionics_selectPreviousExtendSelection");
		actionMap.remove("avionics_selectNext");
		actionMap.remove("avionics_selectNextChangeLead");
		actionMap.remove("avionics_selectNextExtendSelection");
		actionMap.remove("avionics_scrollUpChangeSelection");
		actionMap.remove("avionics_scrollUpChangeLead");
		actionMap.remove("avionics_scrollUpExtendSelection");
		actionMap.remove("avionics_scrollDownChangeSelection");
		actionMap.remove("avionics_scrollDownExtendSelection");
		actionMap.remove("avionics_scrollDownChangeLead");
		actionMap.remove("avionics_selectFirst");
		actionMap.remove("avionics_selectFirstChangeLead");
		actionMap.remove("avionics_selectFirstExtendSelection");
		actionMap.remove("avionics_selectLast");
		actionMap.remove("avionics_selectLastChangeLead");
		actionMap.remove("avionics_selectLastExtendSelection");

		actionMap.remove("avionics_toggle");

		actionMap.remove("avionics_scrollLeft");
		actionMap.remove("avionics_scrollLeftExtendSelection");
		actionMap.remove("avionics_scrollRight");
		actionMap.remove("avionics_scrollRightExtendSelection");
		actionMap.remove("avionics_scrollRightChangeLead");
		actionMap.remove("avionics_scrollLeftChangeLead");
	}

	/**
	 * Ctrl-style clicks toggle one path, Shift-style clicks select from the anchor to the clicked
	 * row, and a plain left click selects the path or deselects it if already selected. Other
	 * buttons without modifiers change nothing.
	 */
	protected void selectPathForEvent(TreePath path, MouseEvent event) {
		if (isToggleSelectionEvent(event)) {
			// Ctrl is down, a path is either added or removed
			if (tree.isPathSelected(path)) {
				tree.removeSelectionPath(path);
			} else {
				tree.addSelectionPath(path);
			}
			// Set the last selected row manually
			lastSelectedRow = getRowForPath(tree, path);
			// Update the anchor and lead
			tree.setAnchorSelectionPath(path);
			tree.setLeadSelectionPath(path);
		} else if (isMultiSelectEvent(event)) {
			TreePath anchorPath = tree.getAnchorSelectionPath();
			int anchorIndex = (anchorPath == null) ? -1 : getRowForPath(tree, anchorPath);

			// With no anchor, or in single-selection mode, a Shift click falls back to selecting
			// just the clicked path.
			if (anchorIndex != -1
					&& tree.getSelectionModel().getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION) {
				int leadIndex = getRowForPath(tree, path);

				TreePath leadPath = path;
				if (leadIndex < anchorIndex) {
					tree.setSelectionInterval(leadIndex, anchorIndex);
				} else {
					tree.setSelectionInterval(anchorIndex, leadIndex);
				}
				// Manually set the last selected row
				lastSelectedRow = leadIndex;
				tree.setAnchorSelectionPath(anchorPath);
				tree.setLeadSelectionPath(leadPath);
			} else {
				tree.setSelectionPath(path);
			}
		} else if (SwingUtilities.isLeftMouseButton(event)) {
			// A click selects the path, or deselects it if it is
			// already selected.
			if (!tree.isPathSelected(path)) {
				tree.setSelectionPath(path);
			} else {
				tree.removeSelectionPath(path);
			}
			// The toggle click count is 1 while this UI is installed, so a single left click also
			// expands or collapses a non-leaf path.
			if (isToggleEvent(event)) {
				toggleExpandState(path);
			}
			// Update the lead
			tree.setLeadSelectionPath(path);
			// Always repaint in case something in the tree has changed
			tree.repaint();
		}
	}

	/**
	 * Turns a missing class into a NoClassDefFoundError that carries the ClassNotFoundException as
	 * its cause.
	 */
	static Class loadClass(String pClassName) {
		try {
			return Class.forName(pClassName);
		} catch (ClassNotFoundException cnfe) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
		}
	}

	/**
	 * Right/child (+1) and left/parent (-1) navigation that first expands or collapses the lead
	 * and only moves when there is nothing to toggle.
	 */
	public class AvTreeTraverseAction extends AbstractAction {

		/** Selection direction */
		protected int direction;

		/**
		 * Constructs an TreeTraverseAction that changes the selection based on
		 * the receipient being told to selectChild or selectParent.
		 */
		public AvTreeTraverseAction(int direction) {
			this.direction = direction;
		}

		/**
		 * Expands or collapses the lead row, or moves the lead in the
		 * appropriate direction.
		 */
		public void actionPerformed(ActionEvent e) {
			int min = 0;

			int max = (tree != null) ? getRowCount(tree) : 0;
			if (tree != null && max > 0) {
				// Find out the current leadIndex
				int lIndex = tree.getLeadSelectionRow();
				int newIndex;

				if (lIndex == -1) {
					newIndex = min;
				} else {
					// Clamped to the last row. For direction -1 on row 0 this gives -1, which
					// doubles as the no-move marker below.
					newIndex = Math.min(lIndex + direction, max - 1);

					// If new selected index is greater than current selected index
					if (direction == 1) {
						// A collapsed non-leaf is expanded in place and the lead stays put; a leaf
						// or an already expanded node moves the lead one row down.
						if (!isLeaf(lIndex) && !tree.isExpanded(lIndex)) {
							toggleExpandState(getPathForRow(tree, lIndex));
							newIndex = -1;
						}
					} else // direction == -1 because can't be both 1 and -1
					{
						// An expanded non-leaf is collapsed in place; otherwise the lead moves to
						// the previous visible row unless it is a top-level path.
						if (!isLeaf(lIndex) && tree.isExpanded(lIndex)) {
							toggleExpandState(getPathForRow(tree, lIndex));
							newIndex = -1;
						} else {
							TreePath path = getPathForRow(tree, lIndex);
							if (path == null || path.getPathCount() <= 1) {
								newIndex = -1;
							}
						}
					}
				}

				if (newIndex != -1) {
					// Change the lead selection to the now current row,
					// don't change the anchor index.
					tree.setLeadSelectionPath(getPathForRow(tree, newIndex));

					// Make sure the new path is viewable
					ensureRowsAreVisible(newIndex, newIndex);
				}
				// Runs even when the lead did not move, because expanding or collapsing changes
				// the row count the traversal keys depend on.
				updateFocusTraversalKeys();
				moveMouseOverFocusedPath();
			}
		}

		public boolean isEnabled() {
			return (tree != null) && tree.isEnabled();
		}
	}

	/**
	 * Moves the lead or selection one row up (-1) or down (+1), optionally extending from the
	 * anchor.
	 */
	public class AvTreeIncrementAction extends AbstractAction {
		/** Selection direction */
		protected int direction;
		private boolean addToSelection;
		private boolean changeSelection;

		/**
		 * Constructs an TreeIncrementAction that changes the selection to the
		 * next row in the given direction.
		 */
		public AvTreeIncrementAction(int direction, String name) {
			this(direction, name, false);
		}

		/**
		 * The three-argument form always changes the selection; only the private four-argument
		 * form can move just the lead.
		 */
		public AvTreeIncrementAction(int direction, String name, boolean addToSelection) {
			this(direction, name, addToSelection, true);
		}

		private AvTreeIncrementAction(int direction, String name, boolean addToSelection, boolean changeSelection) {
			this.direction = direction;
			this.addToSelection = addToSelection;
			this.changeSelection = changeSelection;
		}

		/**
		 * Moves from the lead row one row in the appropriate direction. If
		 * there is no lead row, the first row is used when
		 * <code>direction</code> is 1, otherwise the last row.
		 */
		public void actionPerformed(ActionEvent e) {
			int candidateIndex;

			int min = 0;
			int max = (tree != null) ? getRowCount(tree) : 0;

			if (tree != null && treeSelectionModel != null && max > 0) {
				boolean moveUpOrLeft = direction != 1;
				int leadIndex = tree.getLeadSelectionRow();

				if (leadIndex == -1) {
					// With no lead, moving up starts at the last row and moving down at the first.
					candidateIndex = (moveUpOrLeft) ? (max - 1) : (min);
				} else {
					// Clamped to the row range. Example: 10 rows, lead 9, direction 1 gives min(9,
					// max(0, 10)) = 9, so the lead stays on the last row.
					candidateIndex = Math.min(max - 1, Math.max(min, leadIndex + direction));
				}

				// In single-selection mode an extend request falls back to selecting only the
				// candidate row.
				if (addToSelection && treeSelectionModel.getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION) {
					// Extend the selection from the anchor to candidateIndex
					// (inclusive)
					extendSelection(getPathForRow(tree, candidateIndex));
				} else {
					if (changeSelection) {
						tree.setSelectionInterval(candidateIndex, candidateIndex);
					} else {
						tree.setLeadSelectionPath(getPathForRow(tree, candidateIndex));
					}
				}
				// It might be confusing if the selection is not visible under
				// the lead, so
				// scroll the tree so that the lead selection is visible in the
				// view port
				ensureRowsAreVisible(candidateIndex, candidateIndex);
				// Kept in step with the keyboard move because the selection calls do not update
				// it.
				lastSelectedRow = candidateIndex;
				updateFocusTraversalKeys();
				moveMouseOverFocusedPath();

			}

		}

		public boolean isEnabled() {
			return (tree != null) && tree.isEnabled();
		}
	}

	/**
	 * Moves the lead or selection one page up or down and scrolls the tree
	 * accordingly.
	 */
	public class AvTreePageAction extends AbstractAction {
		/** Selection direction */
		protected int direction;
		private boolean addToSelection;
		private boolean changeSelection;

		/**
		 * Constructs an TreePageAction that changes the selection based on the
		 * number of visible rows and the direction.
		 */
		public AvTreePageAction(int direction, String name) {
			// The public form never extends and always changes the selection.
			this(direction, name, false, true);
		}

		private AvTreePageAction(int direction, String name, boolean addToSelection, boolean changeSelection) {
			this.direction = direction;
			this.addToSelection = addToSelection;
			this.changeSelection = changeSelection;
		}

		public void actionPerformed(ActionEvent e) {
			int min = 0;

			int max = getRowCount(tree);

			// max is read before this check; actions only act on a tree that has rows.
			if (tree != null && max > 0 && treeSelectionModel != null) {
				Dimension size = tree.getSize();
				TreePath lastPath = tree.getLeadSelectionPath();
				TreePath newPath = null;
				Rectangle visRect = tree.getVisibleRect();
				Rectangle newRect = null;

				if (direction == -1) {
					// Paging up first targets the row at the top of the view; only if that is
					// already the lead does it look one view height higher, clamped to 0.
					newPath = getClosestPathForLocation(tree, visRect.x, visRect.y);
					if (newPath.equals(lastPath)) {
						// Scroll up a page worth of + selected path
						visRect.y = Math.max(0, visRect.y - visRect.height);
						newPath = tree.getClosestPathForLocation(visRect.x, visRect.y);
					}
				} else {
					// Paging down targets the row at the bottom edge of the view, clamped to the
					// tree height, and jumps another page when that row is already the lead.
					visRect.y = Math.min(size.height, visRect.y + visRect.height - 1);
					newPath = tree.getClosestPathForLocation(visRect.x, visRect.y);

					if (newPath.equals(lastPath)) {
						// Scroll down a page worth of - selected path
						visRect.y = Math.min(size.height, visRect.y + visRect.height - 1);
						newPath = tree.getClosestPathForLocation(visRect.x, visRect.y);
					}
				}

				newRect = getPathBounds(tree, newPath);
				newRect.x = visRect.x;
				newRect.width = visRect.width;
				if (direction == -1) {
					newRect.height = visRect.height;
				} else {
					// Bottom-aligns the scroll target on the new row. Example: view height 200,
					// row at y 380 with height 20 gives y = 380 - 180 = 200, so the rectangle
					// spans 200 to 400 and the row ends at the bottom of the view.
					newRect.y -= (visRect.height - newRect.height);
					newRect.height = visRect.height;
				}

				if (addToSelection) {
					extendSelection(newPath);
				} else {
					if (changeSelection) {
						tree.setSelectionPath(newPath);
					} else {
						tree.setLeadSelectionPath(newPath);
					}
				}
				tree.scrollRectToVisible(newRect);
				updateFocusTraversalKeys();
				moveMouseOverFocusedPath();
			}
		}

		public boolean isEnabled() {
			return (tree != null) && tree.isEnabled();
		}
	}

	/**
	 * Moves the lead or selection to the first or last row and forces it to
	 * be visible.
	 */
	public class AvTreeHomeAction extends AbstractAction {
		/** Selection direction */
		protected int direction;
		private boolean addToSelection;
		private boolean changeSelection;

		/**
		 * Constructs an HomeAction that moves to the first row if
		 * <code>direction</code> is -1, otherwise to the last row.
		 */
		public AvTreeHomeAction(int direction, String name) {
			this(direction, name, false, true);
		}

		private AvTreeHomeAction(int direction, String name, boolean addToSelection, boolean changeSelection) {
			this.direction = direction;
			this.changeSelection = changeSelection;
			this.addToSelection = addToSelection;
		}

		public void actionPerformed(ActionEvent e) {
			int index;

			int max = getRowCount(tree);

			if (tree != null && max > 0) {
				if (direction == -1) {
					index = 0;
					// Scrolls before touching the selection, so the target row is visible
					// whichever branch runs.
					ensureRowsAreVisible(index, index);
					if (addToSelection) {
						TreePath anchorPath = tree.getAnchorSelectionPath();
						int anchorIndex = (anchorPath == null) ? -1 : getRowForPath(tree, anchorPath);

						if (anchorIndex == -1) {
							tree.setSelectionInterval(0, 0);
						} else {
							// Example: anchor row 6 selects rows 0 to 6, then restores anchor row
							// 6 and puts the lead on row 0.
							tree.setSelectionInterval(0, anchorIndex);
							tree.setAnchorSelectionPath(anchorPath);
							// Update the new path to the current lead path
							tree.setLeadSelectionPath(getPathForRow(tree, 0));
						}
					} else {
						if (changeSelection) {
							tree.setSelectionInterval(0, 0);
						} else {
							// Update the lead to the first selection
							tree.setLeadSelectionPath(getPathForRow(tree, 0));
						}
					}
				} else {
					// For the last row; with 12 rows, index is 11 and extending from anchor row 4
					// selects rows 4 to 11.
					index = max - 1;
					ensureRowsAreVisible(index, index);
					if (addToSelection) {
						TreePath anchorPath = tree.getAnchorSelectionPath();
						int anchorIndex = (anchorPath == null) ? -1 : getRowForPath(tree, anchorPath);

						if (anchorIndex == -1) {
							tree.setSelectionInterval(index, index);
						} else {
							tree.setSelectionInterval(anchorIndex, index);
							tree.setAnchorSelectionPath(anchorPath);
							// Update the new path to the current lead path
							tree.setLeadSelectionPath(getPathForRow(tree, index));
						}
					} else {
						if (changeSelection) {
							tree.setSelectionInterval(index, index);
						} else {
							// Update the lead to the last selection
							tree.setLeadSelectionPath(getPathForRow(tree, index));
						}
					}
				}
				updateFocusTraversalKeys();
				moveMouseOverFocusedPath();
			}
		}

		public boolean isEnabled() {
			return (tree != null) && tree.isEnabled();
		}
	}

	/* *******************************************************************************
	 * * MouseMotionListener that moves the lead selection under the mouse *
	 ********************************************************************************/
	public class AvMouseMotionListener implements MouseMotionListener {

		public void mouseDragged(MouseEvent e) {
			// Nothing to do here
		}

		/**
		 * Casts the tree's UI to this class, so it relies on this UI being installed. It moves
		 * only the lead and does not call moveMouseOverFocusedPath, so the pointer stays where the
		 * user put it.
		 */
		public void mouseMoved(MouseEvent e) {
			JTree tree = (JTree) e.getComponent();
			AvTreeUI ui = (AvTreeUI) tree.getUI();
			// Uses the closest path, so a pointer below the last row still sets the lead to the
			// last row.
			tree.setLeadSelectionPath(ui.getClosestPathForLocation(tree, e.getX(), e.getY()));
			ui.updateFocusTraversalKeys();
		}
	}

	private class AvTreeAddSelectionAction extends AbstractAction {
		/**
		 * Constructs an AddSelectionAction that changes the selection based on
		 * the current selection being toggled.
		 */
		public AvTreeAddSelectionAction() {
		}

		/**
		 * Toggles the selection of the lead row and the expansion of a
		 * non-leaf lead row.
		 */
		public void actionPerformed(ActionEvent e) {

			// Find out the current leadIndex
			int index;

			int max = getRowCount(tree);
			if (tree != null && max > 0) {
				int lIndex = tree.getLeadSelectionRow();

				TreePath anchorPath = tree.getAnchorSelectionPath();
				TreePath leadPath = tree.getLeadSelectionPath();

				// With no lead the first row is toggled.
				index = (lIndex == -1) ? 0 : lIndex;

				// Invert the selection
				if (tree.isRowSelected(index)) {
					// Removing a row can move the lead, so the lead saved above is put back.
					tree.removeSelectionRow(index);
					tree.setLeadSelectionPath(leadPath);
				} else {
					// Selecting replaces the whole selection with this one row rather than adding
					// to it.
					tree.setSelectionRow(index);
				}

				tree.setAnchorSelectionPath(anchorPath);
				// A non-leaf row also has its expansion toggled, alongside the selection change.
				if (!isLeaf(index)) {
					toggleExpandState(getPathForRow(tree, index));
				}
			}
			// Outside the guard, so it runs even on an empty tree. This action does not move the
			// mouse.
			updateFocusTraversalKeys();
		}

		public boolean isEnabled() {
			return (tree != null) && tree.isEnabled();
		}
	}

	public class AvTreeToggleAction extends AbstractAction {
		/**
		 * The name argument is ignored.
		 */
		public AvTreeToggleAction(String name) {

		}

		public void actionPerformed(ActionEvent e) {
			if (tree != null) {
				int lIndex = tree.getLeadSelectionRow();
				if (lIndex != -1 && !isLeaf(lIndex)) {
					// Anchor and lead are saved and restored around the toggle so the expansion
					// change cannot move them.
					TreePath anchorPath = tree.getAnchorSelectionPath();
					TreePath leadPath = tree.getLeadSelectionPath();

					// Invert the expansion
					toggleExpandState(getPathForRow(tree, lIndex));

					tree.setAnchorSelectionPath(anchorPath);
					tree.setLeadSelectionPath(leadPath);
				}
				updateFocusTraversalKeys();
				moveMouseOverFocusedPath();
			}
		}

		public boolean isEnabled() {
			return (tree != null) && tree.isEnabled();
		}
	}

	/**
	 * Pages the view one visible width left or right and moves the lead or selection to a row at
	 * the view's edge.
	 */
	private class AvTreeScrollLRAction extends AbstractAction {
		/** Selection direction */
		protected int direction;
		private boolean addToSelection;
		private boolean changeSelection;

		/**
		 * Constructs an action that scrolls the tree one page to the left or
		 * right and moves the lead or selection along.
		 */
		AvTreeScrollLRAction(int direction, String name, boolean addToSelection, boolean changeSelection) {
			this.direction = direction;
			this.addToSelection = addToSelection;
			this.changeSelection = changeSelection;
		}

		/**
		 * Scrolls the visible rectangle one page width in the appropriate
		 * direction and moves the lead or selection to the path closest to
		 * the upper left (left) or lower left (right) corner.
		 */
		public void actionPerformed(ActionEvent e) {

			int max = tree != null ? getRowCount(tree) : 0;

			if (tree != null && max > 0 && treeSelectionModel != null) {

				TreePath newPath = null;
				Rectangle visRect = tree.getVisibleRect();

				if (direction == -1) {
					// Moving left picks the row at the top-left of the current view before
					// shifting it.
					newPath = getClosestPathForLocation(tree, visRect.x, visRect.y);
					visRect.x = Math.max(0, visRect.x - visRect.width);
				} else {
					// Shifts right by one view width, clamped so the view never passes the tree's
					// right edge. Example: tree width 500, view width 200 at x 250 gives min(300,
					// 250 + 200) = 300.
					visRect.x = Math.min(Math.max(0, tree.getWidth() - visRect.width), visRect.x + visRect.width);
					// Moving right picks the row at the bottom-left of the shifted view.
					newPath = getClosestPathForLocation(tree, visRect.x, visRect.y + visRect.height);
				}

				tree.scrollRectToVisible(visRect);
				if (addToSelection) {
					extendSelection(newPath);
				} else {
					if (changeSelection) {
						tree.setSelectionPath(newPath);
					} else {
						tree.setLeadSelectionPath(newPath);
					}
				}
				updateFocusTraversalKeys();
				moveMouseOverFocusedPath();
			}
		}

		public boolean isEnabled() {
			return (tree != null) && tree.isEnabled();
		}
	}

	/**
	 * Static, so it has no tree field; it takes the tree from the event source and casts it to
	 * JTree with an AvTreeUI.
	 */
	private static class AvScrollAction extends AbstractAction {
		private int direction;
		private int amount;

		public AvScrollAction(int direction, int amount) {
			this.direction = direction;
			this.amount = amount;
		}

		public void actionPerformed(ActionEvent e) {
			JComponent component = (JComponent) e.getSource();
			Rectangle rect = component.getVisibleRect();
			Dimension size = component.getSize();
			// Example for the horizontal case: x 0 with amount -10 gives -10, clamped up to 0; the
			// upper clamp keeps the view inside the component width.
			if (direction == SwingConstants.HORIZONTAL) {
				rect.x += amount;
				rect.x = Math.max(0, rect.x);
				rect.x = Math.min(Math.max(0, size.width - rect.width), rect.x);
			} else {
				rect.y += amount;
				rect.y = Math.max(0, rect.y);
				rect.y = Math.min(Math.max(0, size.width - rect.height), rect.y);
			}
			component.scrollRectToVisible(rect);

			AvTreeUI ui = (AvTreeUI) ((JTree) component).getUI();
			// Scrolling changes which row lies under the view, so the traversal keys and pointer
			// are refreshed like the other actions do.
			ui.updateFocusTraversalKeys();
			ui.moveMouseOverFocusedPath();
		}
	}
}
