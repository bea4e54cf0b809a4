package com.briviza.ops.ct.viewer.element;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.domain.note.INotesFolder;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.IRoot;
import com.briviza.ops.ct.shared.domain.manual.impl.ElementImpl;
import com.briviza.ops.ct.viewer.api.element.IElementListener;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.element.gui.DomainModel;
import com.briviza.ops.ct.viewer.element.gui.GuiModelUpdater;
import com.briviza.ops.ct.viewer.element.gui.domain.IElementColor;
import com.briviza.ops.ct.viewer.element.gui.view.ElementListCellRenderer;
import com.briviza.ops.ct.viewer.element.gui.view.ElementPanel;
import com.briviza.ops.ct.viewer.element.reporting.ElementViewerLoggerTracer;
import com.briviza.ops.ct.viewer.element.reporting.ElementViewerResource;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSPanel;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerResource;
import com.briviza.ops.shared.reporting.ILogger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * Initializes the folder viewer.
 * <p>
 * This is the entry point for the folder viewer extension. When the manual
 * browser needs to display the contents of a folder node, it will ask this
 * viewer for a new GUI component, and will also pass the selected node's
 * content (see {@link ElementViewer#view(Object, java.util.Map)}).
 */
public class ElementViewer implements IViewer, MouseListener {
    private static final String CLASSNAME = ElementViewer.class.getName();

    /**
     * Stays null until getGUIComponent has run.
     */
    private JComponent createdGUIComponent = null;

    private ICtService ctService;

    private String msn;

    /**
     * Get the elements of the folder.
     * <p>
     * The component is built along with the {@link ElementPanel} that it
     * contains. This latter is referenced in {@link GuiModelUpdater} that is
     * responsible for updating the GUI when the {@link DomainModel} changes.
     * 
     * @return a {@link JComponent}.
     */

    @Override
    public JComponent getGUIComponent() {
        // Every call builds a new updater and registers it on the shared domain model. Repeated
        // calls therefore add one more "element" listener each time.
        DomainModel domainModel = this.getDomainModel();
        Object object = domainModel.getElementObject();
        JPanel listComponent = new JPanel();
        listComponent.addMouseListener(new MouseListener() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // nothing to do
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // nothing to do
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // nothing to do
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                // Get keyboard focus
                JComponent jcomponent = (JComponent) e.getSource();
                // Moving the pointer over the list panel gives it keyboard focus without a click.
                jcomponent.requestFocusInWindow();
            }

            @Override
            public void mouseExited(MouseEvent e) {
            }
        });

        final ListSelectionModel listSelectionModel = new DefaultListSelectionModel();
        listSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        GuiModelUpdater guiModelUpdater = new GuiModelUpdater();
        guiModelUpdater.setListModel(listComponent);
        guiModelUpdater.setElementViewer(this);
        guiModelUpdater.setDayColor(this.getDayColor());
        guiModelUpdater.setNightColor(this.getNightColor());
        guiModelUpdater.init(object);
        domainModel.addPropertyChangeListener("element", guiModelUpdater);
        ElementListSelectionListener listSelectionListener = new ElementListSelectionListener();
        listSelectionListener.setElementEmitter(this.getElementEmitter());
        listSelectionModel.addListSelectionListener(listSelectionListener);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.setFocusable(false);
        // Vertical scrolling only; content has to fit the viewport width.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        ElementPanel elementPanel = this.getElementPanel();
        elementPanel.setDomainModel(this.getDomainModel());
        elementPanel.setpanneau(listComponent);
        elementPanel.setDayColor(getDayColor());
        elementPanel.setNightColor(getNightColor());

        // Each arrow or wheel step scrolls 30 px instead of the Swing default of 1 px.
        scrollPane.getVerticalScrollBar().setUnitIncrement(30);
        elementPanel.setScrollPane(scrollPane);
        scrollPane.setViewportView(elementPanel);
        // The scroll pane is kept for the scroll position methods, although the method returns the
        // layered pane.
        this.setCreatedGUIComponent(scrollPane);

        this.getElementPanel().getLayeredPane().add(scrollPane);
        return this.getElementPanel().getLayeredPane();

    }

    private JPanel titlePanel;

    public JPanel getTitlePanel() {
        if (titlePanel == null) {
            titlePanel = new JPanel();
        }
        return titlePanel;
    }

    void initTitle(final String title) {
        final ElementPanel elementPanel = getElementPanel();
        final JLabel titleLabel = new JLabel();
        titleLabel.setText(title);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setFont(FoctSession.getCurrentSession().getCjkFont(titleLabel.getFont()));
        elementPanel.setTitleLabel(titleLabel);

        final JPanel titlePanel = getTitlePanel();
        titlePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
        // The same title panel is reused across views; clearing it keeps exactly one label.
        titlePanel.removeAll();
        titlePanel.add(titleLabel);
        elementPanel.setTitlePanel(titlePanel);
        elementPanel.init();
    }

    private ElementPanel elementPanel;

    public ElementPanel getElementPanel() {
        if (this.elementPanel == null) {
            this.elementPanel = new ElementPanel();
            this.elementPanel.setFocusable(false);
        }
        return this.elementPanel;
    }

    /**
     * Element list cell renderer.
     * <p>
     * This panel is a GUI panel that displays a single element object.
     */
    private ElementListCellRenderer cellRenderer;

    public ElementListCellRenderer getCellRenderer() {
        if (this.cellRenderer == null) {

            // The renderer's default title comes from the configuration key "<class
            // name>.defaultTitle".
            this.cellRenderer = new ElementListCellRenderer(
                    CTViewerElementConfigurationLoader.getInstance().getString(CLASSNAME + '.' + DEFAULT_TITLE));

            // AFM mode is copied once when the renderer is created, so a later setAfmMode call
            // does not reach it.
            this.cellRenderer.setAfmMode(this.isAfmMode());
            this.cellRenderer.setFocusable(false);
        }
        return this.cellRenderer;
    }

    private static final String DEFAULT_TITLE = "defaultTitle";

    /**
     * The domain model.
     * <p>
     * Several of the objects displayed by the viewer maintain a reference to
     * this object.
     */
    private DomainModel domainModel;

    public DomainModel getDomainModel() {
        // Lazy instantiation
        if (this.domainModel == null) {
            this.domainModel = new DomainModel();
        }
        return this.domainModel;
    }

    /**
     * The element event emitter.
     * <p>
     * The emitter can be used to add event listeners on the viewer.
     */
    private final ElementEmitterImpl elementEmitter = new ElementEmitterImpl();

    /**
     * Returns the element event emitter.
     * <p>
     * The element emitter can be used to add event listeners on the viewer.
     * 
     * @return the element event emitter.
     */
    public ElementEmitterImpl getElementEmitter() {
        return this.elementEmitter;
    }

    /**
     * List of features.
     */
    private List features;

    /**
     * The day / night mode of the viewer.
     */
    private boolean isDay;

    /**
     * The color used in day mode to paint elements background.
     */
    private IElementColor dayColor;

    /**
     * The color used in night mode to paint elements background.
     */
    private IElementColor nightColor;

    private boolean afmMode;

    @Override
    public void init() {
    }

    @Override
    public void resize() {
        // NOP
    }

    @Override
    public void stop() {

    }

    /**
     * Closes the viewer and release its resources.
     */
    @Override
    public void close() {
    }

    // ======== MouseListener ========

    @Override
    public void mouseClicked(final MouseEvent event) {
        // not implemented
    }

    @Override
    public void mouseEntered(final MouseEvent event) {
        if (this.listComponent != null) {
            if (this.listComponent.getCursor().getType() != Cursor.WAIT_CURSOR) {
                this.listComponent.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
        }
    }

    @Override
    public void mouseExited(final MouseEvent event) {
        if (this.listComponent != null) {
            if (this.listComponent.getCursor().getType() != Cursor.WAIT_CURSOR) {
                this.listComponent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    @Override
    public void mousePressed(final MouseEvent event) {
        // not implemented
    }

    @Override
    public void mouseReleased(final MouseEvent event) {
        // not implemented
    }

    // ======== IViewer ========

    @Override
    public void clean() {
        this.getElementPanel().setVisible(false);
        // The panel is hidden and an empty ElementImpl replaces the current element.
        this.getDomainModel().setElementObject(new ElementImpl());
    }

    private String basePath;

    @Override
    public void view(final Object object, final Map parameters) throws ViewerException {
        // Checks support
        if (this.isSupported(object)) {
            // A missing or null "baseManualPath" keeps the base path from the previous call.
            if (parameters.containsKey("baseManualPath")
                    && (parameters.get("baseManualPath") != null)) {
                this.basePath = (String) parameters.get("baseManualPath");
            }
            // sets the element to display

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {

                    // An object that is none of these three types leaves the title and the element
                    // from the previous view unchanged. The panel is still made visible.
                    if (object instanceof IElement) {
                        final IElement element = (IElement) object;
                        ElementViewer.this.initTitle(element.getTitle());
                        ElementViewer.this.getDomainModel().setElementObject(element);
                    } else if (object instanceof INotesFolder) {
                        INotesFolder notesFolder = (INotesFolder) object;
                        ElementViewer.this.initTitle(notesFolder.getTitle());
                        ElementViewer.this.getDomainModel().setElementObject(notesFolder);

                    } else if (object instanceof IItem) {
                        final IItem item = (IItem) object;
                        ElementViewer.this.initTitle(item.getTitle());
                        ElementViewer.this.getDomainModel().setElementObject(item);
                    }
                    final ElementPanel elementPanel = ElementViewer.this.getElementPanel();
                    final boolean day = ElementViewer.this.isDay();
                    elementPanel.setVisible(true);

                    elementPanel.setDay(day);

                }
            });

        } else {
            // An unsupported object is logged as VE2002 and rejected with a ViewerException whose
            // message is formatted with that object.
            final Object[] parametersArray = new Object[] { object };
            final ILogger logger = ElementViewerLoggerTracer.getInstance();
            logger.error("VE2002", null, parametersArray, 1, null);
            final String message = ElementViewerResource.getInstance().getMessage("VE2002");
            throw new ViewerException(MessageFormat.format(message, parametersArray));
        }
    }

    @Override
    public boolean isSupported(final Object object) {
        // IItem objects are accepted only while AFM mode is on; the other four types are always
        // accepted.
        boolean isSupported = (object instanceof IRoot) || (object instanceof IFolder) || (object instanceof IManual)
                || object instanceof INotesFolder;
        // An element can be displayed in list of paragraphs only in AFM mode
        if (this.isAfmMode()) {
            isSupported = isSupported || (object instanceof IItem);
        }
        return isSupported;
    }

    @Override
    public void addListener(final IViewerListener listener) {
        final String feature = listener.getFeature();
        // Listeners are only registered for an activated feature, and "folderManualFeature" is the
        // only one. A listener that is not an IElementListener is logged as VE4001, and an
        // inactive feature as VE4002. Neither case throws.
        if (this.isFeatureActivated(feature)) {
            if (listener instanceof IElementListener) {
                final IElementListener elementListener = (IElementListener) listener;
                this.getElementEmitter().addElementListener(elementListener);
            }

            else {
                final Object[] parameters = new Object[] { listener };
                final ILogger logger = ElementViewerLoggerTracer.getInstance();
                logger.warning("VE4001", null, parameters, 1, null);

            }

        } else {
            final Object[] parameters = new Object[] { feature };
            final ILogger logger = ElementViewerLoggerTracer.getInstance();
            logger.warning("VE4002", null, parameters, 1, null);
        }
    }

    @Override
    public void removeListener(final IViewerListener listener) {
        final String feature = listener.getFeature();
        // Same rules as addListener, so a listener whose feature is not activated can never be
        // removed here.
        if (this.isFeatureActivated(feature)) {

            if (listener instanceof IElementListener) {
                final IElementListener elementListener = (IElementListener) listener;
                this.getElementEmitter().removeElementListener(elementListener);
            }

            else {
                final Object[] parameters = new Object[] { listener };
                final ILogger logger = ElementViewerLoggerTracer.getInstance();
                logger.warning("VE4001", null, parameters, 1, null);

            }

        } else {
            final Object[] parameters = new Object[] { feature };
            final ILogger logger = ElementViewerLoggerTracer.getInstance();
            logger.warning("VE4002", null, parameters, 1, null);
        }
    }

    /**
     * Returns the list of features.
     * 
     * @return the list of features.
     */
    private List getFeatures() {
        // Lazy instantiation
        if (this.features == null) {
            this.features = new ArrayList<>();
            // The only feature this viewer accepts listeners for.
            this.features.add("folderManualFeature");
        }
        return this.features;
    }

    @Override
    public boolean isFeatureActivated(final String feature) {
        return this.getFeatures().contains(feature);
    }

    /**
     * Sets day or night mode.
     * 
     * @param isDay
     *            if <code>true</code> then set day mode else night mode
     */
    @Override
    public void setDay(final boolean isDay) {
        // Switching day or night also reapplies the revision mark state. Showing refreshes the
        // model later on the event thread, while hiding refreshes it immediately.
        this.isDay = isDay;

        this.getCellRenderer().setDay(isDay);
        this.getElementPanel().setDay(isDay);
        if (this.isRevisionMarksActivated()) {
            showRevisionMarks();
        } else {
            hideRevisionMarks();
        }

    }

    public boolean isDay() {
        return this.isDay;
    }

    /**
     * Returns day color.
     * 
     * @return day color
     */
    private IElementColor getDayColor() {
        return this.dayColor;
    }

    /**
     * Sets day color.
     * 
     * @param dayColor
     *            The element color to set
     */
    public void setDayColor(final IElementColor dayColor) {
        this.dayColor = dayColor;
    }

    /**
     * Returns night color.
     * 
     * @return night color
     */
    public IElementColor getNightColor() {
        return this.nightColor;
    }

    /**
     * Sets the night color of this element cell.
     * 
     * @param nightColor
     *            The element color to set
     */
    public void setNightColor(final IElementColor nightColor) {
        this.nightColor = nightColor;
    }

    private JList listComponent = null;

    /**
     * 
     * @see com.briviza.ops.ct.viewer.common.IViewer#getScrollPosition()
     */

    @Override
    public int[] getScrollPosition() {
        // Returns {0, 0} until getGUIComponent has created the scroll pane.
        JScrollPane jscrollPane = (JScrollPane) this.getCreatedGUIComponent();
        if (jscrollPane != null) {
            final Point point = jscrollPane.getViewport().getViewPosition();
            return new int[] { point.x, point.y };
        } else {
            return new int[] { 0, 0 };
        }
    }

    /**
     * 
     * @see com.briviza.ops.ct.viewer.common.IViewer#setScrollPosition(int[])
     */
    @Override
    public void setScrollPosition(final int[] position) {
        // Deferred to the event thread. The position must hold at least two values, and
        // getGUIComponent must already have run.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                final Point point = new Point(position[0], position[1]);
                final JScrollPane jscrollPane = (JScrollPane) ElementViewer.this.getCreatedGUIComponent();
                jscrollPane.getViewport().setViewPosition(point);
            }
        });
    }

    /**
     * 
     * @see com.briviza.ops.ct.viewer.common.IViewer#scrollToInternalReference(java.lang.String)
     */
    @Override
    public void scrollToInternalReference(final String destination) {

    }

    /**
     * Setter of the createdGUIComponent attribute.
     * 
     * @param createdGUIComponent
     *            the createdGUIComponent to set
     */
    public void setCreatedGUIComponent(final JComponent createdGUIComponent) {
        this.createdGUIComponent = createdGUIComponent;
    }

    public JComponent getCreatedGUIComponent() {
        return this.createdGUIComponent;
    }

    @Override
    public void setTDUHeadbandVisible() {

    }

    /**
     * Set the consultationTool service.
     */
    public void setCtService(final ICtService ctService) {
        this.ctService = ctService;
    }

    /**
     * Holder of the consultation tool MSN.
     * 
     * @see com.briviza.ops.ct.viewer.common.IViewer#setConsultationToolMsn(java.lang.String)
     */
    @Override
    public void setConsultationToolMsn(final String msn) {
        this.msn = msn;
    }

    public boolean isAfmMode() {
        return this.afmMode;
    }

    public void setAfmMode(final boolean afmMode) {
        this.afmMode = afmMode;
    }

    @Override
    public void removeHighlight() {
        // Re-setting the current element is the same refresh that hideRevisionMarks uses to drop
        // highlighting.
        this.getDomainModel().setElementObject(this.getDomainModel().getElementObject());

    }

    @Override
    public Collection getExpandedParas() {
        // Do nothing
        return null;
    }

    @Override
    public void setLinearMode(final boolean linearMode) {

    }

    public ICtService getCtService() {
        return this.ctService;
    }

    public String getMsn() {
        return this.msn;
    }

    /**
     * Search mode is on until setOnSearchMode(false) is called.
     */
    private boolean onSearchMode = true;

    public void setOnSearchMode(final boolean search) {
        this.onSearchMode = search;
    }

    public boolean isOnSearchMode() {
        return this.onSearchMode;
    }

    //
    // Section of revision marks.
    // A revision mark bar is displayed on the left side of the title and of
    // the body part. Clicking on the bar shows the revision mark text in a
    // popup.
    //
    // ========Revision mark on list==============
    /**
     * Display revision marks in the overall list of paragraphs
     */
    private boolean revisionMarksActivated = false;

    /**
     * JPanel created for the revision mark flag concerning the title
     **/
    private JPanel panelForTitlerevMark;

    /**
     * JPanel created for the revision mark flags concerning the body
     */
    private JPanel panelForBodyRevMark;

    /**
     * If we click on the revision mark flag, then the content of the revision mark must be shown in a popup
     */
    private XHTMLPanel revmarkPopup;

    /**
     * Represents the default XHTMLPanel used to paint/create the link callback
     */
    private FSPanel fsPanel;

    /**
     * Color displayed for the revision mark flag in day mode
     */
    private Color barRevMarkColorDay;

    /**
     * Color displayed for the revision mark flag in night mode
     */
    private Color barRevMarkColorNight;

    /**
     * Negative means the width has not been read from configuration yet.
     */
    private int barRevMarkWidth = -1;

    /**
     * Middle segment of the configuration keys, as in "<class name>.barRevMark.width".
     */
    private static final String BAR_REVMARK = "barRevMark";

    long begin;

    long end;

    /**
     * Return true if the revision mark function is activated
     * 
     * @return isRevisionMarkActivated
     */
    public boolean isRevisionMarksActivated() {
        return this.revisionMarksActivated;
    }

    public void setRevisionMarksActivated(final boolean revisionMarksActivated) {
        this.revisionMarksActivated = revisionMarksActivated;
    }

    /**
     * Creates the JPanel that will contain the revision mark bar.
     * 
     * @return {@link JPanel}
     */
    private JPanel getPanelForTitleRevMark() {
        if (this.panelForTitlerevMark == null) {
            this.panelForTitlerevMark = new JPanel(new BorderLayout(0, 0));
            this.panelForTitlerevMark.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            this.panelForTitlerevMark.setOpaque(false);
            // Add the mouse listeners.
            this.panelForTitlerevMark.addMouseListener(this.getElementPanel().getPanningListener());
            this.panelForTitlerevMark.addMouseMotionListener(this.getElementPanel().getPanningListener());
        }
        return this.panelForTitlerevMark;
    }

    /**
     * Creates the JPanel that will contain the revision mark bar.
     * 
     * @return {@link JPanel}
     */
    private JPanel getPanelForBodyRevMark() {
        if (this.panelForBodyRevMark == null) {
            this.panelForBodyRevMark = new JPanel();
            this.panelForBodyRevMark.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
            this.panelForBodyRevMark.setLayout(null);
            this.panelForBodyRevMark.setOpaque(false);
            // Add the mouse listeners.
            this.panelForBodyRevMark.addMouseListener(this.getElementPanel().getPanningListener());
            this.panelForBodyRevMark.addMouseMotionListener(this.getElementPanel().getPanningListener());
        }
        return this.panelForBodyRevMark;
    }

    /**
     * Creates the {@link #revmarkPopup}
     */
    private void createRevMarkPopup() {
        // The popup shares the FSPanel's user agent callback, so setFsPanel must have been called
        // before the first bar click. Clicking the popup closes it.
        this.revmarkPopup = new XHTMLPanel();
        this.revmarkPopup.getSharedContext().setUserAgentCallback(this.getFsPanel().getCallAgent());
        this.revmarkPopup.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent event) {
                clearRevMarkPopup();
            }
        });
    }

    /**
     * Creates the label
     * 
     * @return JLabel
     */
    private JLabel createBarRevMarkLabel() {
        final JLabel revMarkLabel = new JLabel();
        revMarkLabel.setOpaque(true);
        // The colour is fixed when the label is created. A later day or night switch only changes
        // it once the bars are rebuilt.
        revMarkLabel.setBackground(this.isDay() ? this.getBarRevMarkColorDay() : this.getBarRevMarkColorNight());
        return revMarkLabel;
    }

    /**
     * Packs the popup to adjust its size in function of its content
     * 
     * @param event
     *            the mouse event
     */
    private void packRevMarkPopup(final MouseEvent event) {

        // In order to get the document content appear in the popup,
        // we are packing XHTMLPanel component with a dummy JDialog.
        // Current XHTMLPanel implementation needs Window to properly do full
        // layout.

        JDialog popupFrame = new JDialog();

        // A throw-away JDialog is used only so the XHTML panel sits in a Window while it is laid
        // out. The panel is removed again before being placed on the layered pane's popup layer.
        popupFrame.add(this.revmarkPopup);
        popupFrame.pack();

        // Width available to the right of the click, so the popup does not run under the vertical
        // scroll bar. For example, a 900 px pane, a click at x = 200 and a 15 px scroll bar give
        // 685 px. The height of 1000 is only provisional; it is replaced below by the laid-out
        // content height.
        this.revmarkPopup.setSize(
                this.getElementPanel().getLayeredPane().getWidth() - event.getX()
                        - this.getElementPanel().getScrollPane().getVerticalScrollBar().getWidth(),
                1000);
        // Painting before the second pack forces the renderer to build its box tree at the
        // provisional width. Without it, the size taken below can come from an empty layout.
        this.revmarkPopup.paint(this.revmarkPopup.getGraphics());
        popupFrame.pack();
        popupFrame.remove(this.revmarkPopup);
        popupFrame.dispose();
        // The popup layer sits above the scroll pane added to the same layered pane in
        // getGUIComponent, so the popup floats over the list.
        this.getElementPanel().getLayeredPane().add(this.revmarkPopup, JLayeredPane.POPUP_LAYER);
        // Layout is redone with the element panel's graphics now that the popup belongs to the
        // visible hierarchy.
        this.revmarkPopup.doDocumentLayout(this.getElementPanel().getGraphics());

        // Size the popup to the bounds of the laid-out content
        final org.xhtmlrenderer.render.Box boxInfo = this.revmarkPopup.getRootBox();
        // The popup reaches the right and bottom edges of the aggregate bounds of the first child
        // of the root box's first child, which lies inside the body's margin. This expects the
        // laid-out document to nest at least two boxes under the root, which the html/body
        // structure from createDocument provides.
        final Rectangle bounds = boxInfo.getChild(0).getChild(0).getPaintingInfo().getAggregateBounds();
        final Rectangle contentSize = new Rectangle(0, 0, bounds.x + bounds.width, bounds.y + bounds.height);
        // If the content contains nothing, don't show it
        if (contentSize.getWidth() < 13 && contentSize.getHeight() < 13) {
            contentSize.setSize(0, 0);
        }

        this.revmarkPopup.setSize((int) contentSize.getWidth(), (int) contentSize.getHeight());

        this.revmarkPopup.repaint();
    }

    /**
     * Creates the document to display in the popup
     * 
     * @param content
     *            NodeList
     * @return Document
     */
    private Document createDocument(final NodeList content) {
        Document document = null;
        final DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = null;
        try {
            documentBuilder = documentBuilderFactory.newDocumentBuilder();
            document = documentBuilder.newDocument();
            // HTML <table> tag.
            final Element divTag = document.createElement("table");
            divTag.setAttribute("id", "revmark-popup");

            final Element tbodyTag = document.createElement("tbody");
            // HTML <tr> tag.
            final Element rowTag = document.createElement("tr");

            // add cells corresponding to all items
            final Element columnTag = document.createElement("td");

            for (int i = 0; i < content.getLength(); i++) {
                // Each node is cloned before adoption, so the revision mark text's own nodes stay
                // in their original document. All of the nodes end up in the single table cell.
                final Node importedNode = document.adoptNode(content.item(i).cloneNode(true));

                columnTag.appendChild(importedNode);
            }

            rowTag.appendChild(columnTag);

            // The result is html > head > link and html > body > table#revmark-popup > tbody > tr
            // > td. The order of the appends does not matter because no node is rendered before
            // the method returns.
            divTag.appendChild(tbodyTag);
            tbodyTag.appendChild(rowTag);
            // Creates and add the <html> tag.
            final Element htmlTag = document.createElement("html");
            document.appendChild(htmlTag);

            // Creates and add the <head> tag.
            final Element headTag = document.createElement("head");

            // Creates the <link> tag.
            final Element linkTag = document.createElement("link");

            linkTag.setAttribute("title", "night");
            linkTag.setAttribute("rel", "stylesheet");
            linkTag.setAttribute("type", "text/css");

            // Try to solve the link.

            URL base = null;
            if ((this.getBasePath().startsWith("file")) || this.getBasePath().startsWith("http")) {
                base = new URL(this.getBasePath());
            } else {
                base = new URL("file:///" + this.getBasePath());
            }
            File fileName = null;
            try {
                // File(URI) rejects non-file schemes and URIs with an authority or unescaped
                // characters. In those cases the raw URL path is used instead.
                fileName = new File(base.toURI());
            } catch (URISyntaxException | IllegalArgumentException e) {

                fileName = new File(base.getPath());
            }
            // The stylesheet is resolved against the directory that holds the manual file, not
            // against the file itself.
            final String path = fileName.getParent();
            URL absoluteURL = FileUtils.getURL(path);
            // When the parent path cannot be resolved, rebuild the URL from the base protocol, host and port
            if (absoluteURL == null) {
                // When FileUtils cannot resolve the directory, backslashes are turned into URL
                // separators. The URL is then rebuilt on the base's protocol, host and port; a
                // port of -1 keeps the protocol default.
                String tempPath = path.replaceAll("\\\\", "/");
                absoluteURL = new URL(base.getProtocol(), base.getHost(), base.getPort(), tempPath);
            }

            try {
                // Any failure while resolving the external stylesheet is logged as VH6503 and
                // rethrown unchecked. The outer catch blocks do not handle it.
                absoluteURL = FileUtils.getURL(absoluteURL + "/" + this.getFsPanel().getExternalCss());
            } catch (Exception e) {
                final ILogger logger = FSHtmlViewerLoggerTracer.getInstance();
                logger.error("VH6503", null, null, 1, null);
                final String message = FSHtmlViewerResource.getInstance().getMessage("VH6503");
                throw new RuntimeException(message, e);
            }

            linkTag.setAttribute("href", absoluteURL.toExternalForm());

            headTag.appendChild(linkTag);

            htmlTag.appendChild(headTag);
            // Creates and add the <body> tag.
            final Element bodyTag = document.createElement("body");
            htmlTag.appendChild(bodyTag);
            bodyTag.appendChild(divTag);

        } catch (final ParserConfigurationException e) {
            final ILogger logger = FSHtmlViewerLoggerTracer.getInstance();
            logger.error("VH6503", null, null, 1, null);
            final String message = FSHtmlViewerResource.getInstance().getMessage("VH6503");
            throw new RuntimeException(message, e);
        } catch (MalformedURLException e) {
            final ILogger logger = FSHtmlViewerLoggerTracer.getInstance();
            logger.error("VH6503", null, null, 1, null);
            final String message = FSHtmlViewerResource.getInstance().getMessage("VH6503");
            throw new RuntimeException(message, e);
        }

        return document;
    }

    /**
     * Shows the revision mark
     */
    public void showRevisionMarks() {
        // The flag is set at once and the model refresh is deferred. If this runs on the event
        // thread, the repaint event fires before the refresh has happened.
        this.revisionMarksActivated = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ElementViewer.this.getDomainModel().setElementObject(ElementViewer.this.getDomainModel().getElementObject());
            }
        });
        this.getElementEmitter().fireElementRepaint();
    }

    /**
     * Clears the popup if exists
     */
    protected void clearRevMarkPopup() {
        // The reference is dropped, so the next click on a bar builds a new popup.
        if (this.revmarkPopup != null) {
            this.revmarkPopup.setVisible(false);
            if (this.revmarkPopup.getParent() != null) {
                this.revmarkPopup.getParent().remove(this.revmarkPopup);
            }
            this.revmarkPopup = null;
        }
    }

    /**
     * Shows the revision mark bar at left side of the content
     */
    public void showRevisionMarksBar() {
        // This only rebuilds the bars from the rectangles the panel already holds; it does not
        // refresh the domain model.
        this.revisionMarksActivated = true;
        // Hide current popup
        this.clearRevMarkPopup();
        // Revision mark on title
        final BarRevMark barHlTitleRevMark = this.getElementPanel().getRevMarkHlTitle();

        // A title bar is added only when the panel reports a revision mark on the title.
        if (barHlTitleRevMark != null) {

            this.getPanelForTitleRevMark().removeAll();
            final JLabel revMarkLabel = createBarRevMarkLabel();
            final int titleHeight = this.getTitlePanel().getPreferredSize().height;

            revMarkLabel.setPreferredSize(new Dimension(this.getBarRevMarkWidth(), titleHeight));
            revMarkLabel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(final MouseEvent event) {

                    // A mark without text only closes any open popup.
                    if (barHlTitleRevMark.getRevMarkText() == null) {
                        ElementViewer.this.clearRevMarkPopup();
                    } else {

                        if (ElementViewer.this.revmarkPopup == null) {
                            createRevMarkPopup();
                        }

                        final Document popupDocument = createDocument(barHlTitleRevMark.getRevMarkText());
                        // Pack and display
                        ElementViewer.this.revmarkPopup.setDocument(popupDocument);
                        packRevMarkPopup(event);
                        // The popup's x is 10 px right of the click in the label's own
                        // coordinates. Its y is the click's screen position converted into
                        // layered-pane coordinates.
                        ElementViewer.this.revmarkPopup.setLocation(event.getX() + 10, event.getYOnScreen()
                                - ElementViewer.this.getElementPanel().getLayeredPane().getLocationOnScreen().y);
                        // Make sure the content gets repainted.

                        ElementViewer.this.getElementPanel().getLayeredPane().repaint();
                    }
                }
            });
            this.getPanelForTitleRevMark().add(revMarkLabel);
            // The left inset drops to 0 while the bar occupies the west side. hideRevisionMarksBar
            // restores it to 5, and the body insets go from 2 back to 10.
            this.getElementPanel().getPanelTitle().setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 5));
            this.getElementPanel().getPanelTitle().add(this.getPanelForTitleRevMark(), BorderLayout.WEST);
        }
        // Revision mark for body part
        if (this.getElementPanel().getPanelList() != null) {

            this.getPanelForBodyRevMark().removeAll();

            final int bodyHeight = this.getElementPanel().getPanelList().getPreferredSize().height;

            // The body strip is 2 px wider than one bar and as tall as the list's preferred
            // height.
            this.getPanelForBodyRevMark().setPreferredSize(new Dimension(this.getBarRevMarkWidth() + 2, bodyHeight));

            for (final BarRevMark barRevMark : this.getElementPanel().getRevMarksList()) {

                final Rectangle rect = barRevMark.getRectangle();

                final JLabel revMarkLabel = createBarRevMarkLabel();

                // The body panel has a null layout, so each bar needs an explicit size and
                // location.
                revMarkLabel.setSize(new Dimension(this.getBarRevMarkWidth(), rect.height));

                revMarkLabel.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(final MouseEvent event) {

                        if (barRevMark.getRevMarkText() == null) {
                            ElementViewer.this.clearRevMarkPopup();
                        } else {
                            if (ElementViewer.this.revmarkPopup == null) {
                                createRevMarkPopup();
                            }
                            final Document popupDocument = createDocument(barRevMark.getRevMarkText());
                            ElementViewer.this.revmarkPopup.setDocument(popupDocument);
                            packRevMarkPopup(event);
                            ElementViewer.this.revmarkPopup.setLocation(event.getX() + 10, event.getYOnScreen()
                                    - ElementViewer.this.getElementPanel().getLayeredPane().getLocationOnScreen().y);
                            // Make sure the content gets repainted.

                            ElementViewer.this.getElementPanel().getLayeredPane().repaint();

                        }
                    }
                });

                // Set location relative to the panel instead of screen
                revMarkLabel.setLocation(0, rect.y - this.getElementPanel().getPanelList().getLocationOnScreen().y);
                // Add to body
                this.getPanelForBodyRevMark().add(revMarkLabel);
                // Attaching happens inside the loop, so an empty mark list leaves the body strip
                // detached.
                this.getElementPanel().getPanelBody().setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 10));
                this.getElementPanel().getPanelBody().add(this.getPanelForBodyRevMark(), BorderLayout.WEST);
            }

        }

    }

    /**
     * Hides all the revision mark (bar and highlight part)
     */
    public void hideRevisionMarks() {
        // Unlike showRevisionMarks, the refresh here runs synchronously on the calling thread.
        this.revisionMarksActivated = false;
        // Refresh the viewer (remove highlight part)
        this.getDomainModel().setElementObject(this.getDomainModel().getElementObject());
    }

    /**
     * Hides the revision mark at the left side of the body
     */
    public void hideRevisionMarksBar() {
        this.revisionMarksActivated = false;
        // Hide current popup
        this.clearRevMarkPopup();
        // Hides the revision mark on title
        if (this.getPanelForTitleRevMark().getParent() != null) {
            this.getElementPanel().getPanelTitle().setBorder(BorderFactory.createEmptyBorder(10, 5, 0, 5));
            this.getElementPanel().getPanelTitle().remove(this.getPanelForTitleRevMark());
        }

        // Hides the revision mark on body part
        if (this.getPanelForBodyRevMark().getParent() != null) {
            this.getElementPanel().getPanelBody().setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
            this.getElementPanel().getPanelBody().remove(this.getPanelForBodyRevMark());
        }

    }

    /**
     * Returns the day color of the revision mark flag
     * 
     * @return Color
     */
    public Color getBarRevMarkColorDay() {
        // Loaded once from configuration; a null result is looked up again on the next call.
        if (this.barRevMarkColorDay == null) {
            this.barRevMarkColorDay = CTViewerElementConfigurationLoader.getInstance()
                    .getColorFromRessource(ElementViewer.CLASSNAME + '.' + ElementViewer.BAR_REVMARK + '.'
                            + "background.day");
        }
        return this.barRevMarkColorDay;
    }

    /**
     * Returns the night color of the revision mark flag
     * 
     * @return Color
     */
    public Color getBarRevMarkColorNight() {
        if (this.barRevMarkColorNight == null) {
            this.barRevMarkColorNight = CTViewerElementConfigurationLoader.getInstance()
                    .getColorFromRessource(ElementViewer.CLASSNAME + '.' + ElementViewer.BAR_REVMARK + '.'
                            + "background.night");
        }

        return this.barRevMarkColorNight;
    }

    /**
     * Returns the width of the revision mark flag
     * 
     * @return int
     */
    public int getBarRevMarkWidth() {
        // -1 marks "not loaded yet". A negative configured width would be read again on every
        // call.
        if (this.barRevMarkWidth < 0) {
            this.barRevMarkWidth = CTViewerElementConfigurationLoader.getInstance()
                    .getInteger(ElementViewer.CLASSNAME + '.' + ElementViewer.BAR_REVMARK + '.'
                            + "width");
        }
        return this.barRevMarkWidth;
    }

    /**
     * Returns the XHTML panel used to paint the document
     * 
     * @return FSPanel
     */
    public FSPanel getFsPanel() {
        return this.fsPanel;
    }

    /**
     * Sets the FSPanel
     * 
     * @param fsPanel
     *            FSPanel
     */
    public void setFsPanel(final FSPanel fsPanel) {
        this.fsPanel = fsPanel;
    }

    /**
     * Returns the base path of the manual
     * 
     * @return String
     */
    public String getBasePath() {
        return this.basePath;
    }

    // end Revision mark on list
}
