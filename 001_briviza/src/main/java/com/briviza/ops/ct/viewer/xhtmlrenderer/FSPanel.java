/*
 * Renders an XHTML document with the Flying Saucer renderer inside a scroll pane that the panel
 * creates around itself, and adds viewer behaviour on top: key, wheel and drag scrolling,
 * Ctrl+wheel font sizing, image-map link clicks, and two popups. Each popup is a small generated
 * XHTML document: one holds the highlights under a clicked revision bar, the other holds
 * abbreviation text. The constructor wires every listener and key action, and these share the
 * focused flag, panningActivated, the scroll pane and the two popup panels. The panel is its own
 * layout manager. close() detaches the listeners and posts a task that later clears the
 * references.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctEventDispatchRunnable;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.viewer.listener.FSLinkListener;
import com.briviza.ops.ct.viewer.xhtmlrenderer.imgmap.ImageMapEvent;
import com.briviza.ops.ct.viewer.xhtmlrenderer.imgmap.ImageMapListener;
import com.briviza.ops.ct.viewer.xhtmlrenderer.imgmap.ImageMapReplacedElementFactory;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerLoggerTracer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.reporting.FSHtmlViewerResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xhtmlrenderer.extend.NamespaceHandler;
import org.xhtmlrenderer.layout.PaintingInfo;
import org.xhtmlrenderer.render.AnonymousBlockBox;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.simple.XHTMLPanel;
import org.xhtmlrenderer.simple.extend.XhtmlNamespaceHandler;
import org.xhtmlrenderer.swing.BasicPanel;
import org.xhtmlrenderer.swing.FSMouseListener;
import org.xhtmlrenderer.swing.SelectionHighlighter;
import org.xhtmlrenderer.util.Configuration;
import org.xhtmlrenderer.util.XRLog;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * The Class FSPanel.
 */
public class FSPanel extends XHTMLPanel implements LayoutManager2, ImageMapListener {

    /** The fs scroll pane. */
    private JScrollPane fsScrollPane;

    /** The viewer. */
    private FSHTMLViewer viewer;

    /**
     * Popup showing the highlight content of a clicked revision bar. It is built on first use in
     * mousePressed and reused while non-null; clicking it removes it from this panel and sets this
     * field back to null. extendABB reads its bounds to keep the abbreviation popup from
     * overlapping it.
     */
    private XHTMLPanel revmarkPanel;

    /**
     * Abbreviation popup built by extendABB, with the same create, reuse and click-to-close cycle
     * as revmarkPanel. mousePressed reads its bounds and moves the revision popup above it when
     * the two would overlap.
     */
    private XHTMLPanel abbrPanel;

    private final String FontName = "Verdana";

    /**
     * Passed as the constraint when a popup is added at index 0. Index 0 puts the popup first in
     * the child order, which Swing paints above later children, and this panel's own
     * addLayoutComponent ignores the constraint.
     */
    private final Integer POPUP_LAYER = new Integer(300);

    /**
     * User agent of the renderer; it is also installed in both popups, so they load stylesheets
     * and images through the same agent.
     */
    private FSCallAgent callAgent;

    /**
     * Text selection support, installed only while panning is off, either at construction or by
     * the focus listener.
     */
    private SelectionHighlighter selectionHighlighter;

    /**
     * Created and installed on selectionHighlighter right after it.
     */
    private SelectionHighlighter.CopyAction copyAction;

    /** Déclaration du fichier CSS externe. */
    private String externalCss;

    /** The focus listener. */
    private FocusListener focusListener;

    /** The key listener. */
    private KeyListener keyListener;

    /** The mouse listener. */
    private MouseListener mouseListener;

    /** The mouse wheel listener. */
    private MouseWheelListener mouseWheelListener;

    /** The comp adapter. */
    private ComponentAdapter compAdapter;

    /** The comp adapter2. */
    private ComponentAdapter compAdapter2;

    /** The fs mouse listener. */
    private FSMouseListener fsMouseListener;

    public XHTMLPanel getAbbrPanel() {
        return abbrPanel;
    }

    public void setAbbrPanel(XHTMLPanel abbrPanel) {
        this.abbrPanel = abbrPanel;
    }

    /**
     * Gets the viewer.
     * 
     * @return the viewer
     */
    public FSHTMLViewer getViewer() {
        return viewer;
    }

    /**
     * Sets the viewer.
     * 
     * @param viewer
     *            the new viewer
     */
    public void setViewer(FSHTMLViewer viewer) {
        this.viewer = viewer;
    }

    /** Indicateur qui détermine si le panel est le dernier à obtenir le focus. */
    private boolean focused = false;

    /** The panning activated. */
    private boolean panningActivated = true;

    /**
     * Gets the fs scroll pane.
     * 
     * @return the fsScrollPane
     */
    public JScrollPane getFsScrollPane() {
        return fsScrollPane;
    }

    /**
     * Sets the fs scroll pane.
     * 
     * @param fsScrollPane
     *            the fsScrollPane to set
     */
    public void setFsScrollPane(JScrollPane fsScrollPane) {
        this.fsScrollPane = fsScrollPane;
    }


    public FSCallAgent getCallAgent() {
        return callAgent;
    }

    public void setCallAgent(FSCallAgent callAgent) {
        this.callAgent = callAgent;
        // Also installs the agent in the renderer's shared context, so after this call the field
        // and the context refer to the same agent.
        this.getSharedContext().setUserAgentCallback(this.callAgent);
    }

