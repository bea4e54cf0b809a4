package com.briviza.ops.ct;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ops.common.io.impl.UrlStreamSource;
import com.briviza.ops.ct.access.search.gui.SearchPanel;
import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.common.AccessContextConstants;
import com.briviza.ops.ct.dao.library.LibraryManualException;
import com.briviza.ops.ct.dao.library.impl.LibraryManualsDaoHelper;
import com.briviza.ops.ct.dao.library.impl.LibraryManualsDaoImpl;
import com.briviza.ops.ct.domain.note.impl.NoteOriginalImpl;
import com.briviza.ops.ct.exceptionoutput.ExceptionDispatcherOutput;
import com.briviza.ops.ct.exceptionoutput.ExceptionLoggerOutput;
import com.briviza.ops.ct.exceptionoutput.ExceptionUserOutput;
import com.briviza.ops.ct.service.ICtService;
import com.briviza.ops.ct.service.manual.impl.CtServiceImpl;
import com.briviza.ops.ct.service.manual.impl.SearchedManualsFilterImpl;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchItem;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.api.document.airnav.AirnavEvent;
import com.briviza.ops.ct.viewer.api.document.airnav.IAirnavListener;
import com.briviza.ops.ct.viewer.api.document.dispatch.DispatchConditionViewerEvent;
import com.briviza.ops.ct.viewer.api.document.dispatch.IDispatchConditionViewerListener;
import com.briviza.ops.ct.viewer.api.document.duref.DuRefViewerEvent;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerListener;
import com.briviza.ops.ct.viewer.api.document.externalapplication.ExternalApplicationViewerEvent;
import com.briviza.ops.ct.viewer.api.document.externalapplication.IExternalApplicationViewerListener;
import com.briviza.ops.ct.viewer.api.document.guref.GuRefViewerEvent;
import com.briviza.ops.ct.viewer.api.document.guref.IGuRefViewerListener;
import com.briviza.ops.ct.viewer.api.document.nextnode.INextNodeListener;
import com.briviza.ops.ct.viewer.api.document.nextnode.NextNodeEvent;
import com.briviza.ops.ct.viewer.api.document.performance.IPerformanceViewerListener;
import com.briviza.ops.ct.viewer.api.document.performance.PerformanceViewerEvent;
import com.briviza.ops.ct.viewer.api.document.previousnode.IPreviousNodeListener;
import com.briviza.ops.ct.viewer.api.document.previousnode.PreviousNodeEvent;
import com.briviza.ops.ct.viewer.api.document.search.ISearchViewerListener;
import com.briviza.ops.ct.viewer.api.document.search.SearchViewerEvent;
import com.briviza.ops.ct.viewer.api.document.tdulink.ITDULinkListener;
import com.briviza.ops.ct.viewer.api.document.tdulink.TDULinkEvent;
import com.briviza.ops.ct.viewer.api.element.ElementEvent;
import com.briviza.ops.ct.viewer.api.element.IElementListener;
import com.briviza.ops.ct.viewer.api.note.INoteListener;
import com.briviza.ops.ct.viewer.api.note.NoteEvent;
import com.briviza.ops.ct.viewer.CTViewerConfigurationLoader;
import com.briviza.ops.ct.viewer.action.OSAction;
import com.briviza.ops.ct.viewer.impl.CTViewer;
import com.briviza.ops.ct.viewer.impl.CTViewerFactory;
import com.briviza.ops.ct.viewer.pdf.PdfViewer;
import com.briviza.ops.shared.navtree.DefaultNavTreeFacade;
import com.briviza.ops.shared.navtree.INavTreeFacade;
import com.briviza.ops.shared.swing.gui.OSToggleButton;
import com.briviza.ops.shared.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.print.DocFlavor;
import javax.print.SimpleDoc;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Starts the consultation viewer on a library file (root AIB_VIEW naming the published manuals)
 * with a user folder (notes, SB files), in a window holding the navigation tree, the viewer and
 * the controls a host gives it: layers, DU info, revision marks and night.
 */
public class CtViewerMain {

