/*
 * Builds a Swing panel with a title area on top and, below it, a padded, bordered body that wraps
 * an externally supplied content panel (panneau), coloured from a day or a night colour set.
 * Callers inject the title panel, title label, panneau, colour sets and scroll pane through
 * setters, and init() dereferences them, so they must be set first. init() rebuilds all child
 * panels and can run again. setDay() recolours the built tree, and updateTitle() appends the issue
 * date to the title row. A single panning listener is attached to most background panels and
 * scrolls the injected scroll pane as the mouse is dragged, keeping its start point between press
 * and drag events.
 */
package com.briviza.ops.ct.viewer.element.gui.view;

import com.briviza.ops.ct.viewer.element.BarRevMark;
import com.briviza.ops.ct.viewer.element.CTViewerElementConfigurationLoader;
import com.briviza.ops.ct.viewer.element.gui.DomainModel;
import com.briviza.ops.ct.viewer.element.gui.domain.IElementColor;
import com.briviza.ops.shared.swing.gui.hyperlinklabel.HyperlinkLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

/**
 * Child panels are created anew by each init() call, so references taken from getPanelTitle,
 * getPanelBody, getPanelList or getContentPanel before a later init() point to detached panels.
 */
public class ElementPanel extends JPanel {

	/**
	 * Never created here: the panning listener and MyLayeredPane both use it, so it must be set
	 * before either runs.
	 */
	private JScrollPane scrollPane;
	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public void setScrollPane(JScrollPane scrollPane) {
		this.scrollPane = scrollPane;
	}

	/**
	 * Name of this class, used as prefix for configuration keys
	 */
	private static final String CLASSNAME = ElementPanel.class.getName();

	private DomainModel domainModel;
	private MyLayeredPane layeredPane;
	private JPanel titlePanel;
	private JLabel titleLabel;
	private JLabel issueDateLabel;
	private JPanel panelForBorder;
	private JPanel mainPanel;
	private JPanel panneau;
	private JPanel panelList;
	private JList component;
	private IElementColor dayColor;
	private IElementColor nightColor;
	private JPanel panelTitle;
	private JPanel contentPanel;
	/**
	 * Zero means the title font size has not been read from configuration yet; see getFontSize.
	 */
	private int fontSize;

	/**
	 * Created lazily by getRevMarksList and filled by callers; this class itself never reads it.
	 */
	private List<BarRevMark> revMarksList;

	// highlighted revmark if belongs to page title
	private BarRevMark revMarkHlTitle;

	/**
	 * @return domainModel. type: DomainModel
	 */
	public DomainModel getDomainModel() {
		return domainModel;
	}

	/**
	 * @param domainModel set domainModel.
	 */
	public void setDomainModel(DomainModel domainModel) {
		this.domainModel = domainModel;
	}