    /**
     * Finds the revision bar under the mouse. Each bar's hit area is an 8px-wide strip that starts
     * at the box's absolute position plus its left and top margins and is as tall as its aggregate
     * painted bounds.
     * Only non-anonymous div boxes whose class attribute equals "bar_revmark" (ignoring case)
     * count. When several strips match, a box whose bounds lie inside the current pick replaces
     * it, so nested bars resolve to the innermost one. When matches do not nest, the first one
     * found in set iteration order wins. Returns null when nothing matches.
     */
    private Box getCorrectBox(Set<Box> revBoxes, MouseEvent e) {
        Box bToTest = null;

        for (Box b : revBoxes) {
            Element el = b.getElement();
            PaintingInfo pi = b.getPaintingInfo();

            // When getMargin returns null the strip starts at the bare absolute position; y is
            // derived the same way from the top margin.
            float x = b.getMargin(null) != null ? b.getAbsX() + b.getMargin(null).left() : b.getAbsX();
            float y = b.getMargin(null) != null ? b.getAbsY() + b.getMargin(null).top() : b.getAbsY();
            // Example: absX 100, left margin 12, absY 400, top margin 0 and aggregate height 60
            // give a strip from x 112 to 119 and y 400 to 459. rect is null without painting info,
            // but the pi != null test below runs first.
            Rectangle rect = pi != null ? new Rectangle((int) x, (int) y, 8, pi.getAggregateBounds().height) : null;
            if (pi != null
                    && rect.contains(e.getX(), e.getY())
                    &&
                    !(b instanceof AnonymousBlockBox) && el != null && "div".equalsIgnoreCase(el.getNodeName())
                    && el.getAttributes().getNamedItem("class") != null) {
                // The whole class value must equal bar_revmark ignoring case, so an element that
                // carries this class among others does not match.
                if ("bar_revmark".equalsIgnoreCase(el.getAttributes().getNamedItem("class").getNodeValue())) {
                    if (bToTest == null) {
                        bToTest = b;
                    } else if (bToTest.getPaintingInfo().getAggregateBounds()
                            .contains(b.getPaintingInfo().getAggregateBounds())) {
                        bToTest = b;
                    }
                }

            }
        }

        return bToTest;
    }