    private final ICtService ctService;

    private final CTViewer ctViewer;

    private final DefaultTreeModel treeModel;

    private JTree tree;

    private final SearchPanel searchPanel;

    /**
     * Builds the service over the library file for the aircraft given (aircraft set and MSN, both
     * null for none), the viewer and the navigation tree model of the library's manuals.
     */
    public CtViewerMain(File libraryFile, File userFolder, String aircraftSet, String msn) throws Exception {
        // The application thread group and its session, as a host sets them up
        ApplicationThreadGroup applicationThreadGroup = new ApplicationThreadGroup(Thread.currentThread().getThreadGroup());
        applicationThreadGroup.setExceptionOutput(new ExceptionDispatcherOutput());
        applicationThreadGroup.getExceptionOutput().addExceptionOutput(new ExceptionLoggerOutput());
        applicationThreadGroup.getExceptionOutput().addExceptionOutput(new ExceptionUserOutput());
        ApplicationThreadGroup.setCurrentInstance(applicationThreadGroup);
        FoctSession session = FoctSession.getCurrentSession();
        session.setUserId(System.getProperty("user.name"));
        session.setUserPathFile(userFolder);
        session.setSBMLPathFile(userFolder);

        // The service: every manual of the library, the topics of other aircraft removed
        LibraryManualsDaoImpl libraryManualsDao = new LibraryManualsDaoImpl();
        libraryManualsDao.setStreamSource(new UrlStreamSource(libraryFile.toURI().toURL()));
        libraryManualsDao.setXmlParserFactory(LibraryManualsDaoHelper.getLibraryManualsXmlParserFactory());
        CtServiceImpl service = new CtServiceImpl(aircraftSet, msn, msn != null);
        service.setLibraryManualsDao(libraryManualsDao);
        ctService = service;

        // The navigation tree: manuals, folders, items and their topics
        treeModel = new DefaultTreeModel(addManuals(new DefaultMutableTreeNode(libraryFile.getName()), service.getManualsWithNolinearDU()));

        // The viewer
        CTViewerFactory factory = new CTViewerFactory(ctService, null, false);
        factory.setUserId(session.getUserId());
        factory.setUserPath(userFolder);
        ctViewer = new CTViewer();
        // The host's print action, which the viewer also gives its PDF viewers
        ctViewer.setPrintAction(new AbstractAction("Print") {
            public void actionPerformed(ActionEvent e) {
                try {
                    print(PdfViewer.INTERNAL_PRINT_COMMAND.equals(e.getActionCommand()) ? ctViewer.getPDFDocumentToPrint()
                            : ctViewer.getDocumentToPrint());
                } catch (Exception ex) {
                    ApplicationThreadGroup.getCurrentInstance().getExceptionOutput().write(ex);
                }
            }
        });
        factory.initCtViewer(null, ctViewer);
        ctViewer.init();
        // no DU is shown yet: the features of a DU stay disabled until one shows (which enables its own)
        ctViewer.disableItemFeatures();
        addHostListeners();

        // A link to another DU selects that DU's node in the tree
        ctViewer.addListener(new IDuRefViewerListener() {
            public void view(DuRefViewerEvent event) {
                final IElement element = ctService.getElementForDispatch(event.getInvariant());
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        select(element);
                    }
                });
            }

