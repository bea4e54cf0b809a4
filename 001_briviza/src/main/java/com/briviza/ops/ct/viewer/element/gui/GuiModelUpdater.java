/*
 * Rebuilds a Swing panel listing the children of the selected manual, folder, item, root or notes
 * folder each time an "element" property change arrives, with each child shown as one or more
 * clickable hyperlink labels that report a selection back through the ElementViewer. Titles wider
 * than the visible panel are wrapped into several labels by getTextSplitted, using an average
 * character width measured in the title font. When revision marks are on, tasks queued on the
 * event thread read each row's on-screen position after layout, add bar marks to the element
 * panel's list, and then show or hide the revision bar. setDay and changeColor recolor labels
 * already built. The list panel, viewer and both color palettes must be set before init or setDay
 * runs.
 */
package com.briviza.ops.ct.viewer.element.gui;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.ct.applicationsession.FoctResolutionResolver;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.domain.note.INotesFolder;
import com.briviza.ops.ct.shared.domain.highlights.Highlight;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.INote;
import com.briviza.ops.ct.shared.domain.manual.IRoot;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.shared.domain.manual.impl.FolderImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ItemImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.ManualImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.RootImpl;
import com.briviza.ops.ct.shared.domain.manual.impl.TopicImpl;
import com.briviza.ops.ct.viewer.CTViewerConfigurationLoader;
import com.briviza.ops.ct.viewer.element.BarRevMark;
import com.briviza.ops.ct.viewer.element.CTViewerElementConfigurationLoader;
import com.briviza.ops.ct.viewer.element.ElementViewer;
import com.briviza.ops.ct.viewer.element.gui.domain.IElementColor;
import com.briviza.ops.shared.swing.gui.hyperlinklabel.HyperlinkLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.help.HelpBroker;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class GuiModelUpdater implements PropertyChangeListener
{

	/**
	 * Used as the prefix of every configuration key read here, so a key reads as CLASSNAME +
	 * ".DULinkLabel.baseColorDay".
	 */
	static final String CLASSNAME = GuiModelUpdater.class.getName();

	private static final String BASE_COLOR_DAY = "DULinkLabel.baseColorDay";

	private static final String BASE_COLOR_NIGHT = "DULinkLabel.baseColorNight";

	private static final String PRESSED_COLOR_DAY = "DULinkLabel.pressedColorDay";

	private static final String PRESSED_COLOR_NIGHT = "DULinkLabel.pressedColorNight";

	public static final String REVISION_DATE_FORMAT_KEY = "revisionDateFormat";

	private HelpBroker ctHelpBroker;

	private boolean ctHelpActive;

	/**
	 * The four link colors are read once per instance, at construction, from the viewer
	 * configuration.
	 */
	private final Color baseColorDay = CTViewerConfigurationLoader.getInstance().getColorFromRessource(CLASSNAME + '.' + BASE_COLOR_DAY);

	private final Color baseColorNight = CTViewerConfigurationLoader.getInstance().getColorFromRessource(CLASSNAME + '.' + BASE_COLOR_NIGHT);

	private final Color pressedColorDay = CTViewerConfigurationLoader.getInstance().getColorFromRessource(CLASSNAME + '.' + PRESSED_COLOR_DAY);

	private final Color pressedColorNight = CTViewerConfigurationLoader.getInstance().getColorFromRessource(CLASSNAME + '.' + PRESSED_COLOR_NIGHT);

	/**
	 * Selects the day or night link colors in getBaseFromColor and getPressedFromColor; it changes
	 * only through setDay and starts false, so night colors apply until setDay(true).
	 */
	private boolean isDayMode;

	private JPanel listModel;

	private ElementViewer elementViewer;

	/**
	 * Visible width of the element panel, captured again at each init; both wrap widths are
	 * derived from it.
	 */
	private int panelWidth;

	/**
	 * Palettes for background, list foreground and searched-element colors; init dereferences the
	 * current one for every row, so both must be set first.
	 */
	IElementColor dayColor;

	IElementColor nightColor;

	private String revisionDateFormat;

	private String manualToolTipText;

	/**
	 * @return the elementViewer
	 */
	public final ElementViewer getElementViewer() {
		return elementViewer;
	}

	/**
	 * @param elementViewerParam
	 *            the elementViewer to set
	 */
	public void setElementViewer(final ElementViewer elementViewerParam) {
		elementViewer = elementViewerParam;
	}

	/**
	 * @return the listModel
	 */
	public JPanel getListModel() {
		return listModel;
	}

	/**
	 * @param listModelParam
	 *            the listModel to set
	 */
	public void setListModel(final JPanel listModelParam) {
		listModel = listModelParam;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		// Other property names are ignored; the new value is the container whose children will be
		// listed.
		if ("element".equals(event.getPropertyName())) {
			init(event.getNewValue());
		}

	}

	/**
	 * @param element
	 *            string
	 * @param lineLength
	 *            line length
	 * @param nextLineLength
	 *            next Line length
	 * @return list of string
	 */
	private ArrayList<String> getTextSplitted(final String element, final int lineLength, final int nextLineLength) {
		// Set when no usable space is found to cut at, which ends the loop and leaves the rest as
		// one final line.
		boolean isFinalPart = false;
		int nbLignesRestantes = 0;
		int localLineLength = lineLength;
		int localNextLineLength = nextLineLength;
		String tempText = element;

		final ArrayList<String> arrayList = new ArrayList<String>();
		// A non-positive line length disables splitting, and a text that fits is returned as a
		// single entry, so the result always holds at least one string.
		if (tempText.length() <= localLineLength || localLineLength <= 0) {
			arrayList.add(tempText);
		}
		else {
			// the element will be splitted

			// compute the number of lines needed with the first line length
			final float lignesNecessaires = tempText.length() / (float) localLineLength;
			// Together with the float division this is a ceiling: 25 chars at 10 per line gives
			// 2.5 against 2, so 3 lines remain.
			final int lignesNecessairesInt = (int) Math.floor(tempText.length() / (double) localLineLength);
			if (lignesNecessaires > lignesNecessairesInt) {
				nbLignesRestantes = lignesNecessairesInt + 1;
			}
			else {
				nbLignesRestantes = lignesNecessairesInt;
			}

			do {
				int lineLengthPosition = 0;
				// Cuts at the last space inside the allowed width; with no space there, the first
				// space anywhere is used, giving an overlong line rather than cutting a word.
				int spacePosition = tempText.substring(0, localLineLength).lastIndexOf(" ");
				if (spacePosition < 0) {
					spacePosition = tempText.indexOf(" ");
				}

				// take the string to the last space
				while (lineLengthPosition < spacePosition) {
					lineLengthPosition++;
				}
				if (lineLengthPosition > 0) {
					final String subElement = tempText.substring(0, lineLengthPosition).trim();
					arrayList.add(subElement);
					// Drops the line just taken, then trims so the separating space does not start
					// the next line; from here on the next-line width applies.
					tempText = tempText.substring(subElement.length()).trim();
					localLineLength = localNextLineLength;
					final float lignesNecessairesTemp = tempText.length() / (float) localLineLength;
					final int lignesNecessairesIntTemp = (int) Math.floor(tempText.length() / (double) localLineLength);
					if (lignesNecessairesTemp > lignesNecessairesIntTemp) {
						nbLignesRestantes = lignesNecessairesIntTemp + 1;
					}
					else {
						nbLignesRestantes = lignesNecessairesIntTemp;
					}
				}
				else {
					isFinalPart = true;
				}
			}

			// condition to quit
			while (0 < nbLignesRestantes && !isFinalPart && tempText.length() > localNextLineLength);

			arrayList.add(tempText);

		}

		return arrayList;
	}

	/**
	 * Init the listmodel.
	 *
	 * @param param
	 *            stored in the list
	 */
	public void init(final Object param) {
		// k only grows across all rows, giving increasing gridy values inside each row panel; l is
		// the row index in the outer list panel.
		int k = 0;
		int l = 0;

		final List elements = getElements(param);
		final JPanel listModel = getListModel();
		// Everything is rebuilt from scratch, so old labels, revision bars and the title mark are
		// cleared first; otherwise marks from the previous list would still be painted.
		listModel.removeAll();
		// Laid out again also when the list is rebuilt while shown (Night, Revision marks), before
		// the per-element tasks below read the positions of its panels.
		listModel.revalidate();
		getElementViewer().getElementPanel().getRevMarksList().clear();
		getElementViewer().getElementPanel().setRevMarkHlTitle(null);

		panelWidth = (int) getElementViewer().getElementPanel().getVisibleRect().getWidth();

		listModel.setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		int z = 0;
		final boolean touchScreenActivated = FoctResolutionResolver.getInstance().isTouchScreenActivated();

		// Icons are loaded from the classpath on every rebuild; the touch-screen setting only
		// changes the item and topic icon.
		final ImageIcon manualIconeIcon = new ImageIcon(ClassLoaderSingleton.getInstance().getClassLoader().getResource("manualIcone.gif"));
		final ImageIcon noteIconeIcon = new ImageIcon(ClassLoaderSingleton.getInstance().getClassLoader().getResource("noteIcon.gif"));
		Icon duIconeIcon = null;
		if (touchScreenActivated) {
			duIconeIcon = new ImageIcon(ClassLoaderSingleton.getInstance().getClassLoader().getResource("duTchScr.png"));
		}
		else {
			duIconeIcon = new ImageIcon(ClassLoaderSingleton.getInstance().getClassLoader().getResource("duIcon.png"));
		}

		final int titleFontSize = CTViewerElementConfigurationLoader.getInstance().getInteger(CLASSNAME + '.' + "titleFontSize");

		HyperlinkLabel greatestTitlelinkFinal = null;
		String greatestTitle = "";

		int windowSubstraction = 0;

		// Root lists lose 350 px from both widths; with an 800 px panel and an icon 24 px wide, a
		// root gets 426 and 450 px, other lists 776 and 800 px.
		if (param instanceof RootImpl) {
			windowSubstraction = 350;
		}
		// firstLineWidth is done because, the hyperlinkLabel can be big as the viewer panel, but we must leave a space for the revision date
		final int firstLineWidth = panelWidth - duIconeIcon.getIconWidth() - windowSubstraction;
		final int nextLineWidth = panelWidth - windowSubstraction;

		// Never added to the panel; it exists only to measure titles in the configured title font
		// size.
		final JLabel jLabel = new JLabel();
		jLabel.setFont(new Font(jLabel.getFont().getFontName(), Font.PLAIN, titleFontSize));

		for (final Iterator it = elements.iterator(); it.hasNext();) {

			final Object element = it.next();
			final JPanel panelRevisionDate = null;
			String title = null;

			title = getTitle(element);
			final int strWidth = jLabel.getFontMetrics(jLabel.getFont()).stringWidth(title);
			// Average pixel width per character, for instance 600 px over 60 chars gives 10, so a
			// 426 px first line takes 42 characters.
			final float letterSize = strWidth / (float) title.length();

			// Here, column and nextColumn are the X coordinate, but use to get the nb of car
			final float column = firstLineWidth / letterSize;
			final float nextColumn = nextLineWidth / letterSize;
			final ArrayList<String> arrayList;
			if (strWidth > firstLineWidth) {
				// When the available width is not positive, the floored average character width is
				// passed as the character count instead.
				final int colGetTextSplitted = column > 0 ? (int) Math.floor(column) : (int) Math.floor(letterSize);
				final int nextColGetTextSplitted = nextColumn > 0 ? (int) Math.floor(nextColumn) : (int) Math.floor(letterSize);
				arrayList = getTextSplitted(title, colGetTextSplitted, nextColGetTextSplitted);
			}
			else {
				arrayList = new ArrayList<String>();
				arrayList.add(title);
			}
			final JPanel pnlRevisionMark = new JPanel();
			final JPanel jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setBackground(getElementViewer().isDay() ? getDayColor().getBackgroundColor() : getNightColor().getBackgroundColor());

			final GridBagConstraints c2 = new GridBagConstraints();

			for (int i = 0; i < arrayList.size(); i++) {

				final HyperlinkLabel hyperlinkLabel;

				// Every wrapped line gets its own action that selects the same element, so
				// clicking any line of a title opens that element.
				final AbstractAction action = new AbstractAction(arrayList.get(i)) {

					@Override
					public void actionPerformed(final ActionEvent e) {
						getElementViewer().getElementEmitter().fireElementSelected(element);

					}

				};
				Color pressedColor = getPressedFromColor();
				Color baseColor = getBaseFromColor();

				// Searched elements use the searched foreground for both base and pressed colors,
				// but only while the viewer is in search mode; the label colors follow this
				// object's day flag, while backgrounds follow the viewer's.
				if (element instanceof IElement && ((IElement) element).isSearched() && elementViewer.isOnSearchMode()) {
					if (isDay()) {
						pressedColor = getDayColor().getSearchedElementForegroundColor();
						baseColor = getDayColor().getSearchedElementForegroundColor();
					}
					else {
						pressedColor = getNightColor().getSearchedElementForegroundColor();
						baseColor = getNightColor().getSearchedElementForegroundColor();
					}
				}

				hyperlinkLabel = new HyperlinkLabel(action, CTViewerConfigurationLoader.getInstance(), CLASSNAME + '.' + "DULinkLabel",
						getCtHelpBroker(), isCtHelpActive(), baseColor, pressedColor);

				if (element instanceof IManual) {
					hyperlinkLabel.setToolTipText(getManualToolTipText());
				}

				// Only the first line of a wrapped title gets an icon; the type checks are
				// separate, so a later matching check replaces an icon set earlier.
				if (i == 0) {
					if (element instanceof FolderImpl || element instanceof ManualImpl) {
						hyperlinkLabel.setIcon(manualIconeIcon);
					}

					if (element instanceof ItemImpl || element instanceof TopicImpl) {
						hyperlinkLabel.setIcon(duIconeIcon);
					}

					// doit etre un else
					if (element instanceof INote) {
						hyperlinkLabel.setIcon(noteIconeIcon);
					}
				}
				hyperlinkLabel.setBorder(null);

				hyperlinkLabel.setFont(FoctSession.getCurrentSession().getCjkFont(new Font(hyperlinkLabel.getFont().getFontName(), Font.PLAIN, titleFontSize)));

				// Any label not already in the searched color gets the list foreground of the
				// viewer's current palette, so the searched highlight set above survives.
				if (!hyperlinkLabel.getForeground().equals(isDay() ? getDayColor().getSearchedElementForegroundColor() : getNightColor()
						.getSearchedElementForegroundColor())) {
					hyperlinkLabel.setForeground(getElementViewer().isDay() ? getDayColor().getForegroundListColor() : getNightColor()
							.getForegroundListColor());
				}
				// keep the maximum title to compute the good width and avoid the title split
				if ((param instanceof IRoot) && greatestTitle.length() < arrayList.get(i).length()) {
					greatestTitle = arrayList.get(i);
					greatestTitlelinkFinal = hyperlinkLabel;
				}

				c2.gridx = 0;
				// With k starting at 0, a three-line title gets rows 0, 2 and 5 and leaves k at 6;
				// the rows only need to increase, not be contiguous.
				c2.gridy = k + i;
				c2.anchor = GridBagConstraints.BASELINE_LEADING;

				jPanel.add(hyperlinkLabel, c2);

				k = k + i;
				k++;

			}

			final Highlight hlElem = getHighlight(element);

			// A separate 10x10 spacer row is added above the element row only when marks are on
			// and the element's highlight has an alt mark; it is the anchor for that bar.
			final boolean mustShowRevFromElem = getElementViewer().isRevisionMarksActivated() && hlElem != null;
			if (mustShowRevFromElem) {
				if (hlElem.isHasAlt()) {
					pnlRevisionMark.setLayout(new FlowLayout());
					pnlRevisionMark.setBackground(getElementViewer().isDay() ? getDayColor().getBackgroundColor() : getNightColor()
							.getBackgroundColor());
					pnlRevisionMark.add(new JLabel(" "));
					pnlRevisionMark.setPreferredSize(new Dimension(10, 10));
					c.gridx = 0;
					c.gridy = l + 1;
					c.anchor = GridBagConstraints.WEST;
					listModel.add(pnlRevisionMark, c);
					l++;
				}
			}

			if (getElementViewer().isRevisionMarksActivated()) {
				// Screen positions exist only after layout, so they are read later on the event
				// thread; the isShowing check matters because getLocationOnScreen throws when the
				// component is not on screen.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						if (jPanel.isShowing()) {
							if (hlElem != null && hlElem.isHasAlt()) {
								// Bar is 10 px wide at the spacer's screen position, with height
								// two pixels less than its preferred height.
								final Rectangle rectangle = new Rectangle(pnlRevisionMark.getLocationOnScreen().x,
										pnlRevisionMark.getLocationOnScreen().y, 10, pnlRevisionMark.getPreferredSize().height - 2);

								final BarRevMark rev = new BarRevMark(rectangle, hlElem.getAlt());
								getElementViewer().getElementPanel().getRevMarksList().add(rev);
							}

							// The main bar may come from a different highlight than the alt bar:
							// for items outside AFM mode it is the chosen topic's highlight.
							final Highlight hl = getHlOfElement(element, hlElem);

							if (hl != null && hl.isHasMain()) {
								final Rectangle rectangle = new Rectangle(jPanel.getLocationOnScreen().x, jPanel.getLocationOnScreen().y - 1, 10,
										jPanel.getPreferredSize().height - 2);

								final BarRevMark rev = new BarRevMark(rectangle, hl.getMain());
								getElementViewer().getElementPanel().getRevMarksList().add(rev);

							}
						}

					}

				});
			}

			// The element row sits one below l, after any spacer row that has just advanced l.
			c.gridx = 0;
			c.gridy = l + 1;

			c.anchor = GridBagConstraints.WEST;
			listModel.add(jPanel, c);

			if (element instanceof IManual) {
				final IManual myManual = (IManual) element;

				// Manuals also get their revision date in column 2, 50 px to the right, and a
				// status button in column 3 on the same row as the titles.
				c2.gridx = 2;
				c2.gridy = l + 1;

				c2.insets = new Insets(0, 50, 0, 0);

				c2.anchor = GridBagConstraints.WEST;
				// The configured pattern is applied with the English locale, so month and day
				// names do not follow the platform locale.
				final SimpleDateFormat sdf = new SimpleDateFormat(getRevisionDateFormat(), Locale.ENGLISH);
				final String date = sdf.format(myManual.getRevisionDate().getTime());
				listModel.add(new JLabel(date), c2);

				JButton restrictedButton = new JButton();
				restrictedButton.setVisible(false);
				// An invisible button is still added for manuals not marked "true"; the visible
				// one is disabled, so it only displays the status.
				if (myManual.getRestricted().equals("true")) {
					restrictedButton = new JButton("RESTRICTED");
					restrictedButton.setVisible(true);

				}
				restrictedButton.setOpaque(true);
				restrictedButton.setPreferredSize(new Dimension(150, 30));
				restrictedButton.setBackground(Color.WHITE);
				restrictedButton.setEnabled(false);

				restrictedButton.setFont(new Font("Helvetica" + "." + "Italic", Font.BOLD, 18));
				c2.gridx = 3;

				listModel.add(restrictedButton, c2);

			}

			l = l + 1;

		}

		// The container's own highlight drives the title mark; it is stored on the element panel
		// and shown by repainting the title panel.
		final Highlight hlTitle = getHighlight(param);

		final boolean mustShowRevTitle = getElementViewer().isRevisionMarksActivated();
		if (mustShowRevTitle && hlTitle != null && hlTitle.isHasTitle()) {
			getElementViewer().getElementPanel().setRevMarkHlTitle(new BarRevMark(null, hlTitle.getTitle()));
			getElementViewer().getTitlePanel().repaint();
		}

		// Runnables posted with invokeLater run in order, so this one shows or hides the bar only
		// after every per-element mark task above has added its bars.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (getElementViewer().isRevisionMarksActivated()) {
					getElementViewer().showRevisionMarksBar();
				}
				else {
					getElementViewer().hideRevisionMarksBar();
				}
				getElementViewer().getElementPanel().repaint();
			}

		});

		final JPanel revDatePanelFinal = null;

		// For roots, the label holding the line with the most characters sets the title width
		// after layout, with a floor of 120 px; it stays null for an empty list, and then nothing
		// is updated.
		if (param instanceof IRoot) {
			final HyperlinkLabel finalLink = greatestTitlelinkFinal;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (finalLink != null) {
						int prefWidth = finalLink.getPreferredSize().width;
						if (prefWidth < 120) {
							prefWidth = 120;
						}
						getElementViewer().getElementPanel().updateTitle(prefWidth);
					}
				}

			});

		}
	}

	/**
	 * @param param
	 *            element
	 * @return the highlight of the element, or null
	 */
	private Highlight getHighlight(final Object param) {
		// Returns null for anything that is not an IElement or has no highlight under its key; for
		// IElements the viewer's service must be present.
		Highlight hl = null;
		if (param instanceof IElement) {
			final Highlight highlightFromId = getElementViewer().getCtService().getHighlightFromId(((IElement) param).getKey());

			if (highlightFromId != null) {
				hl = highlightFromId;
			}

		}
		return hl;
	}

	/**
	 * @param param
	 * @return list
	 */
	private static List getElements(final Object param) {
		// The first matching type wins, so the order of the checks decides; any other value yields
		// an empty list, which leaves init with a cleared panel.
		List elements = new ArrayList();
		if (param instanceof IManual) {
			elements = getElementsAndNotesList(((IManual) param).getManualElements());
		}
		// if param is a Folder
		else if (param instanceof IFolder) {
			elements = getElementsAndNotesList(((IFolder) param).getManualElements());
		}
		// if param is a Item
		else if (param instanceof IItem) {
			// An item lists its topics, copied into a new list before notes are moved to the end.
			final List topics = new ArrayList();
			topics.addAll(((IItem) param).getTopics());
			elements = getElementsAndNotesList(topics);
		}
		// if param is a Root
		else if (param instanceof IRoot) {
			elements = getElementsAndNotesList(((IRoot) param).getManualElements());
		}
		// if param is a Notes Folder
		else if (param instanceof INotesFolder) {
			// Notes folder children are returned as they are, without reordering or copying.
			elements = ((INotesFolder) param).getManualElements();
		}
		return elements;
	}

	/**
	 * @param elements
	 * @return the elements followed by the notes
	 */
	private static List getElementsAndNotesList(final List elements) {
		// Stable partition: [A, N1, B, N2] becomes [A, B, N1, N2], keeping the relative order
		// within each group; a null input gives an empty list.
		final List listWithoutNotes = new ArrayList();
		final List listNotes = new ArrayList();
		if (elements != null) {
			for (final Iterator iterator = elements.iterator(); iterator.hasNext();) {
				final Object element = iterator.next();
				// if element is a Note
				if (element instanceof INote) {
					listNotes.add(element);
				}
				else {
					listWithoutNotes.add(element);
				}
			}
		}

		listWithoutNotes.addAll(listNotes);
		return listWithoutNotes;
	}

	/**
	 * @return CTHelpBroker
	 */
	public HelpBroker getCtHelpBroker() {
		return ctHelpBroker;
	}

	/**
	 * @param ctHelpActivated
	 */
	public void setCtHelpActive(final boolean ctHelpActivated) {
		ctHelpActive = ctHelpActivated;
	}

	/**
	 * @param helpBroker
	 */
	public void setCtHelpBroker(final HelpBroker helpBroker) {
		ctHelpBroker = helpBroker;
	}

	/**
	 * @return if CT Help is active
	 */
	public boolean isCtHelpActive() {
		return ctHelpActive;
	}

	Color getBaseFromColor() {
		if (isDay()) {
			return baseColorDay;
		}

		return baseColorNight;

	}

	private boolean isDay() {
		return isDayMode;
	}

	/**
	 * @param dayMode
	 */
	public void setDay(final boolean dayMode) {
		// The flag is always stored, but labels are recolored only while the list is visible; a
		// hidden list takes the new colors at its next init.
		isDayMode = dayMode;

		final JPanel listModel = getListModel();
		if (listModel.isVisible()) {

			changeColor(listModel, getBaseFromColor(), getPressedFromColor());
		}
	}

	Color getPressedFromColor() {
		if (isDay()) {
			return pressedColorDay;
		}

		return pressedColorNight;
	}

	/**
	 * @param container
	 * @param baseColorParam
	 * @param pressedColorParam
	 */
	public void changeColor(final JPanel container, final Color baseColorParam, final Color pressedColorParam) {
		// Children of the container and of its nested panels are visited.
		for (int i = 0; i < container.getComponentCount(); i++) {
			final Component component = container.getComponent(i);
			if (component instanceof HyperlinkLabel) {
				final HyperlinkLabel hyper = (HyperlinkLabel) component;
				hyper.setBaseColor(baseColorParam);
				hyper.setForeground(baseColorParam);
				hyper.setPressedColor(pressedColorParam);
			}
			else if (component instanceof JPanel) {
				changeColor((JPanel) component, baseColorParam, pressedColorParam);
			}
		}
		// Runs on each nested panel during the recursion as well as on the outer container.
		SwingUtilities.updateComponentTreeUI(container);
	}

	/**
	 * @param content
	 *            element
	 * @return string title
	 */
	private String getTitle(final Object content) {
		String title = null;
		// Items outside AFM mode show a topic's title: the topic the service finds for the
		// viewer's msn, or the first topic when msn, service or lookup result is null. Each item
		// is assumed to have at least one topic.
		if (content instanceof IElement) {
			// Cas où l'on doit afficher un titre traduit
			if (content instanceof IItem && !getElementViewer().isAfmMode()) {
				ITopic topic = null;
				if (getElementViewer().getMsn() == null) {
					topic = (ITopic) ((IItem) content).getTopics().iterator().next();
				}
				else {
					if (getElementViewer().getCtService() == null) {
						topic = (ITopic) ((IItem) content).getTopics().iterator().next();
					}
					else {
						topic = getElementViewer().getCtService().getTopic((IItem) content, getElementViewer().getMsn());
						if (topic == null) {
							topic = (ITopic) ((IItem) content).getTopics().iterator().next();
						}
					}
				}
				title = topic.getTitle();
			}
			else {
				if (content instanceof IManual) {
					title = ((IElement) content).getTitle();
				}
				else {
					title = ((IElement) content).getTitle();
				}
			}
		}
		else if (content instanceof INotesFolder) {
			title = ((INotesFolder) content).getTitle();

		}
		else if (content instanceof INote) {
			// Notes take the title of their note element; values of other types get null.
			title = ((INote) content).getNoteElement().getTitle();
		}
		return title;
	}

	/**
	 * @return the dayColor
	 */
	public IElementColor getDayColor() {
		return dayColor;
	}

	/**
	 * @param aDayColor
	 *            the dayColor to set
	 */
	public void setDayColor(final IElementColor aDayColor) {
		dayColor = aDayColor;
	}

	/**
	 * @return the nightColor
	 */
	public IElementColor getNightColor() {
		return nightColor;
	}

	/**
	 * @param aNightColor
	 *            the nightColor to set
	 */
	public void setNightColor(final IElementColor aNightColor) {
		nightColor = aNightColor;
	}

	/**
	 * @return the revision date format
	 */
	public String getRevisionDateFormat() {
		// Read from configuration on first use and cached for the life of this instance.
		if (revisionDateFormat == null) {
			revisionDateFormat = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + REVISION_DATE_FORMAT_KEY);
		}
		return revisionDateFormat;
	}

	/**
	 * @return the corresponding highlight
	 */
	private Highlight getHlOfElement(final Object param, final Highlight hlElem) {
		Highlight highlight = null;
		if (param instanceof IElement) {
			// si l'element est identifiable (non AFM), il faut afficher uniquement la rev marks du topic si mode "traduction" et sinon afficher ca rev marks
			// de l'element uniquement
			if (param instanceof IItem && !getElementViewer().isAfmMode()) {
				// recherche le topic si mode translated
				ITopic topic = null;
				if (getElementViewer().getMsn() == null) {
					topic = (ITopic) ((IItem) param).getTopics().iterator().next();
				}
				else {
					if (getElementViewer().getCtService() == null) {
						topic = (ITopic) ((IItem) param).getTopics().iterator().next();
					}
					else {
						topic = getElementViewer().getCtService().getTopic((IItem) param, getElementViewer().getMsn());
						if (topic == null) {
							topic = (ITopic) ((IItem) param).getTopics().iterator().next();
						}
					}
				}

				final Highlight hlTopic = getElementViewer().getCtService().getHighlightFromId(topic.getKey());

				// revision marks du topic
				if (hlTopic != null) {
					highlight = hlTopic;
				}
			}

			else {
				highlight = hlElem;
			}

		}
		return highlight;
	}

	/**
	 * @return the manualToolTipText
	 */
	public String getManualToolTipText() {
		// Loaded lazily on the first manual row and then reused.
		if (manualToolTipText == null) {
			manualToolTipText = CTViewerConfigurationLoader.getInstance().getString(CLASSNAME + '.' + "Manual.ToolTipText");
		}
		return manualToolTipText;
	}

}
