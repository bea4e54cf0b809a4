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
	 * -1 means no tab has keyboard focus. The navigate actions do nothing while it is -1. The
	 * focused tab is tracked apart from the selected tab.
	 */
	private int indexFocused = -1;
	/**
	 * Captured when the UI is built, and restored whenever traversal is enabled again.
	 */
	private final Set defaultForwardKeys = DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager()
			.getDefaultFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
	private final Set defaultBackwardKeys = DefaultKeyboardFocusManager.getCurrentKeyboardFocusManager()
			.getDefaultFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);
	/**
	 * These actions are shared by every pane. Each one finds its pane from the event source and
	 * casts its UI to this class.
	 */
	static TabbedPaneOpenAction selectPage = new TabbedPaneOpenAction();
	static TabbedPaneFocusIncrement navigateNext = new TabbedPaneFocusIncrement(1);
	static TabbedPaneFocusIncrement navigatePrevious = new TabbedPaneFocusIncrement(-1);
	static Class avTabbedPaneUIClass;

	public AvTabbedPaneUI() {
		// The class literal is looked up once and cached in avTabbedPaneUIClass.
		AvUtilities.testClassRedefinition(getClass(),
				avTabbedPaneUIClass == null ? (avTabbedPaneUIClass = (class$("com.briviza.ois.bs.plaf.avionics.comp.AvTabbedPaneUI")))
						: avTabbedPaneUIClass);
	}

	public static ComponentUI createUI(JComponent jcomponent) {
		return new AvTabbedPaneUI();
	}

	public void installUI(JComponent jcomponent) {
		super.installUI(jcomponent);
		AvFocusManager.install(jcomponent);
		// tabPane is set by super.installUI, so the action map can only be filled after it.
		installActionMap();
	}

	protected void installListeners() {
		super.installListeners();
	}

	/**
	 * uninstallActionMap reads tabPane, which super.uninstallUI clears, so both removals must run
	 * before the super call.
	 */
	public void uninstallUI(JComponent jcomponent) {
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

	protected void paintText(Graphics g, int i, Font font, FontMetrics fontmetrics, int j, String s, Rectangle rectangle,
			boolean flag) {
		Color c;
		View view;
		int indexMnemonic;

		g.setFont(font);
		if ((view = getTextViewForTab(j)) != null) {
			// Tabs whose title is drawn by a View get Dialog plain size 5 on the graphics in place
			// of the given font.
			g.setFont(new FontUIResource(new FontUIResource("Dialog", Font.PLAIN, 5)));
			view.paint(g, rectangle);
		} else {
			if (tabPane.isEnabled() && tabPane.isEnabledAt(j))
				g.setColor(tabPane.getForegroundAt(j));
			else
				g.setColor(AvionicsLookAndFeel.getCurrentTheme().getDisabledTextColor());
			// An index of -1 draws the text with no underline.
			indexMnemonic = tabPane.getDisplayedMnemonicIndexAt(j);
			BasicGraphicsUtils.drawStringUnderlineCharAt(g, s, indexMnemonic, rectangle.x, rectangle.y + fontmetrics.getAscent());
		}
	}

	/**
	 * After the translate, drawing is in tab-local coordinates. j1 and k1 are replaced by width-1
	 * and height-1, so an 80x20 tab gives j1=79 and k1=19. The border is three pixels thick with
	 * cut top corners.
	 */
	protected void paintTopTabBorder(int i, Graphics g, int j, int k, int l, int i1, int j1, int k1, boolean flag) {
		int run = getRunForTab(tabPane.getTabCount(), i);
		int currLastTab = lastTabInRun(tabPane.getTabCount(), run);
		int prevLastTab = tabRuns[run];
		boolean leftAlign = AvUtilities.isLeftToRight(tabPane);
		k1 = i1 - 1;
		j1 = l - 1;

		Color downColor = null;
		AvTheme theme = AvionicsLookAndFeel.getCurrentTheme();
		// The corner gap colour is taken at pane coordinates before the tab-local translate.
		if (shouldFillGap(run, i, j, k)) {
			g.translate(j, k);
			if (leftAlign) {
				g.setColor(getColorForGap(run, j, k + 1));
				g.fillRect(1, 0, 5, 3);
				g.fillRect(1, 3, 2, 2);
			} else {
				g.setColor(getColorForGap(run, (j + l) - 1, k + 1));
				g.fillRect(j1 - 5, 0, 5, 3);
				g.fillRect(j1 - 2, 3, 2, 2);
			}
			g.translate(-j, -k);
		}
		g.translate(j, k);
		downColor = getBorderTabColor(flag, i);
		// A selected tab that is not the focused index always gets the Enabled2 colour, so Border1
		// shows only when the selected tab is also focused and the focus colour does not apply.
		if (flag && tabPane.getSelectedIndex() != getFocusedIndex()) {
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
		g.drawLine(5, 0, j1 - 2, 0);
		g.drawLine(6, 1, j1 - 3, 1);
		g.drawLine(6, 2, j1 - 3, 2);

		// --- bords de cotes ---
		// gauche
		g.drawLine(0, 5, 0, k1);
		g.drawLine(1, 6, 1, k1);
		g.drawLine(2, 6, 2, k1);
		// droit
		g.drawLine(j1 + 1, 5, j1 + 1, k1);
		g.drawLine(j1 + 2, 5, j1 + 2, k1);
		g.drawLine(j1 + 3, 5, j1 + 3, k1);

		// --- extremites ---
		// oblique
		g.drawLine(j1 - 3, 0, j1 + 3, 6);
		g.drawLine(j1 - 3, 1, j1 + 2, 6);
		g.drawLine(j1 - 1, 1, j1 + 2, 4);
		g.drawLine(j1, 1, j1 + 2, 3);

		g.translate(-j, -k);
	}

	protected void paintLeftTabBorder(int i, Graphics g, int j, int k, int l, int i1, int j1, int k1, boolean flag) {
		int tabCount, run, currLastTab, prevLastTab;

		tabCount = tabPane.getTabCount();
		run = getRunForTab(tabCount, i);
		currLastTab = lastTabInRun(tabCount, run);
		prevLastTab = tabRuns[run];

		g.translate(j, k);
		k1 = i1 - 1;
		j1 = l - 1;
		Color downColor = null;
		downColor = getBorderTabColor(flag, i);
		if (flag && tabPane.getSelectedIndex() != getFocusedIndex()) {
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
		g.drawLine(5, 0, j1, 0);
		g.drawLine(6, 1, j1, 1);
		g.drawLine(6, 2, j1, 2);
		// --- bords de cotes ---
		// gauche
		g.drawLine(0, 5, 0, k1 - 2);
		g.drawLine(1, 6, 1, k1 - 3);
		g.drawLine(2, 6, 2, k1 - 3);
		// --- extremites ---
		// bas
		g.drawLine(5, k1 + 3, j1, k1 + 3);
		g.drawLine(6, k1 + 2, j1, k1 + 2);
		g.drawLine(6, k1 + 1, j1, k1 + 1);
		// oblique
		g.drawLine(0, k1 - 3, 6, k1 + 3);
		g.drawLine(1, k1 - 3, 6, k1 + 2);
		g.drawLine(1, k1 - 1, 4, k1 + 2);
		g.drawLine(1, k1, 3, k1 + 2);

		g.translate(-j, -k);
	}

	protected void paintBottomTabBorder(int i, Graphics g, int j, int k, int l, int i1, int j1, int k1, boolean flag) {
		int tabCount, run, currLastTab, prevLastTab;

		tabCount = tabPane.getTabCount();
		run = getRunForTab(tabCount, i);
		currLastTab = lastTabInRun(tabCount, run);
		prevLastTab = tabRuns[run];

		k1 = i1 - 1;
		j1 = l - 1;
		boolean leftAlign = AvUtilities.isLeftToRight(tabPane);
		if (shouldFillGap(run, i, j, k)) {
			g.translate(j, k);
			if (leftAlign) {
				g.setColor(getColorForGap(run, j, k));
				g.fillRect(1, k1 - 4, 3, 5);
				g.fillRect(4, k1 - 1, 2, 2);
			} else {
				g.setColor(getColorForGap(run, (j + l) - 1, k));
				g.fillRect(j1 - 3, k1 - 3, 3, 4);
				g.fillRect(j1 - 5, k1 - 1, 2, 2);
				g.drawLine(j1 - 1, k1 - 4, j1 - 1, k1 - 4);
			}
			g.translate(-j, -k);
		}
		g.translate(j, k);

		Color downColor = null;
		downColor = getBorderTabColor(flag, i);
		if (flag && tabPane.getSelectedIndex() != getFocusedIndex()) {
			downColor = AvionicsLookAndFeel.getCurrentTheme().getBorderColorEnabled2();
		}
		g.setColor(downColor);
		// --- bord du dessous ---
		// oblique gauche
		g.drawLine(0, k1 - 6, 6, k1);
		g.drawLine(1, k1 - 6, 6, k1 - 1);
		g.drawLine(1, k1 - 4, 4, k1 - 1);
		g.drawLine(1, k1 - 3, 3, k1 - 1);
		// bas
		g.drawLine(6, k1 - 2, j1 - 3, k1 - 2);
		g.drawLine(6, k1 - 1, j1 - 3, k1 - 1);
		g.drawLine(5, k1, j1 - 2, k1);

		// --- bords de cotes ---
		// droit
		g.drawLine(j1 + 3, 0, j1 + 3, k1 - 5);
		g.drawLine(j1 + 2, 0, j1 + 2, k1 - 6);
		g.drawLine(j1 + 1, 0, j1 + 1, k1 - 6);
		// gauche
		g.drawLine(0, 0, 0, k1 - 5);
		g.drawLine(1, 0, 1, k1 - 6);
		g.drawLine(2, 0, 2, k1 - 6);

		// --- extremites ---
		// oblique droit
		g.drawLine(j1 - 3, k1 - 1, j1 + 2, k1 - 6);
		g.drawLine(j1 - 3, k1, j1 + 3, k1 - 6);
		g.drawLine(j1 - 0, k1 - 1, j1 + 2, k1 - 3);
		g.drawLine(j1 - 1, k1 - 1, j1 + 2, k1 - 4);
		g.translate(-j, -k);
	}

	protected void paintRightTabBorder(int i, Graphics g, int j, int k, int l, int i1, int j1, int k1, boolean flag) {
		int tabCount, run, currLastTab, prevLastTab;

		tabCount = tabPane.getTabCount();
		run = getRunForTab(tabCount, i);
		currLastTab = lastTabInRun(tabCount, run);
		prevLastTab = tabRuns[run];

		g.translate(j, k);
		k1 = i1 - 1;
		j1 = l - 1;
		Color downColor = null;
		downColor = getBorderTabColor(flag, i);
		if (flag && tabPane.getSelectedIndex() != getFocusedIndex()) {
			downColor = AvionicsLookAndFeel.getCurrentTheme().getBorderColorEnabled2();
		}
		g.setColor(downColor);
		// --- bord du dessus ---
		// oblique
		g.drawLine(j1 - 6, 0, j1, 6);
		g.drawLine(j1 - 6, 1, j1 - 1, 6);
		g.drawLine(j1 - 4, 1, j1 - 1, 4);
		g.drawLine(j1 - 3, 1, j1 - 1, 3);
		// top haut
		g.drawLine(0, 0, j1 - 5, 0);
		g.drawLine(0, 1, j1 - 6, 1);
		g.drawLine(0, 2, j1 - 6, 2);
		// --- bords de cotes ---
		// droit
		g.drawLine(j1, 5, j1, k1 - 2);
		g.drawLine(j1 - 1, 6, j1 - 1, k1 - 3);
		g.drawLine(j1 - 2, 6, j1 - 2, k1 - 3);
		// --- extremites ---
		// bas
		g.drawLine(0, k1 + 3, j1 - 5, k1 + 3);
		g.drawLine(0, k1 + 2, j1 - 6, k1 + 2);
		g.drawLine(0, k1 + 1, j1 - 6, k1 + 1);
		// droit
		// oblique
		g.drawLine(j1 - 6, k1 + 2, j1 - 1, k1 - 3);
		g.drawLine(j1 - 6, k1 + 3, j1, k1 - 3);

		g.drawLine(j1 - 4, k1 + 2, j1 - 1, k1 - 1);
		g.drawLine(j1 - 3, k1 + 2, j1 - 1, k1 - 0);

		// efface le bord gauche des onglets non selectionnes
		g.setColor(tabPane.getBackground());
		// Unselected tabs get their left column repainted in the pane background.
		if (!flag) {
			g.drawLine(0, 3, 0, k1);
		}
		g.translate(-j, -k);
	}

	private boolean isLastInRun(int i) {
		int j = getRunForTab(tabPane.getTabCount(), i);
		return i == lastTabInRun(tabPane.getTabCount(), j);
	}

	/**
	 * i is the tab placement and j the selected index. Under the selected tab the line is cut from
	 * x+2 to x+width. A tab at x=40 with width 60 leaves 42..100 open.
	 */
	protected void paintContentBorderTopEdge(Graphics g, int i, int j, int k, int l, int i1, int j1) {
		AvUtilities.isLeftToRight(tabPane);
		int k1 = k + i1 - 1;
		// The bounds are read only when j >= 0. Each condition tests j >= 0 before using the
		// rectangle.
		Rectangle rectangle = j < 0 ? null : getTabBounds(j, calcRect);
		g.setColor(selectHighlight);
		if (i == TOP && j >= 0 && rectangle.y + rectangle.height + 1 >= l && rectangle.x >= k && rectangle.x <= k + i1) {
			isLastInRun(j);
			g.drawLine(k, l, rectangle.x + 2, l);
			if (rectangle.x + rectangle.width < k1 - 1) {
				g.drawLine(rectangle.x + rectangle.width, l, k1 - 1, l);
			} else {
				g.setColor(shadow);
				g.drawLine((k + i1) - 2, l, (k + i1) - 2, l);
			}
		} else {
			g.drawLine(k, l, k + i1 - 2, l);
		}
	}

	protected void paintContentBorderBottomEdge(Graphics g, int i, int j, int k, int l, int i1, int j1) {
		AvUtilities.isLeftToRight(tabPane);
		int k1 = (l + j1) - 1;
		int l1 = k + i1;
		Rectangle rectangle = j < 0 ? null : getTabBounds(j, calcRect);
		g.setColor(shadow);
		if (i == BOTTOM && j >= 0 && rectangle.y - 1 <= j1 && rectangle.x >= k && rectangle.x <= k + i1) {
			isLastInRun(j);
			g.setColor(darkShadow);
			g.drawLine(k, k1, rectangle.x + 2, k1);
			if (rectangle.x + rectangle.width < (k + i1) - 2) {
				g.drawLine(rectangle.x + rectangle.width, k1, l1 - 1, k1);
			}
		} else {
			g.setColor(darkShadow);
			g.drawLine(k, l + j1 - 1, k + i1 - 1, l + j1 - 1);
		}
	}

	protected void paintContentBorderLeftEdge(Graphics g, int i, int j, int k, int l, int i1, int j1) {
		Rectangle rectangle = j < 0 ? null : getTabBounds(j, calcRect);
		g.setColor(selectHighlight);
		if (i == LEFT && j >= 0 && rectangle.x + rectangle.width + 1 >= k && rectangle.y >= l && rectangle.y <= l + j1) {
			g.drawLine(k, l, k, rectangle.y + 2);
			if (rectangle.y + rectangle.height < (l + j1) - 2) {
				g.drawLine(k, rectangle.y + rectangle.height, k, (l + j1) - 2);
			}
		} else {
			g.drawLine(k, l, k, l + j1 - 2);
		}
	}

	protected void paintContentBorderRightEdge(Graphics g, int i, int j, int k, int l, int i1, int j1) {
		Rectangle rectangle = j < 0 ? null : getTabBounds(j, calcRect);
		g.setColor(shadow);
		if (i == RIGHT && j >= 0 && rectangle.x - 1 <= i1 && rectangle.y >= l && rectangle.y <= l + j1) {
			g.setColor(darkShadow);
			g.drawLine(k + i1 - 1, l, k + i1 - 1, rectangle.y + 2);
			if (rectangle.y + rectangle.height < (l + j1) - 2) {
				g.setColor(darkShadow);
				g.drawLine(k + i1 - 1, rectangle.y + rectangle.height, k + i1 - 1, l + j1 - 2);
			}
		} else {
			g.setColor(darkShadow);
			g.drawLine(k + i1 - 1, l, k + i1 - 1, l + j1 - 1);
		}
	}

	/**
	 * Intentionally empty: focus is shown through the border colour only.
	 */
	protected void paintFocusIndicator(Graphics g, int i, Rectangle rectangle[], int j, Rectangle rectangle1,
			Rectangle rectangle2, boolean flag) {
		// prevents from painting the focus indicator
	}

	/**
	 * Precedence is focus colour, then selected, then enabled, then disabled. The focus colour
	 * needs the focused index, pane focus and both pane and tab enabled.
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
	 * With only the pane itself in the focus cycle, traversal keys are turned off so Tab reaches
	 * the pane. Otherwise forward keys work only while the focused tab is the selected one, and
	 * backward keys only while the selected tab is the enabled tab just before the focused one.
	 * Any other focused tab turns traversal off. An empty set clears that direction.
	 */
	public void updateFocusTraversalKeys() {
		if (AvUtilities.getNextFocus(tabPane) == tabPane && AvUtilities.getPreviousFocus(tabPane) == tabPane) {
			tabPane.setFocusTraversalKeysEnabled(false);
			return;
		}
		tabPane.setFocusTraversalKeysEnabled(true);
		if (getFocusedIndex() == -1) {
			tabPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, defaultForwardKeys);
			tabPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, defaultBackwardKeys);
		} else {
			if (getFocusedIndex() == tabPane.getSelectedIndex()) {
				tabPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, defaultForwardKeys);
				tabPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, new HashSet());
			} else if (getIncrementFocusableIndex(-1) == tabPane.getSelectedIndex()) {
				tabPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet());
				tabPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, defaultBackwardKeys);
			} else {
				tabPane.setFocusTraversalKeysEnabled(false);
			}
		}
	}

	/**
	 * The point is 5 pixels in from the tab's bottom-right corner, in screen coordinates. A tab at
	 * (10,4) of size 60x20 gives (65,19) before conversion.
	 */
	public Point getCursorLocation(int i) {
		Point point = new Point();
		Rectangle rectangle = getTabBounds(tabPane, i);
		point.setLocation(rectangle.getX() + rectangle.getWidth() - 5D, rectangle.getY() + rectangle.getHeight() - 5D);
		SwingUtilities.convertPointToScreen(point, tabPane);
		return point;
	}

	/**
	 * Returns the next enabled tab in direction i, wrapping around. For a negative direction j
	 * starts at the tab count so indexFocused + j never goes negative: with 4 tabs, focus 0 and i
	 * = -1, j becomes 3 and index = (0 + 3) % 4 = 3. If no tab is enabled, the last candidate is
	 * returned even though it is disabled, so callers check isEnabledAt.
	 */
	public int getIncrementFocusableIndex(int i) {
		int index = indexFocused + i;
		boolean flag = false;
		int j = 0;
		if (i < 0)
			j = tabPane.getTabCount();
		while (!flag && j <= tabPane.getTabCount() && j >= 0) {
			j += i;
			index = (indexFocused + j) % tabPane.getTabCount();
			if (tabPane.isEnabledAt(index))
				flag = true;
		}

		return index;
	}

	public void setFocusedIndex(int i) {
		indexFocused = i;
	}

	/**
	 * Focus follows the new selection. The mouse pointer is moved onto the tab when it is enabled,
	 * and the pane then requests focus.
	 */
	protected void navigateSelectedTab(int i) {
		super.navigateSelectedTab(i);
		setFocusedIndex(tabPane.getSelectedIndex());
		if (getFocusedIndex() != -1 && tabPane.isEnabled() && tabPane.isEnabledAt(getFocusedIndex())) {
			Point point = getCursorLocation(getFocusedIndex());
			AvFocusManager.getCurrentRobot().mouseMove(point.x, point.y);
		}
		tabPane.requestFocus();
	}

	/**
	 * Scroll layout (policy 1) keeps the Metal layout. Wrap layout uses the 4-pixel spaced layout
	 * below.
	 */
	protected LayoutManager createLayoutManager() {
		if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT)
			return super.createLayoutManager();
		else
			return new TabbedPaneLayout();
	}

	public class TabbedPaneLayout extends MetalTabbedPaneUI.TabbedPaneLayout {

		public TabbedPaneLayout() {
			super();
		}

		protected void calculateTabRects(int tabPlacement, int tabCount) {
			FontMetrics metrics = AvTabbedPaneUI.this.getFontMetrics();
			Dimension size = tabPane.getSize();
			Insets insets = tabPane.getInsets();
			Insets tabAreaInsets = AvTabbedPaneUI.this.getTabAreaInsets(tabPlacement);
			int fontHeight = metrics.getHeight();
			int selectedIndex = tabPane.getSelectedIndex();
			int i1;
			int j1;
			int k1;
			// Placements 2 and 4 (left and right) stack tabs vertically. i1 and j1 are the start
			// point and k1 the far edge a run may reach.
			boolean verticalTabRuns = (tabPlacement == LEFT || tabPlacement == RIGHT);
			boolean leftToRight = AvUtilities.isLeftToRight(tabPane);
			switch (tabPlacement) {
			case LEFT:
				maxTabWidth = calculateMaxTabWidth(tabPlacement);
				i1 = insets.left + tabAreaInsets.left;
				j1 = insets.top + tabAreaInsets.top;
				k1 = size.height - (insets.bottom + tabAreaInsets.bottom);
				break;
			case BOTTOM:
				maxTabHeight = calculateMaxTabHeight(tabPlacement);
				i1 = insets.left + tabAreaInsets.left;
				j1 = size.height - insets.bottom - tabAreaInsets.bottom - maxTabHeight;
				k1 = size.width - (insets.right + tabAreaInsets.right);
				break;
			case RIGHT:
				maxTabWidth = calculateMaxTabWidth(tabPlacement);
				i1 = size.width - insets.right - tabAreaInsets.right - maxTabWidth;
				j1 = insets.top + tabAreaInsets.top;
				k1 = size.height - (insets.bottom + tabAreaInsets.bottom);
				break;
			case TOP:
			default:
				maxTabHeight = calculateMaxTabHeight(tabPlacement);
				i1 = insets.left + tabAreaInsets.left;
				j1 = insets.top + tabAreaInsets.top;
				k1 = size.width - (insets.right + tabAreaInsets.right);
				break;
			}
			int tabRunOverlay0 = AvTabbedPaneUI.this.getTabRunOverlay(tabPlacement);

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
						// Tabs are spaced 4 pixels apart. A previous tab at x=10 with width 50
						// puts the next one at x=64.
						rect.x = rects[i - 1].x + rects[i - 1].width + 4;
					} else {
						tabRuns[0] = 0;
						runCount = 1;
						// maxTabWidth is rebuilt from the tab widths of horizontal runs.
						maxTabWidth = 0;
						rect.x = i1;
					}
					rect.width = calculateTabWidth(tabPlacement, i, metrics);
					maxTabWidth = Math.max(maxTabWidth, rect.width);

					// A tab is moved to a new run only when it passes k1 and its x is not 2 +
					// insets.left. A tab starting there stays in its run even if it is too wide.
					if ((rect.x != 2 + insets.left) && (rect.x + rect.width > k1)) {
						// Grow tabRuns before writing the new run start.
						if (runCount > tabRuns.length - 1) {
							AvTabbedPaneUI.this.expandTabRunsArray();
						}
						tabRuns[runCount] = i;
						runCount++;
						rect.x = i1;
					}
					rect.y = j1;
					rect.height = maxTabHeight;
				} else {
					// Vertical
					if (i > 0) {
						rect.y = rects[i - 1].y + rects[i - 1].height + 4;
					} else {
						tabRuns[0] = 0;
						runCount = 1;
						maxTabHeight = 0;
						rect.y = j1;
					}
					rect.height = calculateTabHeight(tabPlacement, i, fontHeight);
					maxTabHeight = Math.max(maxTabHeight, rect.height);

					if ((rect.y != 2 + insets.top) && (rect.y + rect.height > k1)) {
						if (runCount > tabRuns.length - 1) {
							AvTabbedPaneUI.this.expandTabRunsArray();
						}
						tabRuns[runCount] = i;
						runCount++;
						rect.y = j1;
					}
					rect.x = i1;
					rect.width = maxTabWidth;
				}
				// The run holding the selected tab, before normalising and rotating move it.
				if (i == selectedIndex)
					selectedRun = runCount - 1;
			}

			if (runCount > 1) {
				normalizeTabRuns(tabPlacement, tabCount, verticalTabRuns ? j1 : i1, k1);
				selectedRun = getRunForTab(tabCount, selectedIndex);

				if (shouldRotateTabRuns(tabPlacement))
					rotateTabRuns(tabPlacement, selectedRun);

			}

			// Rebuild the tabs in the correct order.
			for (int j = runCount - 1; j >= 0; j--) {
				int k = tabRuns[j];
				// A run ends one before the next run's start. The final run ends at the last tab.
				int l = tabRuns[j != runCount - 1 ? j + 1 : 0];
				int i2 = l != 0 ? l - 1 : tabCount - 1;
				if (!verticalTabRuns) {
					for (int k2 = k; k2 <= i2; k2++) {
						rect = rects[k2];
						rect.y = j1;
						rect.x = rect.x + AvTabbedPaneUI.this.getTabRunIndent(tabPlacement, j);
					}
					if (AvTabbedPaneUI.this.shouldPadTabRun(tabPlacement, j)) {
						padTabRun(tabPlacement, k, i2, k1);
					}
					if (tabPlacement == BOTTOM) {
						j1 -= (maxTabHeight - tabRunOverlay0);
					} else {
						j1 += maxTabHeight - tabRunOverlay0;
					}
				} else {
					for (int l2 = k; l2 <= i2; l2++) {
						rect = rects[l2];
						rect.x = i1;
						rect.y = rect.y + AvTabbedPaneUI.this.getTabRunIndent(tabPlacement, j);
					}
					if (AvTabbedPaneUI.this.shouldPadTabRun(tabPlacement, j)) {
						padTabRun(tabPlacement, k, i2, k1);
					}
					if (tabPlacement == RIGHT) {
						i1 -= maxTabWidth - tabRunOverlay0;
					} else {
						i1 += maxTabWidth - tabRunOverlay0;
					}
				}
			}

			// Pad the selected tab so that it appears raised in front
			padSelectedTab(tabPlacement, selectedIndex);

			// if right to left and tab placement on the top or
			// the bottom, flip x positions and adjust by widths
			if (!leftToRight && !verticalTabRuns) {
				int j3 = size.width - (insets.right + tabAreaInsets.right);
				for (int i3 = 0; i3 < tabCount; i3++) {
					rects[i3].x = j3 - rects[i3].x - rects[i3].width;
				}
			}
		}

	}

	private static class TabbedPaneFocusIncrement extends AbstractAction {

		protected int direction = 0;

		public TabbedPaneFocusIncrement(int i) {
			direction = i;
		}

		public void actionPerformed(ActionEvent actionevent) {
			// Throws ClassCastException if the source is not a JTabbedPane or its UI is not this
			// class.
			JTabbedPane jtabbedpane = (JTabbedPane) actionevent.getSource();
			AvTabbedPaneUI avtabbedpaneui = (AvTabbedPaneUI) jtabbedpane.getUI();
			if (avtabbedpaneui.getFocusedIndex() != -1) {
				avtabbedpaneui.setFocusedIndex(avtabbedpaneui.getIncrementFocusableIndex(direction));
				if (avtabbedpaneui.getFocusedIndex() != -1 && jtabbedpane.isEnabled() && jtabbedpane.isEnabledAt(avtabbedpaneui.getFocusedIndex())) {
					Point point = avtabbedpaneui.getCursorLocation(avtabbedpaneui.getFocusedIndex());
					AvFocusManager.getCurrentRobot().mouseMove(point.x, point.y);
				}
				avtabbedpaneui.updateFocusTraversalKeys();
				jtabbedpane.repaint();
			}
		}

	}

	private static class TabbedPaneOpenAction extends AbstractAction {

		public void actionPerformed(ActionEvent actionevent) {
			JTabbedPane jtabbedpane = (JTabbedPane) actionevent.getSource();
			AvTabbedPaneUI avtabbedpaneui = (AvTabbedPaneUI) jtabbedpane.getUI();
			// Selects the focused tab if it differs. Traversal keys are updated either way.
			if (avtabbedpaneui.indexFocused != -1)
				if (jtabbedpane.getSelectedIndex() != avtabbedpaneui.indexFocused)
					jtabbedpane.setSelectedIndex(avtabbedpaneui.indexFocused);
			avtabbedpaneui.updateFocusTraversalKeys();
		}
	}

	/**
	 * Loads a class by name, rethrowing a missing class as NoClassDefFoundError with the cause
	 * attached.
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