            public String getFeature() {
                return DU_REF_FEATURE;
            }
        });

        // A search link of a document runs the search of its type; the topics found are listed
        // in the tree
        ISearchViewerListener searchListener = new ISearchViewerListener() {
            public void launchSearch(SearchViewerEvent event) {
                Map found = search(event.getQuery(), event.getType());
                final DefaultMutableTreeNode results = addManuals(new DefaultMutableTreeNode(event.getQuery()),
                        new SearchedManualsFilterImpl().getSearchedManuals(found, ctService));
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        treeModel.insertNodeInto(results, (DefaultMutableTreeNode) treeModel.getRoot(), 0);
                        tree.expandPath(new TreePath(results.getPath()));
                    }
                });
            }

            public String getFeature() {
                return SEARCH_FEATURE;
            }
        };
        ctViewer.addListener(searchListener);
        // so does the window's search panel
        searchPanel = new SearchPanel(searchListener);
    }

    /**
     * Runs the service's search that a search type names (a search link's type or the search
     * panel's choice): contextLink the context search, any type not named the word search. A word
     * search that finds nothing offers in the search panel the approximate words of the index.
     */
    public Map search(String query, String type) {
        Collection manuals = ctService.getManuals();
        if ("contextLink".equals(type) || AccessContextConstants.INDEX_SEARCH_TYPE.equals(type)) {
            return ctService.indexSearch(query, manuals);
        } else if (AccessContextConstants.ECAM_SEARCH_TYPE.equals(type)) {
            return ctService.ecamSearch(query, manuals);
        } else if (AccessContextConstants.FUNCTIONAL_CODE_SEARCH_TYPE.equals(type)) {
            return ctService.functionalCodeSearch(query, manuals);
        } else if (AccessContextConstants.DU_CODE_SEARCH_TYPE.equals(type)) {
            return ctService.duCodeSearch(query, manuals);
        } else if (AccessContextConstants.DU_TYPE_SEARCH_TYPE.equals(type)) {
            return ctService.duTypeSearch(query, manuals);
        } else if (AccessContextConstants.LOM_SEARCH_TYPE.equals(type)) {
            return ctService.lomSearch(query, manuals);
        } else if (AccessContextConstants.INTERFACE_SEARCH_TYPE.equals(type)) {
            return ctService.interfaceSearch(query, manuals);
        }
        Map found = ctService.wordSearch(query, manuals);
        if (found.isEmpty()) {
            searchPanel.setApproximateWords(ctService.getApproximateWords(query + "~", manuals));
        }
        return found;
    }

    public SearchPanel getSearchPanel() {
        return searchPanel;
    }

    /**
     * What else the viewer asks of its host: an entry chosen in a manual's or folder's list of
     * elements, a link to another manual's document or to a TDU, the tree's next or previous node
     * (page down at the bottom of a DU, page up at its top) are shown through the tree; a ticked
     * dispatch condition is kept, so that the DU shows it ticked again; Save or Delete of a note
     * closes the note panel; a performance, AirNav or external-application link starts its
     * program. (Internal references and unanchored documents the viewer's own listeners show.)
     */
    private void addHostListeners() {
        ctViewer.addListener(new IElementListener() {
            public void elementSelected(ElementEvent event) {
                selectLater(event.getElement());
            }

            public void repaintElement() {
            }

            public String getFeature() {
                return FOLDER_MANUAL_FEATURE;
            }
        });
        ctViewer.addListener(new IGuRefViewerListener() {
            public void view(GuRefViewerEvent event) {
                selectLater(ctService.getElementForDispatch(event.getInvariant()));
            }

            public String getFeature() {
                return GU_REF_FEATURE;
            }
        });
        ctViewer.addListener(new ITDULinkListener() {
            public void view(TDULinkEvent event) {
                selectLater(ctService.getElementForDispatch(event.getDUId()));
            }

            public String getFeature() {
                return TDU_LINK_FEATURE;
            }
        });
        ctViewer.addListener(new INextNodeListener() {
            public void view(NextNodeEvent event) {
                selectNextNode(true);
            }

            public String getFeature() {
                return NEXT_NODE_FEATURE;
            }
        });
        ctViewer.addListener(new IPreviousNodeListener() {
            public void view(PreviousNodeEvent event) {
                selectNextNode(false);
            }

            public String getFeature() {
                return PREVIOUS_NODE_FEATURE;
            }
        });
        ctViewer.addListener(new IDispatchConditionViewerListener() {
            public boolean checkOrUncheck(DispatchConditionViewerEvent event) {
                // the conditions of the dispatch item of the DU shown (not those of another solution
                // with the same keys), whose boxes tick one condition at a time
                IDispatchItem item = ctService.getDispatchItemFromTopic(((ITopic) ctViewer.getDocumentToPrint()).getKey());
                if (item != null) {
                    dispatchConditions.removeAll(item.getDispatchConditions());
                    for (Object condition : item.getDispatchConditions()) {
                        if (event.isChecked() && event.getID().equals(((IDispatchCondition) condition).getKey())) {
                            dispatchConditions.add(condition);
                        }
                    }
                }
                return true;
            }

            public String getFeature() {
                return DISPATCH_FEATURE;
            }
        });
        ctViewer.addListener(new INoteListener() {
            public void noteAdded(NoteEvent noteEvent) {
            }

            public void noteRemoved(NoteEvent noteEvent) {
            }

            public void noteUpdated(NoteEvent noteEvent) {
            }

            public void notesUnselected(NoteEvent noteEvent) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // unless another element chosen in the tree has closed it meanwhile
                        if (ctViewer.getNoteViewer().getGUIComponent().isShowing()) {
                            ctViewer.getViewerAutomataFacade().changeNoteViewerVisibility();
                        }
                    }
                });
            }

            public String getFeature() {
                return NOTE_FEATURE;
            }
        });
        ctViewer.addListener(new IPerformanceViewerListener() {
            public void launchPerfo(PerformanceViewerEvent event) {
                try {
                    start(event.getType(), StringUtils.decode(event.getParameter()));
                } catch (Exception e) {
                    ApplicationThreadGroup.getCurrentInstance().getExceptionOutput().write(e);
                }
            }

            public String getFeature() {
                return PERFO_FEATURE;
            }
        });
        ctViewer.addListener(new IExternalApplicationViewerListener() {
            public void launchApplication(ExternalApplicationViewerEvent event) throws Exception {
                start(event.getName(), event.getParameter());
            }

            public String getFeature() {
                return EXTERNAL_APPLICATION_FEATURE;
            }
        });
        ctViewer.addListener(new IAirnavListener() {
            public void launchAirnav(AirnavEvent event) {
                try {
                    start(System.getProperty("ct.airnav", "airnav"), event.getChapter(), event.getSection(), event.getSubject(),
                            event.getFunction(), event.getSequence(), event.getTitle());
                } catch (Exception e) {
                    ApplicationThreadGroup.getCurrentInstance().getExceptionOutput().write(e);
                }
            }

            public String getFeature() {
                return AIRNAV_FEATURE;
            }
        });
    }

    /** The dispatch conditions ticked, which the DU shown gets back ticked. */
    private final List dispatchConditions = new ArrayList();

    private void selectLater(final Object element) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                select(element);
            }
        });
    }

    /** Selects the tree's row after (or before) the one selected. */
    private void selectNextNode(final boolean next) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int row = tree.getLeadSelectionRow() + (next ? 1 : -1);
                if (tree.getLeadSelectionRow() >= 0 && row >= 0 && row < tree.getRowCount()) {
                    tree.setSelectionRow(row);
                    tree.scrollRowToVisible(row);
                }
            }
        });
    }

    /** Starts a program (looked up on the PATH) with the arguments given, leaving out the null ones. */
    private static void start(String program, String... arguments) throws IOException {
        List command = new ArrayList();
        command.add(program);
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i] != null) {
                command.add(arguments[i]);
            }
        }
        new ProcessBuilder(command).inheritIO().start();
    }

    /**
     * Prints, through the JDK's printing API, the document the viewer hands over: the DU shown
     * (its page as displayed) or the URL of the media (PDF) shown.
     */
    private void print(Object document) throws Exception {
        PrinterJob job = PrinterJob.getPrinterJob();
        if (document != null && job.printDialog()) {
            if (document instanceof URL) {
                job.getPrintService().createPrintJob().print(new SimpleDoc(document, DocFlavor.URL.AUTOSENSE, null), null);
            } else {
                job.setPrintable(displayedPage(ctViewer.getFshtmlViewer().getFsXHTMLPanel()));
                job.print();
            }
        }
    }

    /**
     * The page as the viewer displays it (title, layers and marks included), inside the paper's
     * imageable area, shrunk to its width when wider, on as many sheets as its height needs, each
     * ending above the line (or image) it would cut. A sheet is drawn from an image of the page at
     * its own size, as laid out: its text drawn shrunk would take the glyph widths of the smaller
     * size, wider, and run past the page's right edge.
     */
    static java.awt.print.Printable displayedPage(final org.xhtmlrenderer.swing.BasicPanel page) {
        return new java.awt.print.Printable() {
            public int print(java.awt.Graphics g, java.awt.print.PageFormat format, int index) {
                double scale = Math.min(1, format.getImageableWidth() / page.getWidth());
                List lines = lines(page.getRootBox(), new ArrayList());
                int top = 0, bottom = 0, end = 0;
                for (int sheet = 0; sheet <= index; sheet++) {
                    top = bottom;
                    bottom = top + (int) (format.getImageableHeight() / scale);
                    for (Iterator i = lines.iterator(); i.hasNext();) {
                        org.xhtmlrenderer.render.Box line = (org.xhtmlrenderer.render.Box) i.next();
                        if (line.getAbsY() > top && line.getAbsY() < bottom && line.getAbsY() + line.getHeight() > bottom) {
                            bottom = line.getAbsY();
                        }
                        end = Math.max(end, line.getAbsY() + line.getHeight());
                    }
                }
                if (top >= end) {
                    return NO_SUCH_PAGE;
                }
                java.awt.image.BufferedImage shown = new java.awt.image.BufferedImage(page.getWidth(),
                        Math.min(bottom, page.getHeight()) - top, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D painted = shown.createGraphics();
                painted.translate(0, -top);
                page.printAll(painted);
                painted.dispose();
                java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
                g2.translate(format.getImageableX(), format.getImageableY());
                g2.scale(scale, scale);
                g2.drawImage(shown, 0, 0, null);
                return PAGE_EXISTS;
            }
        };
    }

    /** Adds the boxes of the lines and images inside a box of the page */
    private static List lines(org.xhtmlrenderer.render.Box box, List lines) {
        if (box instanceof org.xhtmlrenderer.render.LineBox
                || (box instanceof org.xhtmlrenderer.render.BlockBox && ((org.xhtmlrenderer.render.BlockBox) box).isReplaced())) {
            lines.add(box);
        }
        for (int i = 0; i < box.getChildCount(); i++) {
            lines(box.getChild(i), lines);
        }
        return lines;
    }

    /**
     * Shows, beside the DU, the note of the element chosen in the tree, which the note viewer's
     * own actions save, delete, import, export and merge.
     */
    public void showNote() throws Exception {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        if (node != null && node.getUserObject() instanceof IElement) {
            Map params = new HashMap();
            params.put("ct_service", ctService);
            ctViewer.view(new NoteOriginalImpl((IElement) node.getUserObject()), params);
            ctViewer.getViewerAutomataFacade().changeNoteViewerVisibility();
        }
    }

    /**
     * Selects in the tree the node of the element given, which shows it.
     */
    public void select(Object element) {
        for (Enumeration nodes = ((DefaultMutableTreeNode) treeModel.getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (element != null && element.equals(node.getUserObject())) {
                TreePath path = new TreePath(node.getPath());
                tree.setSelectionPath(path);
                tree.scrollPathToVisible(path);
                return;
            }
        }
    }

    private static DefaultMutableTreeNode addManuals(DefaultMutableTreeNode node, Collection manuals) {
        for (Iterator iterator = manuals.iterator(); iterator.hasNext();) {
            IManual manual = (IManual) iterator.next();
            node.add(addElements(new DefaultMutableTreeNode(manual), manual.getManualElements().iterator()));
        }
        return node;
    }

    private static DefaultMutableTreeNode addElements(DefaultMutableTreeNode node, Iterator elements) {
        while (elements.hasNext()) {
            Object element = elements.next();
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(element);
            if (element instanceof IFolder) {
                addElements(child, ((IFolder) element).getManualElements().iterator());
            } else if (element instanceof IItem) {
                addElements(child, ((IItem) element).getTopics().iterator());
            }
            node.add(child);
        }
        return node;
    }

    /**
     * Shows the element of a tree node: a topic through its item, an item through its operational
     * topic, a manual or folder as the list of its elements.
     */
    public void view(DefaultMutableTreeNode node) throws Exception {
        Object object = node.getUserObject();
        Map params = new HashMap();
        params.put("ct_service", ctService);
        params.put("treeModel", treeModel);
        params.put("topicNode", node);
        params.put("dcListModel", dispatchConditions.toArray());
        if (object instanceof ITopic) {
            params.put("topicSelectedParameter", ((ITopic) object).getEffectivityGroupId());
            object = ((DefaultMutableTreeNode) node.getParent()).getUserObject();
        }
        if (object instanceof IElement) {
            String key = ((IElement) object).getKey();
            params.put("baseManualPath", ctService.getElementBasePath(key));
            params.put("readableManuals", ctService.getReadableManuals(key));
        }
        ctViewer.view(object, params);
    }

    public CTViewer getCtViewer() {
        return ctViewer;
    }

    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * The window: the navigation tree on the left, the viewer on the right, the controls above.
     */
    public JFrame createFrame() {
        final INavTreeFacade navTree = new DefaultNavTreeFacade();
        navTree.setModel(treeModel);
        navTree.setNavigationMode(INavTreeFacade.TREE_NAVIGATION_MODE);
        // The nodes are named by their titles
        navTree.setCellRenderer(new DefaultTreeCellRenderer() {
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean focused) {
                Object object = ((DefaultMutableTreeNode) value).getUserObject();
                return super.getTreeCellRendererComponent(tree, object instanceof IElement ? ((IElement) object).getTitle()
                        : object, selected, expanded, leaf, row, focused);
            }
        });
        tree = navTree.getJTree();
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent event) {
                if (event.isAddedPath() && event.getPath().getLastPathComponent() instanceof DefaultMutableTreeNode) {
                    try {
                        // the viewer leaves the note, media page or PDF of the element shown before
                        ctViewer.getViewerAutomataFacade().selectManualNode();
                        view((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
                    } catch (Exception e) {
                        ApplicationThreadGroup.getCurrentInstance().getExceptionOutput().write(e);
                    }
                }
            }
        });

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(button("Layer 1", ctViewer.getLayer1Action(), ctViewer.getLayer1Model()));
        toolBar.add(button("Layer 2", ctViewer.getLayer2Action(), ctViewer.getLayer2Model()));
        toolBar.add(button("Layer 3", ctViewer.getLayer3Action(), ctViewer.getLayer3Model()));
        toolBar.add(button("DU info", ctViewer.getDuInfoAction(), ctViewer.getDuInfoModel()));
        toolBar.add(button("Revision marks", ctViewer.getRevisionMarksAction(), ctViewer.getRevisionMarksModel()));
        addViewerControls(toolBar);
        final JToggleButton night = new JToggleButton("Night");
        night.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ctViewer.setDay(!night.isSelected());
            }
        });
        toolBar.add(night);
        // The dispatch assessments (ECAM alerts) of the dispatch item shown; choosing one shows its DU
        JComboBox associatedEcam = new JComboBox(ctViewer.getAssociatedEcamModel());
        associatedEcam.setAction(ctViewer.getAssociatedEcamAction());
        toolBar.add(associatedEcam);
        JButton note = new JButton("Note");
        note.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    showNote();
                } catch (Exception ex) {
                    ApplicationThreadGroup.getCurrentInstance().getExceptionOutput().write(ex);
                }
            }
        });
        toolBar.add(note);
        toolBar.add(ctViewer.getPrintAction());

        final JFrame frame = new JFrame("Consultation");
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, navTree.getGUIComponent(), ctViewer.getGUIComponent());
        split.setDividerLocation(300);
        // The viewer acts on a dispatch condition's check box only inside one of the host's access
        // panels, which it knows by name (FSViewerServiceImpl.checkTabbedPanelActive)
        split.setName("com.briviza.ops.ct.access.manuals.view.ManualsAccessPanel");
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        frame.getContentPane().add(split, BorderLayout.CENTER);
        // The search panel: a query and the choice of search, the topics found listed in the tree
        frame.getContentPane().add(searchPanel, BorderLayout.SOUTH);
        // The viewer automaton's first state resizes the viewers (later, on the event thread), which
        // wants them inside the window: it starts once the window holds them
        ctViewer.getViewerAutomataFacade().init();
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ctViewer.saveNotes();
            }
        });
        frame.setSize(1200, 800);
        FoctSession.getCurrentSession().setMainFrame(frame);
        return frame;
    }

    /**
     * The rest of the viewer's controls, as the preview's toolbar names them: the sub-topic and
     * what-if combos, CRM, ABB, the operating standards NOS, ROS and MOS (one at a time; the viewer
     * enables each as the DU shown has it and repaints the buttons it is given), expand all and
     * collapse all paragraphs.
     */
    private void addViewerControls(JToolBar toolBar) {
        JComboBox subTopics = new JComboBox(ctViewer.getSubTopicModel());
        subTopics.setAction(ctViewer.getSubTopicAction());
        toolBar.add(subTopics);
        JComboBox whatIfs = new JComboBox(ctViewer.getWhatIfModel());
        whatIfs.setAction(ctViewer.getWhatIfAction());
        toolBar.add(whatIfs);
        toolBar.add(button("CRM", ctViewer.getCRMAction(), ctViewer.getCRMModel()));
        toolBar.add(button("ABB", ctViewer.getABBAction(), ctViewer.getABBModel()));
        Action[] osActions = { ctViewer.getNosAction(), ctViewer.getRosAction(), ctViewer.getMosAction() };
        ButtonModel[] osModels = { ctViewer.getNosModel(), ctViewer.getRosModel(), ctViewer.getMosModel() };
        for (int i = 0; i < osActions.length; i++) {
            OSToggleButton os = new OSToggleButton(CTViewerConfigurationLoader.getInstance(), "com.briviza.ops.ct.viewer.osToggleButton",
                    osActions[i], null, false);
            os.setModel(osModels[i]);
            os.setText(((OSAction) osActions[i]).getOSID());
            os.setActionCommand(((OSAction) osActions[i]).getOSID());
            ctViewer.getButtonGroup().add(os);
            ctViewer.getButtonsList().add(os);
            toolBar.add(os);
        }
        JButton expandAll = new JButton(ctViewer.getExpandAllParagraphAction());
        expandAll.setModel(ctViewer.getExpandAllParagraphModel());
        expandAll.setText("Expand all");
        toolBar.add(expandAll);
        JButton collapseAll = new JButton(ctViewer.getCollapseAllParagraphAction());
        collapseAll.setModel(ctViewer.getCollapseAllParagraphModel());
        collapseAll.setText("Collapse all");
        toolBar.add(collapseAll);
    }

    private static AbstractButton button(String text, Action action, ButtonModel model) {
        JToggleButton button = new JToggleButton(action);
        button.setModel(model);
        button.setText(text);
        return button;
    }

    /**
     * @param args the library file, the user folder and, optionally, the aircraft set and MSN
     */
    public static void main(String[] args) throws Exception {
        if (args.length != 2 && args.length != 4) {
            System.err.println("Usage: " + CtViewerMain.class.getName() + " <library file> <user folder> [<aircraft set> <MSN>]");
            System.exit(2);
        }
        final File userFolder = new File(args[1]).getAbsoluteFile();
        userFolder.mkdirs();
        AvionicsLookAndFeel.installLookAndFeel("PLAFLookConfigurationDay");
        final CtViewerMain main;
        try {
            main = new CtViewerMain(new File(args[0]).getAbsoluteFile(), userFolder, args.length == 4 ? args[2] : null,
                    args.length == 4 ? args[3] : null);
        } catch (LibraryManualException e) {
            // The service has shown its message to the user
            System.err.println(e.getMessage());
            System.exit(1);
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                main.createFrame().setVisible(true);
                main.getCtViewer().setDay(true);
            }
        });
    }
}
