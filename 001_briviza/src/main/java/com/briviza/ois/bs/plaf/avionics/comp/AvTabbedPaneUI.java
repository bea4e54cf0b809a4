/*
 * Paints and lays out a tabbed pane for the avionics look and feel, and keeps a keyboard focus on
 * one tab that can differ from the selected tab. installUI registers three shared static actions
 * in the pane's action map. The increment actions move indexFocused to the next enabled tab, move
 * the mouse pointer onto it through the focus manager's robot, and recompute which traversal keys
 * the pane accepts; the open action selects the focused tab. The tab border painters draw thick
 * borders with cut corners, colored from the focused index, the selection and the enabled state.
 * The nested layout places tabs in runs with a four-pixel gap between neighbours.
 */
package com.briviza.ois.bs.plaf.avionics.comp;

import com.briviza.ois.bs.plaf.avionics.AvTheme;
import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ois.bs.plaf.avionics.feel.AvFocusManager;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Color;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.metal.MetalTabbedPaneUI;
import javax.swing.text.View;

public class AvTabbedPaneUI extends MetalTabbedPaneUI {

	/**
	 * Index of the tab holding keyboard focus, or -1 while no tab has it. It is set by
	 * navigateSelectedTab and the increment action, and it is read by the painters,
	 * updateFocusTraversalKeys and the open action.
	 */
	private int indexFocused = -1;
	/**
	 * Captured from the current focus manager when the UI is built, so updateFocusTraversalKeys
	 * can restore the default forward keys after it has replaced them with an empty set.
	 */
	private final Set defaultForwardKeys = DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager()
			.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
	private final Set defaultBackwardKeys = DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager()
			.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
	/**
	 * The three actions are static and shared by every pane. Each one finds its UI through the
	 * event source's getUI, which is only valid while that UI is an AvTabbedPaneUI.
	 */
	static TabbedPaneOpenAction selectPage = new TabbedPaneOpenAction();
	static TabbedPaneFocusIncrement navigateNext = new TabbedPaneFocusIncrement(1);
	static TabbedPaneFocusIncrement navigatePrevious = new TabbedPaneFocusIncrement(-1);
	/**
	 * Caches the class object resolved by class$ so the name lookup runs only on the first
	 * construction.
	 */
	static Class avTabbedPaneUIClass;

	public AvTabbedPaneUI() {
		// Passes both the runtime class and the class object for this exact name, resolved once
		// and then reused from avTabbedPaneUIClass.
		AvUtilities.testClassRedefinition(getClass(),
				avTabbedPaneUIClass == null ? (avTabbedPaneUIClass = (class$("com.briviza.ois.bs.plaf.avionics.comp.AvTabbedPaneUI")))
						: avTabbedPaneUIClass);
	}

	public static ComponentUI createUI(JComponent jcomponent) {
		return new AvTabbedPaneUI();
	}

	public void installUI(JComponent jcomponent) {
		// super.installUI assigns tabPane, so it has to run before installActionMap, which reads
		// tabPane.
		super.installUI(jcomponent);
		AvFocusManager.install(jcomponent);
		installActionMap();
	}

	protected void installListeners() {
		super.installListeners();
	}

	public void uninstallUI(JComponent jcomponent) {
		// Focus keys and action map entries are removed before super.uninstallUI, because the
		// Basic UI clears tabPane there and uninstallActionMap still needs it.
		AvUtilities.uninstallFocusKeys(jcomponent);
		uninstallActionMap();
		super.uninstallUI(jcomponent);
		AvFocusManager.uninstall(jcomponent);
	}

	protected void uninstallListeners() {
		super.uninstallListeners();
	}

	private void installActionMap() {
		ActionMap actionmap = tabPane.getActionMap();
		// Only the action map entries are registered here; the key strokes that trigger these
		// names are bound elsewhere.
		actionmap.put("avionics_selectPage", selectPage);
		actionmap.put("avionics_navigateNext", navigateNext);
		actionmap.put("avionics_navigatePrevious", navigatePrevious);
	}

	private void uninstallActionMap() {
		ActionMap actionmap = tabPane.getActionMap();
		actionmap.remove("avionics_selectPage");
		actionmap.remove("avionics_navigateNext");
		actionmap.remove("avionics_navigatePrevious");
	}

	public void paint(Graphics g, JComponent jcomponent) {
		super.paint(g, jcomponent);
	}