	/**
	 * Layered pane that keeps the scroll pane sized to its own bounds.
	 */
	private class MyLayeredPane extends JLayeredPane {
		@Override
		public void setBounds(final int x, final int y, final int width, final int height) {
			// Both branches resize the scroll pane to the pane's new size so it always fills the
			// layered pane; off the event thread the whole update is posted to it, and getSize()
			// runs after super.setBounds so it sees the new bounds.
			if (SwingUtilities.isEventDispatchThread()) {
				super.setBounds(x, y, width, height);
				ElementPanel.this.getScrollPane().setSize(getSize());
			}
			else {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						MyLayeredPane.super.setBounds(x, y, width, height);
						ElementPanel.this.getScrollPane().setSize(getSize());
					}
				});
			}
		}
	}

	/**
	 * @return layeredPane. type: JLayeredPane
	 */
	public JLayeredPane getLayeredPane() {
		// Created lazily as a MyLayeredPane, so the scroll pane follows this pane's bounds.
		if (layeredPane == null) {
			layeredPane = new MyLayeredPane();
		}
		return layeredPane;
	}

	/**
	 * @return titlePanel. type: JPanel
	 */
	private JPanel getTitlePanel() {
		return titlePanel;
	}

	/**
	 * @param titlePanel set titlePanel.
	 */
	public void setTitlePanel(JPanel titlePanel) {
		this.titlePanel = titlePanel;
	}

	/**
	 * @return titleLabel. type: JLabel
	 */
	private JLabel getTitleLabel() {
		return titleLabel;
	}

	/**
	 * @param titleLabel set titleLabel.
	 */
	public void setTitleLabel(JLabel titleLabel) {
		this.titleLabel = titleLabel;
	}

	/**
	 * @return issueDateLabel. type: JLabel
	 */
	public JLabel getIssueDateLabel() {
		// Falls back to a label reading "Issue Date" when no label was injected.
		if (issueDateLabel == null) {
			issueDateLabel = new JLabel("Issue Date");
		}
		return issueDateLabel;
	}

	/**
	 * @param issueDateLabel set issueDateLabel.
	 */
	public void setIssueDateLabel(JLabel issueDateLabel) {
		this.issueDateLabel = issueDateLabel;
	}

	/**
	 * @return panelList. type: JPanel
	 */
	public JPanel getPanelList() {
		return panelList;
	}

	/**
	 * @return panneau. type: JPanel
	 */
	public JPanel getpanneau() {
		return panneau;
	}

	/**
	 * @param panneau set panneau.
	 */
	public void setpanneau(JPanel panneau) {
		this.panneau = panneau;
	}

	/**
	 * @return component. type: JList
	 */
	private JList getComponent() {
		return component;
	}

	/**
	 * @param component set component.
	 */
	public void setComponent(JList component) {
		this.component = component;
	}

	/**
	 *
	 * @return the dayColor
	 */
	public IElementColor getDayColor() {
		return dayColor;
	}

	/**
	 *
	 * @param dayColor the dayColor to set
	 */
	public void setDayColor(IElementColor dayColor) {
		this.dayColor = dayColor;
	}

	/**
	 * @return the nightColor
	 */
	public IElementColor getNightColor() {
		return nightColor;
	}

	/**
	 * @param nightColor the nightColor to set
	 */
	public void setNightColor(IElementColor nightColor) {
		this.nightColor = nightColor;
	}

	/**
	 * @return the contentPanel
	 */
	public JPanel getContentPanel() {
		return contentPanel;
	}

	public JPanel getPanelTitle() {
		return panelTitle;
	}

	public JPanel getPanelBody() {
		// Returns the padded wrapper built by init(), not panneau itself; null before init().
		return panelForBorder;
	}

	/**
	 *
	 * @return the font size of the title
	 */
	public int getFontSize() {
		// Zero means not loaded yet, so the value is read once and cached; a configured value of 0
		// is read again on every call. The key is CLASSNAME plus ".titleFontSize", e.g.
		// "com.briviza.ops.ct.viewer.element.gui.view.ElementPanel.titleFontSize".
		if (fontSize == 0) {
			fontSize = CTViewerElementConfigurationLoader
					.getInstance().getInteger(CLASSNAME + '.' + "titleFontSize");
		}
		return fontSize;
	}

	/**
	 * initialize
	 */
	public void init() {

		// Clearing first lets init() be called again without stacking the previous title and body
		// panels on this panel.
		removeAll();
		setLayout(new BorderLayout());

		// The panel always starts in day colours; setDay(false) switches to night afterwards.
		setBackground(getDayColor().getBackgroundColor());
		setOpaque(true);

		// panelTitle contient le titre du panneau et la date "Issue"
		panelTitle = new JPanel();

		// request focus when the mouse enters the panel
		panelTitle.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			// Focus follows the mouse so keyboard input reaches this panel's area without a click.
			@Override
			public void mouseEntered(MouseEvent e) {
				((JComponent) e.getSource()).requestFocusInWindow();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		panelTitle.setLayout(new BorderLayout());
		panelTitle.setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));

		panelTitle.setOpaque(false);

		// The local shadows the field; calling getFontSize() loads and caches the configured size.
		int fontSize = getFontSize();
		JPanel titlePanel = getTitlePanel();

		// has to be transparent
		titlePanel.setOpaque(false);

		titlePanel.setBorder(BorderFactory.createLineBorder(getDayColor()
				.getBorderTitleColor()));

		// Keeps the label's current font face and only replaces style and size, e.g. size 18 gives
		// a plain 18-point title.
		getTitleLabel().setFont(
				new Font(getTitleLabel().getFont().getFontName(), Font.PLAIN,
						fontSize));
		getTitleLabel().setForeground(getDayColor().getForegroundTitleColor());
		getIssueDateLabel().setFont(
				new Font(getIssueDateLabel().getFont().getFontName(),
						Font.PLAIN, fontSize));
		getIssueDateLabel().setForeground(
				getDayColor().getForegroundTitleColor());
		panelTitle.add(titlePanel, BorderLayout.CENTER);

		// Empty slot under the title with 2 px above and 25 px below, exposed through
		// getContentPanel for callers to fill.
		contentPanel = new JPanel(new BorderLayout());
		contentPanel.setOpaque(false);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 25, 0));

		panelTitle.add(titlePanel, BorderLayout.CENTER);
		panelTitle.add(contentPanel, BorderLayout.SOUTH);
		add(panelTitle, BorderLayout.NORTH);

		// main panel
		mainPanel = new JPanel();

		// request focus when the mouse enters the panel
		mainPanel.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				((JComponent) e.getSource()).requestFocusInWindow();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
			}
		});

		mainPanel.setLayout(new BorderLayout());

		// panelList contient le panneau
		panelList = new JPanel();
		// Adds a 10 px margin left and right around panelList.
		panelForBorder = new JPanel(new BorderLayout());

		panelForBorder.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

		// FlowLayout sizes panneau to its preferred size and aligns it to the leading edge instead
		// of stretching it.
		panelList.setLayout(new FlowLayout(FlowLayout.LEADING));
		panelList.setBorder(BorderFactory.createLineBorder(Color.white));
		panelList.setOpaque(false);

		getpanneau().setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

		panelList.add(getpanneau());

		panelForBorder.add(panelList, BorderLayout.CENTER);

		// In NORTH the body keeps its preferred height at the top of mainPanel instead of
		// stretching to the available height.
		mainPanel.add(panelForBorder, BorderLayout.NORTH);
		add(mainPanel, BorderLayout.CENTER);

		// The same listener instance goes on every background panel, so a drag that starts on any
		// of them pans the same scroll pane with shared state.
		panelList.addMouseMotionListener(panningListener);
		panelList.addMouseListener(panningListener);
		mainPanel.addMouseMotionListener(panningListener);
		mainPanel.addMouseListener(panningListener);

		panelTitle.addMouseMotionListener(panningListener);
		panelTitle.addMouseListener(panningListener);
		titlePanel.removeMouseMotionListener(panningListener);
		titlePanel.removeMouseListener(panningListener);
		titlePanel.addMouseMotionListener(panningListener);
		titlePanel.addMouseListener(panningListener);
		panelForBorder.addMouseMotionListener(panningListener);
		panelForBorder.addMouseListener(panningListener);
		// titlePanel and panneau are injected and outlive init(), so the listener is removed
		// before it is added again; otherwise each init() call would register one more copy.
		panneau.removeMouseMotionListener(panningListener);
		panneau.removeMouseListener(panningListener);
		panneau.addMouseMotionListener(panningListener);
		panneau.addMouseListener(panningListener);
		contentPanel.addMouseMotionListener(panningListener);
		contentPanel.addMouseListener(panningListener);

		// the children are new: lay the panel out again, also when it is already shown
		revalidate();
		repaint();
	}

	/**
	 * Does nothing until a title panel is set; once it is set, mainPanel, panelForBorder and
	 * panelList must already exist, so init() has to run first.
	 */
	public void setDay(boolean day) {
		if (getTitlePanel() != null) {
			if (day) {
				setBackground(getDayColor().getBackgroundColor());
				getTitlePanel().setBorder(
						BorderFactory.createLineBorder(getDayColor()
								.getBorderTitleColor()));
				getTitleLabel().setForeground(
						getDayColor().getForegroundTitleColor());
				getIssueDateLabel().setForeground(
						getDayColor().getForegroundTitleColor());
				mainPanel.setBackground(getDayColor().getBackgroundColor());
				panelForBorder.setBackground(getDayColor()
						.getBackgroundColor());
				getpanneau().setBackground(getDayColor().getBackgroundColor());

				panelList.setBorder(BorderFactory.createLineBorder(getDayColor()
						.getBorderTitleColor()));

				// Walks only panneau's direct children and, for JPanel children, their direct
				// children; deeper components keep their colours.
				for (int i = 0; i < getpanneau().getComponentCount(); i++) {
					getpanneau().getComponent(i).setBackground(
							getDayColor().getBackgroundColor());
					if (getpanneau().getComponent(i) instanceof JPanel) {
						JPanel compo = (JPanel) getpanneau().getComponent(i);
						for (int j = 0; j < compo.getComponentCount(); j++) {
							if (compo.getComponent(j) instanceof HyperlinkLabel) {
								HyperlinkLabel label = (HyperlinkLabel) compo
										.getComponent(j);
								// A link already showing this mode's searched-element colour keeps
								// it, so a search highlight survives the recolouring; every other
								// link gets the list foreground.
								if (!label
										.getForeground()
										.equals(
												getDayColor()
														.getSearchedElementForegroundColor())) {
									label.setForeground(getDayColor()
											.getForegroundListColor());
								}

							}
						}
					}
					else {
						// Buttons first get the generic background in the statement above, then
						// this overrides it with white.
						if (getpanneau().getComponent(i) instanceof JButton) {
							getpanneau().getComponent(i).setBackground(
									Color.white);
						}
					}
				}
			}
			else {
				// The night branch mirrors the day branch step for step, using the night colour
				// set.
				setBackground(getNightColor().getBackgroundColor());
				getTitlePanel().setBorder(
						BorderFactory.createLineBorder(getNightColor()
								.getBorderTitleColor()));
				getTitleLabel().setForeground(
						getNightColor().getForegroundTitleColor());
				getIssueDateLabel().setForeground(
						getNightColor().getForegroundTitleColor());
				mainPanel.setBackground(getNightColor().getBackgroundColor());
				panelForBorder.setBackground(getNightColor()
						.getBackgroundColor());
				getpanneau().setBackground(
						getNightColor().getBackgroundColor());

				panelList.setBorder(BorderFactory
						.createLineBorder(getNightColor()
								.getBorderTitleColor()));

				for (int i = 0; i < getpanneau().getComponentCount(); i++) {
					getpanneau().getComponent(i).setBackground(
							getNightColor().getBackgroundColor());
					if (getpanneau().getComponent(i) instanceof JPanel) {
						JPanel compo = (JPanel) getpanneau().getComponent(i);
						for (int j = 0; j < compo.getComponentCount(); j++) {
							if (compo.getComponent(j) instanceof HyperlinkLabel) {
								HyperlinkLabel label = (HyperlinkLabel) compo
										.getComponent(j);
								if (!label
										.getForeground()
										.equals(
												getNightColor()
														.getSearchedElementForegroundColor())) {
									label.setForeground(getNightColor()
											.getForegroundListColor());
								}
							}
						}
					}
					else {
						if (getpanneau().getComponent(i) instanceof JButton) {
							getpanneau().getComponent(i).setBackground(
									Color.white);
						}
					}
				}
			}
		}
	}

	/**
	 * Sizes the title label and appends the issue date label to the title panel.
	 * 
	 * @param widthMax
	 */
	public void updateTitle(int widthMax) {

		// Widens the title label to the given width plus 60 px and keeps its current preferred
		// height, e.g. widthMax 300 gives a 360 px wide label.
		getTitleLabel().setPreferredSize(
				new Dimension(widthMax + 60, getTitleLabel().getPreferredSize().height));
		// Left-aligned with zero gaps so the issue date sits directly after the title label on one
		// row.
		getTitlePanel().setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JLabel lblIssueDate = getIssueDateLabel();
		// Adding the same label again moves it to the end of the title panel rather than adding a
		// second copy, since Swing first removes a component from its current parent.
		getTitlePanel().add(lblIssueDate);
		// Lays the tree out immediately so the new sizes apply without waiting for a revalidation
		// pass.
		validateTree();
	}

	/**
	 * method to get the revision marks from the element son.
	 *
	 * @return List<BarRevMark>
	 */
	public List<BarRevMark> getRevMarksList() {
		// Never returns null; the same list instance is returned on every call.
		if (revMarksList == null) {
			revMarksList = new ArrayList<BarRevMark>();
		}
		return revMarksList;
	}

	/**
	 *
	 * @return the highlighted revMark of the title
	 */
	public BarRevMark getRevMarkHlTitle() {
		return this.revMarkHlTitle;
	}

	/**
	 *
	 * @param revMark to set revMarkHlTitle
	 */
	public void setRevMarkHlTitle(BarRevMark revMark) {
		this.revMarkHlTitle = revMark;
	}

	/**
	 * Listener scrolling the scroll pane while the mouse is dragged.
	 */
	private MouseInputListener panningListener = new MouseInputListener() {

		// Shared by every panel the listener is attached to: the press point in the source panel's
		// coordinates and the scroll bar positions when the pan started.
		private Point firstPT;
		private Point lastscrollPT;

		@Override
		public void mouseMoved(MouseEvent e) {

		}

		@Override
		public void mouseDragged(MouseEvent e) {

			// Once the cursor has just been set to MOVE, the type check below sees MOVE, so the
			// pan runs for every drag whose source is a JPanel.
			if (e.getSource() instanceof JPanel) {

				((JPanel) e.getSource()).setCursor(new Cursor(Cursor.MOVE_CURSOR));
				if (((JPanel) e.getSource()).getCursor().getType() != Cursor.HAND_CURSOR) {
					Point point = new Point();

					((JPanel) e.getSource()).setCursor(new Cursor(Cursor.MOVE_CURSOR));
					// Falls back to the current point and scroll positions when a drag arrives
					// without a recorded press.
					if (firstPT == null) {
						firstPT = e.getPoint();
					}
					if (lastscrollPT == null) {
						lastscrollPT = new Point(scrollPane.getHorizontalScrollBar().getValue(), scrollPane
								.getVerticalScrollBar().getValue());
					}

					// Both branches compute the last scroll value minus the mouse offset, so the
					// content follows the mouse: press at y 100, drag to y 130 with the bar at 400
					// gives 370.
					if (firstPT.getY() < e.getY()) {
						point.y = (int) (lastscrollPT.getY() - (Math.abs(firstPT.getY() - e.getY())));
					}
					else {
						point.y = (int) (lastscrollPT.getY() + (Math.abs(firstPT.getY() - e.getY())));
					}
					if (firstPT.getX() < e.getX()) {
						point.x = (int) (lastscrollPT.getX() - (Math.abs(firstPT.getX() - e.getX())));
					}
					else {
						point.x = (int) (lastscrollPT.getX() + (Math.abs(firstPT.getX() - e.getX())));
					}

					// set bar Y position for scroll
					scrollPane.getVerticalScrollBar().setValue(point.y);
					// set bar X position for scroll
					scrollPane.getHorizontalScrollBar().setValue(point.x);
					// Reads the positions back after clamping so the stored values match where the
					// bars really are.
					lastscrollPT = new Point(scrollPane.getHorizontalScrollBar().getValue(), scrollPane
							.getVerticalScrollBar().getValue());
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {

			// Puts the default cursor back when the button is released after a pan.
			if (e.getSource() instanceof JPanel || ((((JPanel) e.getSource()).getCursor().getType() == Cursor.MOVE_CURSOR))) {
				((JPanel) e.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}

		}

		@Override
		public void mousePressed(MouseEvent e) {
			// Start point for panning scroll
			if (e.getSource() instanceof JPanel && ((JPanel) e.getSource()).getCursor().getType() != Cursor.HAND_CURSOR) {
				firstPT = e.getPoint();
				lastscrollPT = new Point(scrollPane.getHorizontalScrollBar().getValue(), scrollPane
						.getVerticalScrollBar().getValue());
			}
		}

		@Override
		public void mouseExited(MouseEvent e) { // NOPMD - Default empty method
												// body
		}

		// Gives focus to whichever panel the mouse enters, as the title and main panels do.
		@Override
		public void mouseEntered(MouseEvent e) {
			((JComponent) e.getSource()).requestFocusInWindow();
		}

		@Override
		public void mouseClicked(MouseEvent e) { // NOPMD - Default empty method
													// body
		}
	};

	/**
	 * Exposes the shared listener so other components can pan the same scroll pane using the same
	 * press and scroll state.
	 */
	public MouseInputListener getPanningListener() {
		return panningListener;
	}

}
