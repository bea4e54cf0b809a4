package com.briviza.ops.ct;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ops.common.io.impl.UrlStreamSource;
import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctSession;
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
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.IFolder;
import com.briviza.ops.ct.shared.domain.manual.IItem;
import com.briviza.ops.ct.shared.domain.manual.IManual;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.api.document.duref.DuRefViewerEvent;
import com.briviza.ops.ct.viewer.api.document.duref.IDuRefViewerListener;
import com.briviza.ops.ct.viewer.api.document.search.ISearchViewerListener;
import com.briviza.ops.ct.viewer.api.document.search.SearchViewerEvent;
import com.briviza.ops.ct.viewer.impl.CTViewer;
import com.briviza.ops.ct.viewer.impl.CTViewerFactory;
import com.briviza.ops.ct.viewer.pdf.PdfViewer;
import com.briviza.ops.shared.navtree.DefaultNavTreeFacade;
import com.briviza.ops.shared.navtree.INavTreeFacade;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.Collection;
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
        ctViewer.getViewerAutomataFacade().init();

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
        ctViewer.addListener(new ISearchViewerListener() {
            public void launchSearch(SearchViewerEvent event) {
                Map found = "contextLink".equals(event.getType()) ? ctService.indexSearch(event.getQuery(), ctService.getManuals())
                        : ctService.wordSearch(event.getQuery(), ctService.getManuals());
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
        });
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
     * imageable area, shrunk to its width when wider, cut into as many sheets as its height needs.
     */
    static java.awt.print.Printable displayedPage(final javax.swing.JComponent page) {
        return new java.awt.print.Printable() {
            public int print(java.awt.Graphics g, java.awt.print.PageFormat format, int index) {
                double scale = Math.min(1, format.getImageableWidth() / page.getWidth());
                double sheetHeight = format.getImageableHeight() / scale;
                if (index * sheetHeight >= page.getHeight()) {
                    return NO_SUCH_PAGE;
                }
                java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
                g2.translate(format.getImageableX(), format.getImageableY());
                g2.scale(scale, scale);
                g2.translate(0, -index * sheetHeight);
                g2.clip(new java.awt.geom.Rectangle2D.Double(0, index * sheetHeight, page.getWidth(), sheetHeight));
                page.printAll(g2);
                return PAGE_EXISTS;
            }
        };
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