	protected void paintText(Graphics g, int tabPlacement, Font font, FontMetrics metrics, int tabIndex, String title, Rectangle textRect,
			boolean isSelected) {
		Color c;
		View view;
		int indexMnemonic;

		g.setFont(font);
		// A tab whose title has a text view is painted through that view, with a plain Dialog font
		// of size 5 set on the graphics first. Other titles are drawn as a string with the
		// mnemonic character underlined.
		if ((view = getTextViewForTab(tabIndex)) != null) {
			g.setFont(new FontUIResource(new FontUIResource("Dialog", Font.PLAIN, 5)));
			view.paint(g, textRect);
		} else {
			// The pane and the tab must both be enabled for the tab's own foreground to be used;
			// otherwise the theme's disabled text color applies.
			if (tabPane.isEnabled() && tabPane.isEnabledAt(tabIndex))
				g.setColor(tabPane.getForegroundAt(tabIndex));
			else
				g.setColor(AvionicsLookAndFeel.getCurrentTheme().getDisabledTextColor());
			indexMnemonic = tabPane.getDisplayedMnemonicIndexAt(tabIndex);
			// The text is positioned on its baseline, so the ascent is added to the top of
			// textRect.
			BasicGraphicsUtils.drawStringUnderlineCharAt(g, title, indexMnemonic, textRect.x, textRect.y + metrics.getAscent());
		}
	}

	/**
	 * After the translate, drawing is in tab-local coordinates. right and bottom are replaced by
	 * width-1 and height-1, so an 80x20 tab gives right=79 and bottom=19. The border is three
	 * pixels thick with cut top corners.
	 */
	protected void paintTopTabBorder(int tabIndex, Graphics g, int x, int y, int w, int h, int right, int bottom, boolean isSelected) {
		int run = getRunForTab(tabPane.getTabCount(), tabIndex);
		int currLastTab = lastTabInRun(tabPane.getTabCount(), run);
		int prevLastTab = tabRuns[run];
		boolean leftAlign = AvUtilities.isLeftToRight(tabPane);
		bottom = h - 1;
		right = w - 1;

		Color downColor = null;
		AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();
		// Before the border is drawn, the corner between this tab and the run behind it is filled
		// with that run's color: the left corner when left to right, the right corner otherwise.
		if (shouldFillGap(run, tabIndex, x, y)) {
			g.translate(x, y);
			if (leftAlign) {
				g.setColor(getColorForGap(run, x, y + 1));
				g.fillRect(1, 0, 5, 3);
				g.fillRect(1, 3, 2, 2);
			} else {
				g.setColor(getColorForGap(run, (x + w) - 1, y + 1));
				g.fillRect(right - 5, 0, 5, 3);
				g.fillRect(right - 2, 3, 2, 2);
			}
			g.translate(-x, -y);
		}
		g.translate(x, y);
		downColor = getBorderTabColor(isSelected, tabIndex);
		// A selected tab that does not hold the keyboard focus is drawn in the plain enabled
		// border color. As a result Enabled1 from getBorderTabColor only shows when the focused
		// index equals the selection but the pane itself is not the focus owner.
		if (isSelected && tabPane.getSelectedIndex() != getFocusedIndex()) {
			downColor = theme.getBorderColorEnabled2();
		}
		g.setColor(downColor);
		// --- bord du dessus ---
		// oblique
		g.drawLine(0, 6, 6, 0);
		g.drawLine(1, 6, 6, 1);
		g.drawLine(1, 4, 4, 1);
		g.drawLine(1, 3, 3, 1);
		// top haut
		g.drawLine(5, 0, right - 2, 0);
		g.drawLine(6, 1, right - 3, 1);
		g.drawLine(6, 2, right - 3, 2);

		// --- bords de cotes ---
		// gauche
		g.drawLine(0, 5, 0, bottom);
		g.drawLine(1, 6, 1, bottom);
		g.drawLine(2, 6, 2, bottom);
		// droit
		g.drawLine(right + 1, 5, right + 1, bottom);
		g.drawLine(right + 2, 5, right + 2, bottom);
		g.drawLine(right + 3, 5, right + 3, bottom);

		// --- extremites ---
		// oblique
		g.drawLine(right - 3, 0, right + 3, 6);
		g.drawLine(right - 3, 1, right + 2, 6);
		g.drawLine(right - 1, 1, right + 2, 4);
		g.drawLine(right, 1, right + 2, 3);

		g.translate(-x, -y);
	}