    /**
     * Marks the panel as focused, asks for keyboard focus and binds the paging, arrow, End, Home
     * and Ctrl+C keys in the focused-window input map to the action names registered in the
     * constructor. It is called on mouse enter and mouse release, and binding the same keystrokes
     * again just replaces the entries. mouseExited removes each of these bindings except Ctrl+C.
     */
    public void manageFocusAndKey() {
        this.focused = true;
        this.requestFocusInWindow();
        this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "page-down");
        this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "page-up");
        this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "down");
        this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "up");
        this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK),
                "page-end");
        this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), "page-end");
        this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK), "page-start");
        this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), "page-start");
        this.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK),
                "copy");
    }

    /**
     * Instantiates a new FS panel.
     * 
     * @param externalCss
     *            : css externe en pragma du document HTML
     */
    public FSPanel(String externalCss) {
        // The agent built from the stylesheet name goes to the superclass, which keeps it in the
        // shared context; the next lines read it back from there into callAgent.
        super(new FSCallAgent(externalCss));
        setExternalCss(externalCss);
        setCallAgent((FSCallAgent) getSharedContext().getUac());
        // Image maps get replaced elements that report clicks to this panel through areaClicked.
        getSharedContext().setReplacedElementFactory(new ImageMapReplacedElementFactory(this));
        // The panel lays itself out; see layoutContainer.
        this.setLayout(this);
        // Every scrolling listener below reads this pane through getFsScrollPane, so it must exist
        // before they are wired.
        this.setFsScrollPane(new JScrollPane(this));
        this.getFsScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.getFsScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // 15 px per unit step. The block increment is set from the pane height in compAdapter2.
        getFsScrollPane().getVerticalScrollBar().setUnitIncrement(15);
        // panningActivated starts true, so this block is skipped at construction; the focus
        // listener installs the highlighter and copy action once panning has been turned off.
        if (!this.isPanningActivated()) {
            this.setSelectionHighlighter(new SelectionHighlighter());
            this.getSelectionHighlighter().install(this);

            this.setCopyAction(new SelectionHighlighter.CopyAction());
            this.getCopyAction().install(this.getSelectionHighlighter());
        }

        // A highlighter is only ever installed here, never removed, so switching panning back on
        // leaves an installed one in place.
        focusListener = new FocusListener() {
            @Override
            public void focusGained(final FocusEvent e) {
                // While panning is off, a focus gain installs a selection highlighter and copy
                // action when none is installed yet.
                if (!FSPanel.this.isPanningActivated() && FSPanel.this.getSelectionHighlighter() == null) {
                    FSPanel.this.setSelectionHighlighter(new SelectionHighlighter());
                    FSPanel.this.setCopyAction(new SelectionHighlighter.CopyAction());
                    FSPanel.this.getSelectionHighlighter().install(FSPanel.this);
                    FSPanel.this.getCopyAction().install(FSPanel.this.getSelectionHighlighter());
                }
            }

            @Override
            public void focusLost(final FocusEvent e) {
            }
        };
        addFocusListener(focusListener);
        // Handles Page Down and Page Up itself so it can tell when the scroll bar could not move.
        // It acts only while focused is set.
        keyListener = new KeyListener() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (focused) {
                    switch (e.getKeyCode()) {
                    case KeyEvent.VK_PAGE_DOWN:
                        JScrollBar mScrollBar = getFsScrollPane().getVerticalScrollBar();
                        // The model clamps values to its maximum minus extent, so an unchanged
                        // value means the view was already at the bottom. Example: value 900,
                        // maximum minus extent 900, block increment 570: setValue(1470) stays at
                        // 900, so the viewer moves to the next node.
                        int stepValueBackUp = mScrollBar.getModel().getValue();
                        mScrollBar.getModel().setValue(
                                mScrollBar.getModel().getValue() + mScrollBar.getBlockIncrement(1));
                        if (stepValueBackUp == mScrollBar.getModel().getValue()) {
                            // Already at the bottom: move on to the next node
                            getViewer().gotoNextNode();
                        }
                        break;

                    case KeyEvent.VK_PAGE_UP:
                        JScrollBar mScrollBarUp = getFsScrollPane().getVerticalScrollBar();
                        // Mirror of Page Down: the model clamps at its minimum, so an unchanged
                        // value after subtracting the block increment means the view was already
                        // at the top.
                        int stepValueBackDown = mScrollBarUp.getModel().getValue();
                        mScrollBarUp.getModel().setValue(
                                mScrollBarUp.getModel().getValue() - mScrollBarUp.getBlockIncrement(-1));
                        if (stepValueBackDown == mScrollBarUp.getModel().getValue()) {
                            // Already at the top: move back to the previous node
                            getViewer().gotoPreviousNode();
                        }
                        break;
                    }

                }
            }

            @Override
            public void keyReleased(KeyEvent e) {

            }

            @Override
            public void keyTyped(KeyEvent e) {

            }
        };
        this.addKeyListener(keyListener);
        // Opens the revision-bar popup on press and keeps the focused flag and key bindings in
        // step with the pointer.
        mouseListener = new MouseListener() {

            @Override
            public void mouseReleased(MouseEvent e) {
                // Re-arms the focus flag and the key bindings after each click.
                manageFocusAndKey();
            }

            @Override
            public void mousePressed(MouseEvent e) {

                // Affiche le popup des highlights de la barre de révision cliquée
                Box b = getCorrectBox(getViewer().getViewerService().getRevmarkBoxes(), e);

                if (b != null) {
                    org.w3c.dom.Element e1 = b.getElement();
                    String name = "";
                    // Holds all descendant divs in document order. Only the first one whose class
                    // is exactly highlight is used, because the code below returns after it
                    // whether or not a popup results.
                    NodeList mMetaList = e1.getElementsByTagName("div");
                    for (int i = 0; i < mMetaList.getLength(); i++) {
                        org.w3c.dom.Element innerE = (org.w3c.dom.Element) mMetaList.item(i);

                        if ("highlight".equalsIgnoreCase(innerE.getAttribute("class"))) {

                            Document doc = null;
                            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                            try {

                                DocumentBuilder db = dbf.newDocumentBuilder();
                                doc = db.newDocument();
                                // importNode makes a deep copy owned by the new document, so the
                                // edits below leave the rendered page untouched.
                                org.w3c.dom.Element body1 = (org.w3c.dom.Element) doc.importNode(innerE, true);
                                body1.removeAttribute("class");
                                body1.setAttribute("class", "highlight_popup");
                                org.w3c.dom.Element divRevMark = null;
                                // Looks among the copy's direct children for the first element
                                // whose class is highlight. That nested element, copied again,
                                // becomes the popup content with id revmark-popup; without one the
                                // press ends with no popup.
                                for (int j = 0; j < body1.getChildNodes().getLength(); j++) {
                                    if (body1.getChildNodes().item(j).hasAttributes()
                                            && body1.getChildNodes().item(j).getAttributes().getNamedItem("class") != null) {
                                        if ("highlight".equalsIgnoreCase(body1.getChildNodes().item(j).getAttributes()
                                                .getNamedItem("class").getNodeValue())) {
                                            divRevMark = (org.w3c.dom.Element) doc.importNode(
                                                    body1.getChildNodes().item(j), true);
                                            break;
                                        }
                                    }
                                }
                                if (divRevMark != null) {
                                    divRevMark.removeAttribute("class");
                                    divRevMark.setAttribute("id", "revmark-popup");
                                } else {
                                    return;
                                }

                                // Wraps the content in html, a head holding a stylesheet link, and
                                // a body, the same skeleton that extendABB builds.
                                org.w3c.dom.Element html = doc.createElement("html");

                                doc.appendChild(html);

                                Node head = doc.createElement("head");
                                org.w3c.dom.Element stylecheck = doc.createElement("link");
                                stylecheck.setAttribute("title", "night");
                                stylecheck.setAttribute("rel", "stylesheet");
                                stylecheck.setAttribute("type", "text/css");
                                // The stylesheet root lies three directory levels above the
                                // viewer's current file. Example: file:/data/docs/a/b/page.html
                                // gives File /data/docs/a/b/page.html and rootPath /data/docs. The
                                // path needs that many ancestors, since getParentFile returns null
                                // past the top.
                                URL url = new URL(getViewer().getFilepath());
                                File f;
                                try {
                                    f = new File(url.toURI());
                                } catch (URISyntaxException | IllegalArgumentException ex) {
                                    // Fall back to the raw path when the URL cannot be turned into a file URI
                                    f = new File(url.getPath());
                                }
                                String rootPath = f.getParentFile().getParentFile().getParent();
                                URL completePath = null;
                                // When FileUtils.getURL gives null for the root path, a URL is
                                // built from the document URL's protocol, host and port plus the
                                // root path with backslashes turned into slashes.
                                if ((completePath = FileUtils.getURL(rootPath)) == null) {
                                    rootPath = rootPath.replaceAll("\\\\", "/");
                                    // Create a valid URL from the given local path
                                    completePath = new URL(url.getProtocol(), url.getHost(), url.getPort(), rootPath);
                                }

                                URL staticPath = null;
                                try {
                                    // The stylesheet URL is the root URL, a slash and the external
                                    // CSS name. Any failure is logged and rethrown unchecked with
                                    // the resource message, so no popup is shown.
                                    staticPath = FileUtils.getURL(completePath + "/" + getExternalCss());
                                } catch (Exception exception) {
                                    FSHtmlViewerLoggerTracer.getInstance().error("VH6503", null, null,
                                            ILogger.INTERNAL_CONTEXT, null);
                                    RuntimeException logRuntimeException
                                            = new RuntimeException(FSHtmlViewerResource.getInstance().getMessage(
                                            "VH6503"), exception);
                                    throw logRuntimeException;
                                }

                                stylecheck.setAttribute("href",
                                        staticPath.toExternalForm());
                                head.appendChild(stylecheck);
                                html.appendChild(head);
                                org.w3c.dom.Element divRevmark = doc.createElement("body");
                                html.appendChild(divRevmark);
                                divRevmark.appendChild(divRevMark);

                            } catch (ParserConfigurationException pce) {
                                // A parser configuration failure is only logged, and execution
                                // continues into the popup code below; a malformed URL, by
                                // contrast, is logged and rethrown.
                                FSHtmlViewerLoggerTracer.getInstance().error("VH6503", null, null,
                                        ILogger.INTERNAL_CONTEXT, null);
                            } catch (MalformedURLException e1a) {
                                FSHtmlViewerLoggerTracer.getInstance().error("VH6503", null, null,
                                        ILogger.INTERNAL_CONTEXT, null);
                                RuntimeException logRuntimeException
                                        = new RuntimeException(FSHtmlViewerResource.getInstance().getMessage("VH6503"),
                                        e1a);
                                throw logRuntimeException;
                            }

                            // Created once and reused while non-null. Clicking the popup removes
                            // it and clears the field, so the next press builds a new one.
                            if (revmarkPanel == null) {
                                revmarkPanel = new XHTMLPanel();
                                revmarkPanel.getSharedContext().setUserAgentCallback(callAgent);
                                revmarkPanel.addMouseListener(new MouseAdapter() {
                                    @Override
                                    public void mouseClicked(MouseEvent me) {
                                        final FSPanel fsPanel = FSPanel.this;
                                        fsPanel.remove(revmarkPanel);
                                        fsPanel.repaint();
                                        fsPanel.revmarkPanel = null;
                                        fsPanel.focused = true;
                                    }

                                    // Moving onto the popup sets focused again, so the key
                                    // listener keeps paging while the pointer is over it.
                                    @Override
                                    public void mouseEntered(MouseEvent me) {

                                        FSPanel.this.focused = true;

                                    }
                                });
                            }
                            // Before entering this panel the popup is laid out inside a throwaway
                            // dialog: pack makes it displayable so getGraphics returns a Graphics,
                            // and its width is the space from the click to the pane's right edge
                            // less the scroll bar. Example: a pane 800 wide, a click at x 300 and
                            // a 15 px scroll bar give 485 by 1000. The dialog is then emptied and
                            // disposed.
                            JDialog jd = new JDialog();

                            revmarkPanel.setDocument(doc);

                            jd.add(revmarkPanel);
                            jd.pack();
                            revmarkPanel.setSize(FSPanel.this.getFsScrollPane().getWidth() - e.getX()
                                    - FSPanel.this.getFsScrollPane().getVerticalScrollBar().getWidth(), 1000);
                            revmarkPanel.paint(revmarkPanel.getGraphics());
                            jd.pack();
                            jd.remove(revmarkPanel);
                            jd.dispose();

                            FSPanel.this.add(revmarkPanel, POPUP_LAYER, 0);

                            // Lays the popup out again with this panel's Graphics now that it
                            // belongs here.
                            revmarkPanel.doDocumentLayout(getGraphics());

                            // The popup reaches the right and bottom edges of the aggregate bounds
                            // of the first child of the root box's first child, which lies inside
                            // the body's margin. Content smaller than 13px in both directions is
                            // shrunk to 0, so nothing shows.
                            Box maybeBlock = revmarkPanel.getRootBox();
                            Rectangle content = maybeBlock.getChild(0).getChild(0).getPaintingInfo().getAggregateBounds();
                            Rectangle bounds = new Rectangle();
                            // Example: content at x 8, y 8, 200 wide and 50 high gives a 208 by 58
                            // popup, so the body margin is counted on the left and top only.
                            bounds.setBounds(0, 0, content.x + content.width, content.y + content.height);

                            if (bounds.getWidth() < 13 && bounds.getHeight() < 13) {
                                bounds.setSize(0, 0);
                            }
                            revmarkPanel.setSize((int) bounds.getWidth(), (int) bounds.getHeight());
                            // Keeps the popup's bottom inside the panel. Example: panel height
                            // 600, a press at y 580 and popup height 58: 638 exceeds 600, so y
                            // becomes 542.
                            int ySizeFenetre = FSPanel.this.getHeight();
                            int y = e.getY();

                            if (e.getY() + bounds.getHeight() > ySizeFenetre) {
                                y = ySizeFenetre - (int) bounds.getHeight();
                            }

                            // Placed 8 px right of the pointer, at the possibly clamped y.
                            revmarkPanel.setLocation(e.getX() + 8, y);
                            FSPanel.this.repaint();

                            // When the abbreviation popup is showing and the two overlap, the
                            // revision popup moves up so it ends 4 px above the abbreviation
                            // popup.
                            if (abbrPanel != null) {

                                if (revmarkPanel.getBounds().intersects(abbrPanel.getBounds())) {
                                    revmarkPanel.setLocation(revmarkPanel.getX(), abbrPanel.getY()
                                            - revmarkPanel.getBounds().height - 4);

                                }
                            }
                            revmarkPanel.repaint();
                            return;

                        }
                    }
                }
            }

            // Clears focused and removes the key bindings that manageFocusAndKey added, except
            // Ctrl+C, so those keys stop scrolling this panel once the pointer leaves it.
            @Override
            public void mouseExited(MouseEvent e) {
                FSPanel.this.focused = false;
                FSPanel.this.getInputMap(WHEN_IN_FOCUSED_WINDOW).remove(
                        KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
                FSPanel.this.getInputMap(WHEN_IN_FOCUSED_WINDOW).remove(
                        KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
                FSPanel.this.getInputMap(WHEN_IN_FOCUSED_WINDOW).remove(
                        KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
                FSPanel.this.getInputMap(WHEN_IN_FOCUSED_WINDOW)
                        .remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
                FSPanel.this.getInputMap(WHEN_IN_FOCUSED_WINDOW).remove(
                        KeyStroke.getKeyStroke(KeyEvent.VK_END, KeyEvent.CTRL_MASK));
                FSPanel.this.getInputMap(WHEN_IN_FOCUSED_WINDOW).remove(
                        KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
                FSPanel.this.getInputMap(WHEN_IN_FOCUSED_WINDOW).remove(
                        KeyStroke.getKeyStroke(KeyEvent.VK_HOME, KeyEvent.CTRL_MASK));
                FSPanel.this.getInputMap(WHEN_IN_FOCUSED_WINDOW).remove(
                        KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                manageFocusAndKey();

            }

            @Override
            public void mouseClicked(MouseEvent e) {

            }

        };
        this.addMouseListener(mouseListener);
        // Resizing the scroll pane reruns revision mark setup, but only in the master viewer with
        // revision marks on. The call is queued with invokeLater, so it runs after the current
        // event has been handled.
        compAdapter = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {

                if (getViewer().isMaster() && getViewer().getViewerService().isRevisionMarksActivated()) {

                    final Runnable command = new Runnable() {
                        public void run() {
                            getViewer().getViewerService().revmark_setup();
                        }
                    };
                    SwingUtilities.invokeLater(command);
                }

            }
        };
        this.getFsScrollPane().addComponentListener(compAdapter);

        compAdapter2 = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {

                JScrollBar scrollBar = getFsScrollPane().getVerticalScrollBar();
                // The page step is the pane height less three unit steps, so consecutive pages
                // overlap. Example: height 615 and unit increment 15 give 570, leaving 45 px of
                // the previous page in view.
                int largeIncrement = (int) (getFsScrollPane().getSize().getHeight() - scrollBar.getUnitIncrement(1)
                        * 3);
                getFsScrollPane().getVerticalScrollBar().setBlockIncrement(largeIncrement);

                // A new image-map factory, again reporting to this panel, replaces the previous
                // one at every resize.
                getSharedContext().setReplacedElementFactory(new ImageMapReplacedElementFactory(FSPanel.this));

            }

        };
        this.addComponentListener(compAdapter2);

        // Page Down and Page Up scrolling is done in the key listener's keyPressed; the actions
        // bound to these two names do nothing themselves.
        this.getActionMap().put("page-down", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {

            }
        });

        // The model clamps the maximum to maximum minus extent, so this shows the bottom of the
        // document. Both End and Ctrl+End are bound here.
        this.getActionMap().put("page-end", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                JScrollBar mScrollBar = getFsScrollPane().getVerticalScrollBar();
                mScrollBar.getModel().setValue(mScrollBar.getModel().getMaximum());
            }
        });
        this.getActionMap().put("page-up", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {

            }
        });
        // Value 0 shows the top; Home and Ctrl+Home are bound here.
        this.getActionMap().put("page-start", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                getFsScrollPane().getVerticalScrollBar().getModel().setValue(0);
            }
        });
        // One unit step (15 px) down; the model clamps at the bottom.
        this.getActionMap().put("down", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                JScrollBar mScrollBar = getFsScrollPane().getVerticalScrollBar();
                mScrollBar.getModel().setValue(mScrollBar.getModel().getValue() + mScrollBar.getUnitIncrement(1));
            }
        });
        // One unit step up, clamped at the top.
        this.getActionMap().put("up", new AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                JScrollBar mScrollBar = getFsScrollPane().getVerticalScrollBar();
                mScrollBar.getModel().setValue(mScrollBar.getModel().getValue() - mScrollBar.getUnitIncrement(-1));
            }
        });
        this.getActionMap().put("copy", copyAction);
        mouseWheelListener = new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {

                // With Ctrl held, a negative wheel rotation enlarges the font. Any other rotation,
                // including zero, shrinks it.
                if (e.isControlDown()) {
                    if (e.getWheelRotation() < 0) {
                        incrementFontSize();
                    } else {
                        decrementFontSize();
                    }
                } else {
                    // AWT sends a wheel event only to the nearest component that has a wheel
                    // listener, so once this panel has one the scroll pane no longer scrolls by
                    // itself. Forwarding to each of its wheel listeners restores normal scrolling.
                    MouseWheelListener[] listeners = FSPanel.this.getFsScrollPane().getMouseWheelListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        MouseWheelListener mouseWheelListener = listeners[i];
                        mouseWheelListener.mouseWheelMoved(e);
                    }
                }

            }

        };
		this.addMouseWheelListener(mouseWheelListener);
        // Drag panning: a press records the pointer point and the scroll position, each drag moves
        // the scroll bars by the pointer's distance from that point, and release restores the
        // cursor.
        fsMouseListener = new FSMouseListener() {

            /** latest first MouseEvent point communicated. */
            private Point firstPT;

            /** latest scrollpoint communicated. */
            private Point lastscrollPT;

            @Override
            public void reset() {

            }

			@Override
			public void onMouseOver(final BasicPanel panel, final Box box) {
                // Button elements show their title attribute as a tooltip and other boxes clear
                // it; a null box leaves the tooltip unchanged.
                if (box != null) {
                    Element element = box.getElement();
                    if (element.getLocalName() != null && element.getLocalName().equals("button")) {
                        panel.setToolTipText(element.getAttribute("title"));
                    } else {
                        panel.setToolTipText(null);
                    }
                }
                // Focus is requested on every call, whatever the box.
                panel.requestFocusInWindow();
            }

			@Override
			public void onMouseUp(final BasicPanel panel, final Box box) {
                // Restore the default cursor once panning is over.
                if (panel.getCursor().getType() == Cursor.MOVE_CURSOR) {
                    panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                }
            }

			@Override
			public void onMouseOut(final BasicPanel panel, final Box box) {

            }

            public void onMousePressed(final BasicPanel panel, final MouseEvent e) {
                // No panning starts while the panel shows a hand cursor.
                if (isPanningActivated() && panel.getCursor().getType() != Cursor.HAND_CURSOR) {
                    this.firstPT = e.getPoint();
                    this.lastscrollPT = new Point(fsScrollPane.getHorizontalScrollBar().getValue(), fsScrollPane
                            .getVerticalScrollBar().getValue());
                }
            }

            public void onMouseDragged(final BasicPanel panel, final MouseEvent e) {
                if (isPanningActivated() && panel.getCursor().getType() != Cursor.HAND_CURSOR) {
                    Point newScrollPT = new Point();
                    panel.setCursor(new Cursor(Cursor.MOVE_CURSOR));
                    // A drag with no recorded press falls back to the current pointer point and
                    // scroll position.
                    if (this.firstPT == null) {
                        this.firstPT = e.getPoint();
                    }
                    if (this.lastscrollPT == null) {
                        this.lastscrollPT = new Point(fsScrollPane.getHorizontalScrollBar().getValue(), fsScrollPane
                                .getVerticalScrollBar().getValue());
                    }
                    // Scroll the view opposite to the drag direction, vertically and horizontally.
                    if (this.firstPT.getY() < e.getY()) {
                        // Both branches reduce to lastscroll minus (current minus first), in panel
                        // coordinates. Example: press at y 200 with the vertical bar at 1000 and
                        // drag to y 260 gives 1000 - 60 = 940; a drag up to 150 gives 1050.
                        newScrollPT.y = (int) (this.lastscrollPT.getY() - Math.abs(this.firstPT.getY() - e.getY()));
                    } else {
                        newScrollPT.y = (int) (this.lastscrollPT.getY() + Math.abs(this.firstPT.getY() - e.getY()));
                    }
                    if (this.firstPT.getX() < e.getX()) {
                        newScrollPT.x = (int) (this.lastscrollPT.getX() - Math.abs(this.firstPT.getX() - e.getX()));
                    } else {
                        newScrollPT.x = (int) (this.lastscrollPT.getX() + Math.abs(this.firstPT.getX() - e.getX()));
                    }

                    // setValue clamps to the bar's range, and lastscrollPT is read back afterwards
                    // so it holds the clamped position.
                    fsScrollPane.getVerticalScrollBar().setValue(newScrollPT.y);
                    fsScrollPane.getHorizontalScrollBar().setValue(newScrollPT.x);

                    this.lastscrollPT = new Point(fsScrollPane.getHorizontalScrollBar().getValue(), fsScrollPane
                            .getVerticalScrollBar().getValue());

                }
            }

        };
        this.addMouseTrackingListener(fsMouseListener);

    }

    @Override
    public void addNotify() {
        super.addNotify();

        XRLog.general(Level.FINE, "add notify called");
        // Registers an enclosing scroll pane with the base panel only when the grandparent is a
        // JViewport whose own parent is a JScrollPane; otherwise the enclosing pane is left as it
        // was.
        Container p = this.getParent().getParent();
        if (p instanceof JViewport) {
            Container scrollPane = p.getParent();

            if (scrollPane instanceof JScrollPane) {
                this.setEnclosingScrollPane((JScrollPane) scrollPane);
            }
        }
    }

    /**
     * Immediately reset listeners if the Configuration property setting is "true". Set to false to manually reset
     * listeners.
     */
    private void resetListeners() {
        // The configuration key xr.use.listeners counts as true when unset.
        if (Configuration.isTrue("xr.use.listeners", true)) {
            this.resetMouseTracker();
        }
    }

    /**
     * Sets the <code>Document</code> for the panel using the given base URL, and immediately repaints.<br>
     * The default XhtmlNamespaceHandler is used to determine element IDs.<br>
     * By default, if you call this method, the internal listeners will be reset.
     * 
     * @param doc
     *            a <code>Document</code> value
     * @param url
     *            URL used to resolve CSS uri() values (esp. background images)
     * @see #setDocument(Document, String, NamespaceHandler)
     */
    public void setDocument(Document doc, String url) {
        resetListeners();
        setDocument(doc, url, new XhtmlNamespaceHandler());
    }

    /**
     * Sets the <code>Document</code> for the panel using the given base URL, and immediately repaints.
     * 
     * @param doc
     *            a <code>Document</code> value
     * @param url
     *            URL used to resolve CSS uri() values (esp. background images)
     * @param nsh
     *            the NamespaceHandler appropriate for this document
     */
    public void setDocument(final Document doc, String url, final NamespaceHandler nsh) {
        // Order matters below: the shared context is reset and given the base URL and namespace
        // handler before setDocumentContext reads the handler back from it, and layout runs only
        // after that.
        fireDocumentStarted();

        // Drops the old layout tree before the new document is installed.
        setRootBox(null);

        this.doc = doc;
        if (Configuration.isTrue("xr.cache.stylesheets", true)) {
            this.getSharedContext().getCss().flushStyleSheets();
        } else {
            this.getSharedContext().getCss().flushAllStyleSheets();
        }

        this.getSharedContext().reset();
        this.getSharedContext().setBaseURL(url);
        this.getSharedContext().setNamespaceHandler(nsh);
        this.getSharedContext().getCss().setDocumentContext(this.getSharedContext(),
                this.getSharedContext().getNamespaceHandler(), doc, this);

        this.getSharedContext().getTextRenderer().setSmoothingThreshold(0f);

        doDocumentLayout(getGraphics());
        repaint();

        relayout();
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
     */
    public void removeLayoutComponent(Component comp) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
     */
    public Dimension preferredLayoutSize(Container parent) {

        return this.getPreferredSize();
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
     */
    public Dimension minimumLayoutSize(Container parent) {
        return this.getMinimumSize();
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
     */
    public void layoutContainer(Container parent) {
        // The constructor installs this on the panel itself, so parent is then the panel: its
        // width is kept, and its height becomes the preferred height at the origin. Popup children
        // are not positioned here; their bounds are set in mousePressed and extendABB.
        this.setSize(parent.getWidth(), this.getHeight());
        int height = (int) this.getPreferredSize().getHeight();
        this.setBounds(0, 0, parent.getWidth(), height);
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String, java.awt.Component)
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager2#addLayoutComponent(java.awt.Component, java.lang.Object)
     */
    public void addLayoutComponent(Component comp, Object constraints) {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager2#getLayoutAlignmentX(java.awt.Container)
     */
    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager2#getLayoutAlignmentY(java.awt.Container)
     */
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager2#invalidateLayout(java.awt.Container)
     */
    public void invalidateLayout(Container target) {

    }

    /*
     * (non-Javadoc)
     * @see java.awt.LayoutManager2#maximumLayoutSize(java.awt.Container)
     */
    public Dimension maximumLayoutSize(Container target) {

        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /*
     * (non-Javadoc)
     * @see com.briviza.ops.ct.viewer.xhtmlrenderer.imgmap.ImageMapListener#areaClicked(com.briviza.ops.ct.viewer.
     * xhtmlrenderer.imgmap.ImageMapEvent)
     */
    public void areaClicked(ImageMapEvent e) {
        // The area's value is used as the link target and handed to a new FSLinkListener for this
        // panel's viewer.
        String href = e.getValue();

        new FSLinkListener(getViewer()).linkClicked(this, href);

    }

    /**
     * Shows abbText in a popup near (x, y); null text does nothing. The popup is a one-row table
     * with an empty cell, followed by the text in a div after the row. It uses the same stylesheet
     * path as the revision popup, is laid out in a throwaway dialog and then in this panel, and is
     * positioned by positionAbbrPanel.
     */
    public void extendABB(String abbText, int x, int y) {
        if (abbText != null) {
            Document doc = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {

                DocumentBuilder db = dbf.newDocumentBuilder();
                doc = db.newDocument();
                org.w3c.dom.Element body1 = doc.createElement("table");
                body1.removeAttribute("class");
                body1.removeAttribute("style");

                // When the current session reports CJK manual content, the table switches to a
                // Unicode font family.
                if (FoctSession.getCurrentSession().isExistsCJKManual()) {
                    body1.setAttribute("style", "font-family: Arial Unicode MS");
                }
                body1.setAttribute("id", "abb-popup");
                org.w3c.dom.Element row = doc.createElement("tr");
                body1.appendChild(row);
                org.w3c.dom.Element cell1 = doc.createElement("td");
                // Empty text still gives the popup a 20 by 10 px cell, so it has a visible size.
                if ("".equals(abbText)) {
                    cell1.setAttribute("style", "width:20px;height:10px;");
                }

                row.appendChild(cell1);

                org.w3c.dom.Element divText = doc.createElement("div");
                org.w3c.dom.Element paragraph = doc.createElement("p");
                paragraph.setAttribute("class", "para_no_margin");
                paragraph.appendChild(doc.createTextNode(abbText));
                divText.appendChild(paragraph);

                body1.appendChild(divText);
                org.w3c.dom.Element html = doc.createElement("html");

                doc.appendChild(html);

                Node head = doc.createElement("head");
                org.w3c.dom.Element stylecheck = doc.createElement("link");
                stylecheck.setAttribute("title", "night");
                stylecheck.setAttribute("rel", "stylesheet");
                stylecheck.setAttribute("type", "text/css");
                URL url = new URL(getViewer().getFilepath());
                File f;
                try {
                    f = new File(url.toURI());
                } catch (URISyntaxException | IllegalArgumentException ex) {
                    // Fall back to the raw path when the URL cannot be turned into a file URI
                    f = new File(url.getPath());
                }
                // Same derivation as in mousePressed: the stylesheet root is three directory
                // levels above the viewer's current file.
                String rootPath = f.getParentFile().getParentFile().getParent();
                URL completePath = null;
                if ((completePath = FileUtils.getURL(rootPath)) == null) {
                    rootPath = rootPath.replaceAll("\\\\", "/");
                    // Create a valid URL from the given local path
                    completePath = new URL(url.getProtocol(), url.getHost(), url.getPort(), rootPath);
                }

                URL staticPath = null;
                try {
                    staticPath = FileUtils.getURL(completePath + "/" + getExternalCss());
                } catch (Exception exception) {
                    FSHtmlViewerLoggerTracer.getInstance().error("VH6503", null, null, ILogger.INTERNAL_CONTEXT, null);
                    RuntimeException logRuntimeException
                            = new RuntimeException(FSHtmlViewerResource.getInstance().getMessage("VH6503"), exception);
                    throw logRuntimeException;
                }
                stylecheck.setAttribute("href", staticPath.toExternalForm());

                head.appendChild(stylecheck);
                html.appendChild(head);
                org.w3c.dom.Element div = doc.createElement("body");
                html.appendChild(div);
                div.appendChild(body1);

            } catch (ParserConfigurationException pce) {
            } catch (MalformedURLException e1a) {
                FSHtmlViewerLoggerTracer.getInstance().error("VH6503", null, null, ILogger.INTERNAL_CONTEXT, null);
                RuntimeException logRuntimeException
                        = new RuntimeException(FSHtmlViewerResource.getInstance().getMessage("VH6503"), e1a);
                throw logRuntimeException;
            }
            // Same lazy creation and click-to-close cycle as the revision popup.
            if (abbrPanel == null) {
                abbrPanel = new XHTMLPanel();
                abbrPanel.getSharedContext().setUserAgentCallback(callAgent);
                abbrPanel.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent me) {
                        final FSPanel fsPanel = FSPanel.this;
                        fsPanel.remove(abbrPanel);

                        fsPanel.repaint();
                        fsPanel.abbrPanel = null;
                        fsPanel.focused = true;
                    }

                    @Override
                    public void mouseEntered(MouseEvent me) {

                        FSPanel.this.focused = true;

                    }
                });

            }

            // Same throwaway-dialog layout as the revision popup, with the width measured from x.
            JDialog jd = new JDialog();

            abbrPanel.setDocument(doc);

            jd.add(abbrPanel);
            jd.pack();
            abbrPanel.setSize(FSPanel.this.getFsScrollPane().getWidth() - x
                    - FSPanel.this.getFsScrollPane().getVerticalScrollBar().getWidth(), 1000);
            abbrPanel.paint(abbrPanel.getGraphics());
            jd.pack();
            jd.remove(abbrPanel);
            jd.dispose();

            FSPanel.this.add(abbrPanel, POPUP_LAYER, 0);
            FSPanel.this.repaint();
            // Lays out again with this panel's Graphics. The size then follows the laid-out table,
            // and small content is not shrunk here.
            abbrPanel.doDocumentLayout(FSPanel.this.getGraphics());

            // The popup reaches the right and bottom edges of the laid-out table, inside the body's margin
            Box maybeBlock = abbrPanel.getRootBox();
            Rectangle content = maybeBlock.getChild(0).getChild(0).getPaintingInfo().getAggregateBounds();
            Rectangle bounds = new Rectangle();
            bounds.setBounds(0, 0, content.x + content.width, content.y + content.height);

            abbrPanel.setSize((int) bounds.getWidth(), (int) bounds.getHeight());
            abbrPanel.setLocation(x + 8, y - bounds.getBounds().height);
            // positionAbbrPanel computes the final location from x, y and the current scroll
            // position.
            positionAbbrPanel(abbrPanel, x, y);
            // When the revision popup is showing and the two overlap, the abbreviation popup moves
            // to start 4 px below it.
            if (revmarkPanel != null) {
                if (abbrPanel.getBounds().intersects(revmarkPanel.getBounds())) {
                    abbrPanel.setLocation(abbrPanel.getX(),
                            revmarkPanel.getY() + revmarkPanel.getBounds().height + 4);
                }
            }
            this.repaint();

        }

    }


    /**
     * Clamps the popup into the visible part of the scroll pane, treating its size as 10 px wider
     * and 6 px taller than its bounds.
     */
    private void positionAbbrPanel(XHTMLPanel abbrPanel, int x, int y) {
        int panelWidth = abbrPanel.getBounds().width + 10;
        int panelHeight = abbrPanel.getBounds().height + 6;
        int posX = x;
        int maxX = FSPanel.this.getFsScrollPane().getWidth()
                - FSPanel.this.getFsScrollPane().getVerticalScrollBar().getWidth();

        int currentScroll = FSPanel.this.getFsScrollPane().getHorizontalScrollBar().getValue();
        // Horizontally, a point left of the scroll position snaps to it if the popup then fits,
        // and a popup past the right limit is pulled left. Example: maxX 785, padded width 210 and
        // x 600 give 810, which exceeds 785, so posX is 575.
        if (x < currentScroll && x + panelWidth < maxX) {
            posX = currentScroll;
        } else if (x + panelWidth > maxX) {
            posX = maxX - panelWidth;
        } else {
            posX = x;
        }

        int topY = 0;
        int currentVerticalPosition = FSPanel.this.getFsScrollPane().getVerticalScrollBar().getModel().getValue();

        // Vertically, the popup sits above the point when y minus the padded height exceeds both 0
        // and the scroll value, snaps to the scroll value when it would start above it, and takes
        // 0 otherwise. Example: y 400, padded height 60 and scroll 0 give 340; y 1030 with scroll
        // 1000 gives 1000.
        if (y - panelHeight > 0 && y - panelHeight > currentVerticalPosition) {
            topY = y - panelHeight;
        } else if (y - panelHeight < currentVerticalPosition) {
            topY = currentVerticalPosition;
        } else {
            topY = 0;
        }
        abbrPanel.setLocation(posX, topY);
    }

    /**
     * Clears the image cache and disposes the graphics resources held by the panel.
     */
    public void clear() {
        // Clears the agent's image cache when it has one. Then, only if the layout context, its
        // canvas and this panel's Graphics all exist, it disposes Graphics objects and removes the
        // children of the panel and of the canvas, which include any popup.
        if (((FSCallAgent) this.getSharedContext().getUac()).getImageCache() != null) {
            ((FSCallAgent) this.getSharedContext().getUac()).getImageCache().clear();
        }
        if (this.getLayoutContext() != null) {
            if (this.getLayoutContext().getCanvas() != null) {
                if (this.getGraphics() != null) {
                    // Dispose the graphics
                    this.getGraphics().dispose();
                    this.removeAll();
                    // Dispose the canvas_panel graphics
                    this.getLayoutContext().getCanvas().removeAll();
                    this.getLayoutContext().getCanvas().getGraphics().dispose();
                    this.fsScrollPane.getGraphics().dispose();
                }
            }
        }
    }

    /**
     * Gets the selection highlighter.
     * 
     * @return the selection highlighter
     */
    public SelectionHighlighter getSelectionHighlighter() {
        return selectionHighlighter;
    }

    /**
     * Sets the selection highlighter.
     * 
     * @param selectionHighlighter
     *            the new selection highlighter
     */
    public void setSelectionHighlighter(SelectionHighlighter selectionHighlighter) {
        this.selectionHighlighter = selectionHighlighter;
    }

    /**
     * Gets the copy action.
     * 
     * @return the copy action
     */
    public SelectionHighlighter.CopyAction getCopyAction() {
        return copyAction;
    }

    /**
     * Sets the copy action.
     * 
     * @param copyAction
     *            the new copy action
     */
    public void setCopyAction(SelectionHighlighter.CopyAction copyAction) {
        this.copyAction = copyAction;
    }

    /**
     * Gets the revmark panel.
     * 
     * @return the revmarkPanel
     */
    public XHTMLPanel getRevmarkPanel() {
        return revmarkPanel;
    }

    /**
     * Sets the revmark panel.
     * 
     * @param revmarkPanel
     *            the revmarkPanel to set
     */
    public void setRevmarkPanel(XHTMLPanel revmarkPanel) {
        this.revmarkPanel = revmarkPanel;
    }

    /**
     * Checks if is panning activated.
     * 
     * @return true, if is panning activated
     */
    public boolean isPanningActivated() {
        return panningActivated;
    }

    /**
     * Sets the panning activated.
     * 
     * @param panningActivated
     *            the new panning activated
     */
    public void setPanningActivated(boolean panningActivated) {
        // Read at each press, drag and focus gain, so a change takes effect on the next event; the
        // selection highlighter is only installed on the next focus gain.
        this.panningActivated = panningActivated;
    }

    /**
     * Gets the externalCss.
     * 
     * @return the externalCss
     */
    public String getExternalCss() {
        return externalCss;
    }

    /**
     * Sets the externalCss.
     * 
     * @param externalCss
     *            the externalCss to set
     */
    public void setExternalCss(String externalCss) {
        this.externalCss = externalCss;
    }

    /**
     * CAUTION : When adding a new listener, add it in this method
     * to be freed
     */
    public void close() {
        // Each listener is removed from the component it was added to: compAdapter from the scroll
        // pane, the others from this panel. A listener field that is already null is skipped.
        if (focusListener != null) {
            removeFocusListener(focusListener);
        }
        if (keyListener != null) {
            removeKeyListener(keyListener);
        }
        if (mouseListener != null) {
            removeMouseListener(mouseListener);
        }
        if (mouseWheelListener != null) {
            removeMouseWheelListener(mouseWheelListener);
        }
        if (compAdapter != null) {
            getFsScrollPane().removeComponentListener(compAdapter);
        }
        if (compAdapter2 != null) {
            removeComponentListener(compAdapter2);
        }
        if (fsMouseListener != null) {
            removeMouseTrackingListener(fsMouseListener);
        }
        // Removes the children, including any popup still shown.
        removeAll();
        // Clearing the fields is deferred to the close dispatcher of the current application
        // thread group; without a group or a dispatcher the fields keep their references.
        ApplicationThreadGroup atg = ApplicationThreadGroup.getCurrentInstance();
        if (atg != null) {
            FoctEventDispatchRunnable foctCloseEventDispatchRunnable = atg.getFoctCloseEventDispatchRunnable();
            if (foctCloseEventDispatchRunnable != null) {
                foctCloseEventDispatchRunnable.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the shared context and each reference the panel holds, including
                        // the inherited document, enclosing scroll pane and focus element, so a
                        // close call made after this runs finds no listeners to remove.
                        FSPanel.this.setSharedContext(null);
                        FSPanel.this.abbrPanel = null;
                        FSPanel.this.callAgent = null;
                        FSPanel.this.compAdapter = null;
                        FSPanel.this.compAdapter2 = null;
                        FSPanel.this.copyAction = null;
                        FSPanel.this.doc = null;
                        FSPanel.this.enclosingScrollPane = null;
                        FSPanel.this.focus_element = null;
                        FSPanel.this.focusListener = null;
                        FSPanel.this.fsMouseListener = null;
                        FSPanel.this.fsScrollPane = null;
                        FSPanel.this.keyListener = null;
                        FSPanel.this.mouseListener = null;
                        FSPanel.this.mouseWheelListener = null;
                        FSPanel.this.revmarkPanel = null;
                        FSPanel.this.selectionHighlighter = null;
                        FSPanel.this.viewer = null;
                    }
                });
            }
        }
    }
}