	/**
	 * Left-placed tabs are drawn with the top and bottom edges running to right and no right side,
	 * so the tab stays open toward the content area. The bottom edge sits at bottom+1 to bottom+3,
	 * below the tab's own height.
	 */
	protected void paintLeftTabBorder(int tabIndex, Graphics g, int x, int y, int w, int h, int right, int bottom, boolean isSelected) {
		int tabCount, run, currLastTab, prevLastTab;

		tabCount = tabPane.getTabCount();
		run = getRunForTab(tabCount, tabIndex);
		currLastTab = lastTabInRun(tabCount, run);
		prevLastTab = tabRuns[run];

		g.translate(x, y);
		bottom = h - 1;
		right = w - 1;
		Color downColor = null;
		// Same color rule as the top border: focus color, then selected, then enabled, then
		// disabled, with a selected tab that is not focused falling back to Enabled2.
		downColor = getBorderTabColor(isSelected, tabIndex);
		if (isSelected && tabPane.getSelectedIndex() != getFocusedIndex()) {
			downColor = AvionicsLookAndFeel.getCurrentTheme().getBorderColorEnabled2();
		}
		g.setColor(downColor);
		// --- bord du dessus ---
		// oblique
		g.drawLine(0, 6, 6, 0);
		g.drawLine(1, 6, 6, 1);
		g.drawLine(1, 4, 4, 1);
		g.drawLine(1, 3, 3, 1);
		// top haut
		g.drawLine(5, 0, right, 0);
		g.drawLine(6, 1, right, 1);
		g.drawLine(6, 2, right, 2);
		// --- bords de cotes ---
		// gauche
		g.drawLine(0, 5, 0, bottom - 2);
		g.drawLine(1, 6, 1, bottom - 3);
		g.drawLine(2, 6, 2, bottom - 3);
		// --- extremites ---
		// bas
		g.drawLine(5, bottom + 3, right, bottom + 3);
		g.drawLine(6, bottom + 2, right, bottom + 2);
		g.drawLine(6, bottom + 1, right, bottom + 1);
		// oblique
		g.drawLine(0, bottom - 3, 6, bottom + 3);
		g.drawLine(1, bottom - 3, 6, bottom + 2);
		g.drawLine(1, bottom - 1, 4, bottom + 2);
		g.drawLine(1, bottom, 3, bottom + 2);

		g.translate(-x, -y);
	}

	/**
	 * A mirror of the top border: the cut corners are at the bottom, and the sides run from y=0
	 * down to bottom-5 or bottom-6, where the diagonals begin.
	 */
	protected void paintBottomTabBorder(int tabIndex, Graphics g, int x, int y, int w, int h, int right, int bottom, boolean isSelected) {
		int tabCount, run, currLastTab, prevLastTab;

		tabCount = tabPane.getTabCount();
		run = getRunForTab(tabCount, tabIndex);
		currLastTab = lastTabInRun(tabCount, run);
		prevLastTab = tabRuns[run];

		bottom = h - 1;
		right = w - 1;
		boolean leftAlign = AvUtilities.isLeftToRight(tabPane);
		// The gap fill here covers the bottom corner, because bottom-placed runs stack upward.
		if (shouldFillGap(run, tabIndex, x, y)) {
			g.translate(x, y);
			if (leftAlign) {
				g.setColor(getColorForGap(run, x, y));
				g.fillRect(1, bottom - 4, 3, 5);
				g.fillRect(4, bottom - 1, 2, 2);
			} else {
				g.setColor(getColorForGap(run, (x + w) - 1, y));
				g.fillRect(right - 3, bottom - 3, 3, 4);
				g.fillRect(right - 5, bottom - 1, 2, 2);
				g.drawLine(right - 1, bottom - 4, right - 1, bottom - 4);
			}
			g.translate(-x, -y);
		}
		g.translate(x, y);

		Color downColor = null;
		downColor = getBorderTabColor(isSelected, tabIndex);
		if (isSelected && tabPane.getSelectedIndex() != getFocusedIndex()) {
			downColor = AvionicsLookAndFeel.getCurrentTheme().getBorderColorEnabled2();
		}
		g.setColor(downColor);
		// --- bord du dessous ---
		// oblique gauche
		g.drawLine(0, bottom - 6, 6, bottom);
		g.drawLine(1, bottom - 6, 6, bottom - 1);
		g.drawLine(1, bottom - 4, 4, bottom - 1);
		g.drawLine(1, bottom - 3, 3, bottom - 1);
		// bas
		g.drawLine(6, bottom - 2, right - 3, bottom - 2);
		g.drawLine(6, bottom - 1, right - 3, bottom - 1);
		g.drawLine(5, bottom, right - 2, bottom);

		// --- bords de cotes ---
		// droit
		g.drawLine(right + 3, 0, right + 3, bottom - 5);
		g.drawLine(right + 2, 0, right + 2, bottom - 6);
		g.drawLine(right + 1, 0, right + 1, bottom - 6);
		// gauche
		g.drawLine(0, 0, 0, bottom - 5);
		g.drawLine(1, 0, 1, bottom - 6);
		g.drawLine(2, 0, 2, bottom - 6);

		// --- extremites ---
		// oblique droit
		g.drawLine(right - 3, bottom - 1, right + 2, bottom - 6);
		g.drawLine(right - 3, bottom, right + 3, bottom - 6);
		g.drawLine(right - 0, bottom - 1, right + 2, bottom - 3);
		g.drawLine(right - 1, bottom - 1, right + 2, bottom - 4);
		g.translate(-x, -y);
	}

	/**
	 * A mirror of the left border: the top and bottom edges start at x=0 and the right side is
	 * drawn at right, right-1 and right-2, with the cut corners on the right.
	 */
	protected void paintRightTabBorder(int tabIndex, Graphics g, int x, int y, int w, int h, int right, int bottom, boolean isSelected) {
		int tabCount, run, currLastTab, prevLastTab;

		tabCount = tabPane.getTabCount();
		run = getRunForTab(tabCount, tabIndex);
		currLastTab = lastTabInRun(tabCount, run);
		prevLastTab = tabRuns[run];

		g.translate(x, y);
		bottom = h - 1;
		right = w - 1;
		Color downColor = null;
		downColor = getBorderTabColor(isSelected, tabIndex);
		if (isSelected && tabPane.getSelectedIndex() != getFocusedIndex()) {
			downColor = AvionicsLookAndFeel.getCurrentTheme().getBorderColorEnabled2();
		}
		g.setColor(downColor);
		// --- bord du dessus ---
		// oblique
		g.drawLine(right - 6, 0, right, 6);
		g.drawLine(right - 6, 1, right - 1, 6);
		g.drawLine(right - 4, 1, right - 1, 4);
		g.drawLine(right - 3, 1, right - 1, 3);
		// top haut
		g.drawLine(0, 0, right - 5, 0);
		g.drawLine(0, 1, right - 6, 1);
		g.drawLine(0, 2, right - 6, 2);
		// --- bords de cotes ---
		// droit
		g.drawLine(right, 5, right, bottom - 2);
		g.drawLine(right - 1, 6, right - 1, bottom - 3);
		g.drawLine(right - 2, 6, right - 2, bottom - 3);
		// --- extremites ---
		// bas
		g.drawLine(0, bottom + 3, right - 5, bottom + 3);
		g.drawLine(0, bottom + 2, right - 6, bottom + 2);
		g.drawLine(0, bottom + 1, right - 6, bottom + 1);
		// droit
		// oblique
		g.drawLine(right - 6, bottom + 2, right - 1, bottom - 3);
		g.drawLine(right - 6, bottom + 3, right, bottom - 3);

		g.drawLine(right - 4, bottom + 2, right - 1, bottom - 1);
		g.drawLine(right - 3, bottom + 2, right - 1, bottom - 0);

		// efface le bord gauche des onglets non selectionnes
		g.setColor(tabPane.getBackground());
		if (!isSelected) {
			g.drawLine(0, 3, 0, bottom);
		}
		g.translate(-x, -y);
	}

	/**
	 * Returns true when tabIndex is the final tab of the run that contains it.
	 */
	private boolean isLastInRun(int tabIndex) {
		int run = getRunForTab(tabPane.getTabCount(), tabIndex);
		return tabIndex == lastTabInRun(tabPane.getTabCount(), run);
	}

	/**
	 * Under the selected tab the line is cut from x+2 to x+width. A tab at x=40 with width 60
	 * leaves 42..100 open.
	 */
	protected void paintContentBorderTopEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
		AvUtilities.isLeftToRight(tabPane);
		int right = x + w - 1;
		// The bounds are read only when selectedIndex >= 0. Each condition tests it before using the
		// rectangle.
		Rectangle rectangle = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);
		g.setColor(selectHighlight);
		// The gap is only cut when the tabs are on top, a tab is selected, the tab reaches down to
		// the content edge, and its x lies within the content width.
		if (tabPlacement == TOP && selectedIndex >= 0 && rectangle.y + rectangle.height + 1 >= y && rectangle.x >= x && rectangle.x <= x + w) {
			isLastInRun(selectedIndex);
			g.drawLine(x, y, rectangle.x + 2, y);
			// When the selected tab ends before right-1, the line resumes after it. Otherwise the
			// tab covers the corner, and one shadow pixel is drawn at x+w-2 instead.
			if (rectangle.x + rectangle.width < right - 1) {
				g.drawLine(rectangle.x + rectangle.width, y, right - 1, y);
			} else {
				g.setColor(shadow);
				g.drawLine((x + w) - 2, y, (x + w) - 2, y);
			}
		} else {
			// With no gap to cut, the top line runs from x to x+w-2, leaving the last column to
			// the right edge.
			g.drawLine(x, y, x + w - 2, y);
		}
	}

	protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
		AvUtilities.isLeftToRight(tabPane);
		int bottom = (y + h) - 1;
		int endX = x + w;
		Rectangle rectangle = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);
		g.setColor(shadow);
		// Bottom placement mirrors the top edge with darkShadow, leaving rectangle.x+2 to
		// rectangle.x+width open under the selected tab. For a tab at x=40, width 60, the line
		// stops at 42 and resumes at 100.
		if (tabPlacement == BOTTOM && selectedIndex >= 0 && rectangle.y - 1 <= h && rectangle.x >= x && rectangle.x <= x + w) {
			isLastInRun(selectedIndex);
			g.setColor(darkShadow);
			g.drawLine(x, bottom, rectangle.x + 2, bottom);
			// The closing segment runs to endX-1 only when the tab ends more than two pixels
			// before the right side.
			if (rectangle.x + rectangle.width < (x + w) - 2) {
				g.drawLine(rectangle.x + rectangle.width, bottom, endX - 1, bottom);
			}
		} else {
			g.setColor(darkShadow);
			g.drawLine(x, y + h - 1, x + w - 1, y + h - 1);
		}
	}

	protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
		Rectangle rectangle = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);
		g.setColor(selectHighlight);
		// For left placement the vertical line leaves a gap from rectangle.y+2 to
		// rectangle.y+height beside the selected tab, so that tab opens into the content area.
		if (tabPlacement == LEFT && selectedIndex >= 0 && rectangle.x + rectangle.width + 1 >= x && rectangle.y >= y && rectangle.y <= y + h) {
			g.drawLine(x, y, x, rectangle.y + 2);
			if (rectangle.y + rectangle.height < (y + h) - 2) {
				g.drawLine(x, rectangle.y + rectangle.height, x, (y + h) - 2);
			}
		} else {
			g.drawLine(x, y, x, y + h - 2);
		}
	}

	protected void paintContentBorderRightEdge(Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h) {
		Rectangle rectangle = selectedIndex < 0 ? null : getTabBounds(selectedIndex, calcRect);
		g.setColor(shadow);
		// Right placement mirrors the left edge, using darkShadow on the column x+w-1.
		if (tabPlacement == RIGHT && selectedIndex >= 0 && rectangle.x - 1 <= w && rectangle.y >= y && rectangle.y <= y + h) {
			g.setColor(darkShadow);
			g.drawLine(x + w - 1, y, x + w - 1, rectangle.y + 2);
			if (rectangle.y + rectangle.height < (y + h) - 2) {
				g.setColor(darkShadow);
				g.drawLine(x + w - 1, rectangle.y + rectangle.height, x + w - 1, y + h - 2);
			}
		} else {
			g.setColor(darkShadow);
			g.drawLine(x + w - 1, y, x + w - 1, y + h - 1);
		}
	}

	protected void paintFocusIndicator(Graphics g, int tabPlacement, Rectangle rects[], int tabIndex, Rectangle iconRect,
			Rectangle textRect, boolean isSelected) {
		// prevents from painting the focus indicator
	}

	/**
	 * Color priority: the focused tab while the pane owns focus and both the pane and the tab are
	 * enabled gets the focus color; then a selected tab gets Enabled1; then an enabled tab gets
	 * Enabled2; anything else gets the disabled color.
	 */
	private Color getBorderTabColor(boolean isSelected, int tabIndex)

	{
		Color color = null;
		AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();
		color = this.darkShadow;
		if ((tabIndex == getFocusedIndex()) && (tabPane.hasFocus()) && (tabPane.isEnabled()) && (tabPane.isEnabledAt(tabIndex))) {
			color = theme.getFocusColor();
		} else if (isSelected) {
			color = theme.getBorderColorEnabled1();
		} else if ((tabPane.isEnabled()) && (tabPane.isEnabledAt(tabIndex))) {
			color = theme.getBorderColorEnabled2();
		} else {
			color = theme.getBorderColorDisabled();
		}
		return color;
	}

	public int getFocusedIndex() {
		return indexFocused;
	}

	/**
	 * Decides which focus traversal keys the pane consumes, based on where the tab focus sits
	 * relative to the selection. Every key set that is emptied here is no longer consumed by the
	 * focus manager as traversal.
	 */
	public void updateFocusTraversalKeys() {
		// When both the next and the previous focus targets are the pane itself, traversal keys
		// are switched off entirely.
		if (AvUtilities.getNextFocus(tabPane) == tabPane && AvUtilities.getPreviousFocus(tabPane) == tabPane) {
			tabPane.setFocusTraversalKeysEnabled(false);
			return;
		}
		tabPane.setFocusTraversalKeysEnabled(true);
		if (getFocusedIndex() == -1) {
			tabPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, defaultForwardKeys);
			tabPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, defaultBackwardKeys);
		} else {
			// When focus is on the selected tab, forward traversal leaves the pane and backward
			// traversal is left to the pane's own bindings.
			if (getFocusedIndex() == tabPane.getSelectedIndex()) {
				tabPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, defaultForwardKeys);
				tabPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, new HashSet());
			} else if (getIncrementFocusableIndex(-1) == tabPane.getSelectedIndex()) {
				tabPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet());
				tabPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, defaultBackwardKeys);
			} else {
				// With focus on any other tab, neither traversal direction leaves the pane.
				tabPane.setFocusTraversalKeysEnabled(false);
			}
		}
	}

	/**
	 * Returns a screen point five pixels inside the tab's bottom-right corner. For bounds x=40,
	 * y=0, w=60, h=20 the point is (95, 15) in pane coordinates before the screen conversion; the
	 * robot moves the pointer there.
	 */
	public Point getCursorLocation(int tabIndex) {
		Point point = new Point();
		Rectangle rectangle = getTabBounds(tabPane, tabIndex);
		point.setLocation(rectangle.getX() + rectangle.getWidth() - 5D, rectangle.getY() + rectangle.getHeight() - 5D);
		SwingUtilities.convertPointToScreen(point, tabPane);
		return point;
	}

	/**
	 * Returns the next enabled tab in the given direction, wrapping around. For a negative direction
	 * offset starts at the tab count so indexFocused + offset never goes negative: with 4 tabs, focus
	 * 0 and direction -1, offset becomes 3 and index = (0 + 3) % 4 = 3. If no tab is enabled, the last candidate is
	 * returned even though it is disabled, so callers check isEnabledAt.
	 */
	public int getIncrementFocusableIndex(int direction) {
		int index = indexFocused + direction;
		boolean found = false;
		int offset = 0;
		if (direction < 0)
			offset = tabPane.getTabCount();
		// The offset stops growing once it passes the tab count or drops below zero, so the loop
		// ends after at most one full cycle even when no tab is enabled.
		while (!found && offset <= tabPane.getTabCount() && offset >= 0) {
			offset += direction;
			index = (indexFocused + offset) % tabPane.getTabCount();
			if (tabPane.isEnabledAt(index))
				found = true;
		}

		return index;
	}

	public void setFocusedIndex(int index) {
		indexFocused = index;
	}

	protected void navigateSelectedTab(int direction) {
		// Focus follows the selection that super has just changed; the pointer is moved only if
		// that tab is enabled. The pane then requests focus.
		super.navigateSelectedTab(direction);
		setFocusedIndex(tabPane.getSelectedIndex());
		if (getFocusedIndex() != -1 && tabPane.isEnabled() && tabPane.isEnabledAt(getFocusedIndex())) {
			Point point = getCursorLocation(getFocusedIndex());
			AvFocusManager.getCurrentRobot().mouseMove(point.x, point.y);
		}
		tabPane.requestFocus();
	}

	protected LayoutManager createLayoutManager() {
		// Scroll layout keeps the Metal layout, and only the wrap layout uses the custom run
		// calculation below.
		if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT)
			return super.createLayoutManager();
		else
			return new TabbedPaneLayout();
	}

	public class TabbedPaneLayout extends MetalTabbedPaneUI.TabbedPaneLayout {

		public TabbedPaneLayout() {
			super();
		}

		/**
		 * Tabs are placed with a four-pixel gap, wrapped into runs at returnAt, then each run is
		 * shifted by its indent and offset from the previous run by the tab height or width less
		 * the overlay.
		 */
		protected void calculateTabRects(int tabPlacement, int tabCount) {
			FontMetrics metrics = AvTabbedPaneUI.this.getFontMetrics();
			Dimension size = tabPane.getSize();
			Insets insets = tabPane.getInsets();
			Insets tabAreaInsets = AvTabbedPaneUI.this.getTabAreaInsets(tabPlacement);
			int fontHeight = metrics.getHeight();
			int selectedIndex = tabPane.getSelectedIndex();
			int x;
			int y;
			int returnAt;
			// Left and right placements stack tabs vertically. x and y are the start point and
			// returnAt the far edge a run may reach.
			boolean verticalTabRuns = (tabPlacement == LEFT || tabPlacement == RIGHT);
			boolean leftToRight = AvUtilities.isLeftToRight(tabPane);
			switch (tabPlacement) {
			case LEFT:
				maxTabWidth = calculateMaxTabWidth(tabPlacement);
				x = insets.left + tabAreaInsets.left;
				y = insets.top + tabAreaInsets.top;
				returnAt = size.height - (insets.bottom + tabAreaInsets.bottom);
				break;
			case BOTTOM:
				maxTabHeight = calculateMaxTabHeight(tabPlacement);
				x = insets.left + tabAreaInsets.left;
				y = size.height - insets.bottom - tabAreaInsets.bottom - maxTabHeight;
				returnAt = size.width - (insets.right + tabAreaInsets.right);
				break;
			case RIGHT:
				maxTabWidth = calculateMaxTabWidth(tabPlacement);
				x = size.width - insets.right - tabAreaInsets.right - maxTabWidth;
				y = insets.top + tabAreaInsets.top;
				returnAt = size.height - (insets.bottom + tabAreaInsets.bottom);
				break;
			case TOP:
			default:
				maxTabHeight = calculateMaxTabHeight(tabPlacement);
				x = insets.left + tabAreaInsets.left;
				y = insets.top + tabAreaInsets.top;
				returnAt = size.width - (insets.right + tabAreaInsets.right);
				break;
			}
			int tabRunOverlay0 = AvTabbedPaneUI.this.getTabRunOverlay(tabPlacement);

			// Run state is reset on every call; with no tabs, runCount stays 0 and selectedRun
			// stays -1.
			runCount = 0;
			selectedRun = -1;
			if (tabCount == 0) {
				return;
			}
			// Run through tabs and partition them into runs
			Rectangle rect;
			for (int i = 0; i < tabCount; i++) {
				rect = rects[i];
				if (!verticalTabRuns) {
					// Horizontal
					if (i > 0) {
						// Each horizontal tab starts four pixels after the previous one ends: tab
						// 0 at x=2 with width 60 puts tab 1 at x=66.
						rect.x = rects[i - 1].x + rects[i - 1].width + 4;
					} else {
						tabRuns[0] = 0;
						runCount = 1;
						maxTabWidth = 0;
						rect.x = x;
					}
					rect.width = calculateTabWidth(tabPlacement, i, metrics);
					maxTabWidth = Math.max(maxTabWidth, rect.width);

					// A tab is moved to a new run only when it passes returnAt and its x is not 2 +
					// insets.left. A tab starting there stays in its run even if it is too wide.
					if ((rect.x != 2 + insets.left) && (rect.x + rect.width > returnAt)) {
						// tabRuns grows on demand before a new run start is stored, so its length
						// is always greater than runCount.
						if (runCount > tabRuns.length - 1) {
							AvTabbedPaneUI.this.expandTabRunsArray();
						}
						tabRuns[runCount] = i;
						runCount++;
						rect.x = x;
					}
					rect.y = y;
					rect.height = maxTabHeight;
				} else {
					// Vertical
					if (i > 0) {
						rect.y = rects[i - 1].y + rects[i - 1].height + 4;
					} else {
						tabRuns[0] = 0;
						runCount = 1;
						maxTabHeight = 0;
						rect.y = y;
					}
					rect.height = calculateTabHeight(tabPlacement, i, fontHeight);
					maxTabHeight = Math.max(maxTabHeight, rect.height);

					if ((rect.y != 2 + insets.top) && (rect.y + rect.height > returnAt)) {
						if (runCount > tabRuns.length - 1) {
							AvTabbedPaneUI.this.expandTabRunsArray();
						}
						tabRuns[runCount] = i;
						runCount++;
						rect.y = y;
					}
					rect.x = x;
					rect.width = maxTabWidth;
				}
				// selectedRun is provisional here; when there is more than one run it is
				// recomputed after normalizeTabRuns moves tabs between runs.
				if (i == selectedIndex)
					selectedRun = runCount - 1;
			}

			if (runCount > 1) {
				normalizeTabRuns(tabPlacement, tabCount, verticalTabRuns ? y : x, returnAt);
				selectedRun = getRunForTab(tabCount, selectedIndex);

				// Rotation brings the run holding the selected tab next to the content area.
				if (shouldRotateTabRuns(tabPlacement))
					rotateTabRuns(tabPlacement, selectedRun);

			}

			// Rebuild the tabs in the correct order.
			for (int run = runCount - 1; run >= 0; run--) {
				int start = tabRuns[run];
				// The last run ends at the final tab. With tabRuns {0, 3}, runCount 2 and 5 tabs,
				// run 1 covers tabs 3 to 4 and run 0 covers tabs 0 to 2.
				int next = tabRuns[run != runCount - 1 ? run + 1 : 0];
				int end = next != 0 ? next - 1 : tabCount - 1;
				if (!verticalTabRuns) {
					for (int index = start; index <= end; index++) {
						rect = rects[index];
						rect.y = y;
						rect.x = rect.x + AvTabbedPaneUI.this.getTabRunIndent(tabPlacement, run);
					}
					if (AvTabbedPaneUI.this.shouldPadTabRun(tabPlacement, run)) {
						padTabRun(tabPlacement, start, end, returnAt);
					}
					// Runs are stacked away from the content area, so bottom placement moves each
					// earlier run upward and top placement moves it downward.
					if (tabPlacement == BOTTOM) {
						y -= (maxTabHeight - tabRunOverlay0);
					} else {
						y += maxTabHeight - tabRunOverlay0;
					}
				} else {
					for (int index = start; index <= end; index++) {
						rect = rects[index];
						rect.x = x;
						rect.y = rect.y + AvTabbedPaneUI.this.getTabRunIndent(tabPlacement, run);
					}
					if (AvTabbedPaneUI.this.shouldPadTabRun(tabPlacement, run)) {
						padTabRun(tabPlacement, start, end, returnAt);
					}
					// For vertical runs, right placement moves each earlier run leftward and left
					// placement moves it rightward, by the tab width less the overlay.
					if (tabPlacement == RIGHT) {
						x -= maxTabWidth - tabRunOverlay0;
					} else {
						x += maxTabWidth - tabRunOverlay0;
					}
				}
			}

			// Pad the selected tab so that it appears raised in front
			padSelectedTab(tabPlacement, selectedIndex);

			// if right to left and tab placement on the top or
			// the bottom, flip x positions and adjust by widths
			if (!leftToRight && !verticalTabRuns) {
				int rightMargin = size.width - (insets.right + tabAreaInsets.right);
				for (int i = 0; i < tabCount; i++) {
					// Mirrors each horizontal tab across the right margin. With a margin of 400, a
					// tab at x=2 and width 60 moves to x=338.
					rects[i].x = rightMargin - rects[i].x - rects[i].width;
				}
			}
		}

	}

	/**
	 * Moves the keyboard focus one enabled tab in the given direction, without changing the
	 * selection.
	 */
	private static class TabbedPaneFocusIncrement extends AbstractAction {

		protected int direction = 0;

		public TabbedPaneFocusIncrement(int direction) {
			this.direction = direction;
		}

		public void actionPerformed(ActionEvent actionevent) {
			JTabbedPane jtabbedpane = (JTabbedPane) actionevent.getSource();
			AvTabbedPaneUI avtabbedpaneui = (AvTabbedPaneUI) jtabbedpane.getUI();
			// Does nothing until some tab has the focus, because the focused index only becomes
			// non -1 through navigateSelectedTab or this action.
			if (avtabbedpaneui.getFocusedIndex() != -1) {
				avtabbedpaneui.setFocusedIndex(avtabbedpaneui.getIncrementFocusableIndex(direction));
				if (avtabbedpaneui.getFocusedIndex() != -1 && jtabbedpane.isEnabled() && jtabbedpane.isEnabledAt(avtabbedpaneui.getFocusedIndex())) {
					Point point = avtabbedpaneui.getCursorLocation(avtabbedpaneui.getFocusedIndex());
					AvFocusManager.getCurrentRobot().mouseMove(point.x, point.y);
				}
				// The traversal keys depend on where the focus now sits relative to the selection,
				// so they are recomputed after every move. The pane is then repainted so the
				// border colors follow.
				avtabbedpaneui.updateFocusTraversalKeys();
				jtabbedpane.repaint();
			}
		}

	}

	/**
	 * Selects the focused tab if it is not already selected, then refreshes the traversal keys;
	 * this happens even when no tab is focused.
	 */
	private static class TabbedPaneOpenAction extends AbstractAction {

		public void actionPerformed(ActionEvent actionevent) {
			JTabbedPane jtabbedpane = (JTabbedPane) actionevent.getSource();
			AvTabbedPaneUI avtabbedpaneui = (AvTabbedPaneUI) jtabbedpane.getUI();
			if (avtabbedpaneui.indexFocused != -1)
				if (jtabbedpane.getSelectedIndex() != avtabbedpaneui.indexFocused)
					jtabbedpane.setSelectedIndex(avtabbedpaneui.indexFocused);
			avtabbedpaneui.updateFocusTraversalKeys();
		}
	}

	/**
	 * Loads a class by name and rethrows a missing class as NoClassDefFoundError, keeping the
	 * original exception as its cause.
	 */
	static Class class$(String s) {
		Class class1;
		try {
			class1 = Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(classnotfoundexception);
		}
		return class1;
	}

}
