/*
 * Starts one CtViewerMain on the test library before every test, shows it in a frame, and then
 * drives that shared viewer from the test thread. The tests select topics, follow links through
 * the link listeners, switch layers, navigation modes and day or night, print pages, and start
 * external programs. Swing work runs through invokeAndWait; results that the viewer produces later
 * are polled every 100 ms for up to 10 s before they are asserted. Tests that change the shared
 * viewer's mode, marks or colours set them back in finally blocks. Tests that need a viewer or
 * facade in a fresh state build their own.
 */
package com.briviza.ops.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ops.ct.dao.library.LibraryManualException;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.action.OSAction;
import com.briviza.ops.ct.viewer.api.ICTViewerListener;
import com.briviza.ops.ct.viewer.api.document.externalapplication.ExternalApplicationViewerEvent;
import com.briviza.ops.ct.viewer.api.document.guref.GuRefViewerEvent;
import com.briviza.ops.ct.viewer.api.document.guref.IGuRefViewerListener;
import com.briviza.ops.ct.viewer.api.document.performance.PerformanceViewerEvent;
import com.briviza.ops.ct.viewer.element.ElementViewer;
import com.briviza.ops.ct.viewer.impl.CTViewer;
import com.briviza.ops.ct.viewer.listener.FSLinkListener;
import com.briviza.ops.ct.viewer.topic.TopicViewer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSPanel;
import com.briviza.ops.shared.conf.gui.UserMessageManager;
import com.briviza.ops.shared.navtree.DefaultNavTreeFacade;
import com.briviza.ops.shared.navtree.INavTreeFacade;
import com.briviza.ops.shared.navtree.navigation.AbstractNavigationTreeModel;
import com.briviza.ops.shared.swing.gui.hyperlinklabel.HyperlinkLabel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.render.LineBox;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * The consultation viewer started as its main class starts it, on a tiny published library of the
 * test resources (ctlibrary/FCOM: what QuickPublisher writes from its example input, with the
 * documents of the Procedures folder: two DUs, the first with a layer 2 block, a revision mark and
 * a link to the second; library.xml names it, missing.xml names a manual that is not there).
 */
public class CtViewerMainTest {

    /**
     * Shared by every test and built once in start, so any state a test leaves behind is seen by
     * the tests that run after it.
     */
    private static CtViewerMain main;

    private static JFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        // The Day configuration is installed before the viewer is built, so the viewer's
        // components are created with that theme's UI defaults.
        AvionicsLookAndFeel.installLookAndFeel("PLAFLookConfigurationDay");
        File library = new File(CtViewerMainTest.class.getResource("/ctlibrary/library.xml").toURI());
        // A null aircraft set and MSN load the library unfiltered: the Procedures folder holds two
        // DUs here, against one when A3XX and 0001 are given further down.
        main = new CtViewerMain(library, Files.createTempDirectory("ctuser").toFile(), null, null);
        frame = FcomTestLibrary.showFrame(main);
    }

    @AfterClass
    public static void close() {
        frame.dispose();
    }

    @Test
    public void treeListsTheManualFolderItemsAndTopics() {
        // The root's first child is the manual; index 3 of the manual is the Procedures folder,
        // whose second child is the second DU.
        DefaultMutableTreeNode manual = (DefaultMutableTreeNode) main.getTreeModel().getChild(main.getTreeModel().getRoot(), 0);
        assertEquals("Test manual 10.0", ((IElement) manual.getUserObject()).getTitle());
        DefaultMutableTreeNode folder = (DefaultMutableTreeNode) manual.getChildAt(3);
        assertEquals("Procedures", ((IElement) folder.getUserObject()).getTitle());
        assertEquals(2, folder.getChildCount());
        assertEquals("Second DU", ((IElement) ((DefaultMutableTreeNode) folder.getChildAt(1)).getUserObject()).getTitle());
        assertEquals("First solution", ((ITopic) topic("FCOM_A3XX_SOL1").getUserObject()).getTitle());
    }

    @Test
    public void topicIsDisplayedAndLayerTwoAddsItsBlock() throws Exception {
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        // the page background is html's (the viewer puts its top anchor ahead of body)
        assertTrue(main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getRootBox().getStyle().isHasBackground());
        // Layer 1 is chosen first so the block is known to be hidden before layer 2 shows it; the
        // last step checks that going back to layer 1 hides it again.
        layer(main.getCtViewer().getLayer1Action());
        waitUntil(false, "Layer 2 detail of solution 1.");
        layer(main.getCtViewer().getLayer2Action());
        waitFor("Layer 2 detail of solution 1.");
        layer(main.getCtViewer().getLayer1Action());
        waitUntil(false, "Layer 2 detail of solution 1.");
    }

    @Test
    public void linkToTheOtherDuOpensIt() throws Exception {
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        final FSPanel panel = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel();
        // Scans every anchor of the rendered document and keeps the last one whose href starts
        // with javascript:loadDU; if none matches, link stays null and clickLink passes null to
        // the listeners.
        String link = null;
        for (int i = 0; i < panel.getDocument().getElementsByTagName("a").getLength(); i++) {
            String href = ((Element) panel.getDocument().getElementsByTagName("a").item(i)).getAttribute("href");
            link = href.startsWith("javascript:loadDU") ? href : link;
        }
        clickLink(link);
        waitFor("Text of solution 2.");
    }

    @Test
    public void abbreviationPopupShowsItsTextWhole() throws Exception {
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        final FSPanel panel = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // extendABB builds the popup on the event thread; getAbbrPanel then reads the
                // finished popup from the test thread.
                panel.extendABB("Temporary information", 20, 100);
            }
        });
        XHTMLPanel popup = panel.getAbbrPanel();
        // the text's table, inside the body's margin, is not cut by the popup's edges
        Box table = popup.getRootBox().getChild(0).getChild(0);
        assertTrue(popup.getSize() + " " + table, table.getAbsX() + table.getWidth() <= popup.getWidth()
                && table.getAbsY() + table.getHeight() <= popup.getHeight());
    }

    /** Clicks the radio button Tree or Mixed below the navigation tree. */
    private void chooseMode(final String mode) throws Exception {
        // doClick fires the radio button's action as a click would. If no button has that text,
        // component returns null, and the resulting NullPointerException reaches the test wrapped
        // by invokeAndWait.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                component(frame, JRadioButton.class, mode).doClick();
            }
        });
    }

    @Test
    public void nodeChosenInTreeModeIsTheBranchShownSelectedInMixedMode() throws Exception {
        show("FCOM_A3XX_SOL2", "Text of solution 2.");
        // With no text given, this is the first JTree met in the depth-first walk of the frame.
        final JTree tree = component(frame, JTree.class, null);
        chooseMode("Mixed");
        try {
            // The SOL2 node selected in Tree mode is still the selection after the switch, and its
            // path is expanded so the row can be seen.
            assertEquals(topic("FCOM_A3XX_SOL2"), tree.getLastSelectedPathComponent());
            assertTrue(tree.isVisible(tree.getSelectionPath()));
        } finally {
            // Switched back in finally, so later tests find the shared tree in Tree mode even when
            // an assertion fails.
            chooseMode("Tree");
        }
    }

    @Test
    public void folderBesideTheBranchShownInMixedModeOpensOnItsNodes() throws Exception {
        show("FCOM_A3XX_SOL2", "Text of solution 2.");
        final JTree tree = component(frame, JTree.class, null);
        chooseMode("Mixed");
        try {
            // the manual's first folder, beside Procedures which holds the branch, opened as its handle opens it
            final DefaultMutableTreeNode folder = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) main.getTreeModel()
                    .getChild(main.getTreeModel().getRoot(), 0)).getChildAt(0);
            // Filled on the event thread and read only after invokeAndWait has returned, so the
            // test thread sees every row.
            final List<Object> rows = new ArrayList<Object>();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // getTreePathFromNode turns the model node into the path the mixed model uses;
                    // after expanding it, every row is listed to see whether the folder's first
                    // child now appears.
                    tree.expandPath(((AbstractNavigationTreeModel) tree.getModel()).getTreePathFromNode(folder));
                    for (int row = 0; row < tree.getRowCount(); row++) {
                        rows.add(tree.getPathForRow(row).getLastPathComponent());
                    }
                }
            });
            assertTrue(rows.toString(), rows.contains(folder.getChildAt(0)));
        } finally {
            chooseMode("Tree");
        }
    }

    @Test
    public void treeCreatedInMixedModeStaysInMixedMode() throws Exception {
        // A separate facade rather than the viewer's, set to mixed before its component exists;
        // the test checks that building the component neither resets the mode nor leaves the Mixed
        // button unselected.
        final DefaultNavTreeFacade navTree = new DefaultNavTreeFacade();
        navTree.setNavigationMode(INavTreeFacade.MIXED_NAVIGATION_MODE);
        final Container[] panel = new Container[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // getComponent builds Swing components, so it runs on the event thread.
                panel[0] = navTree.getComponent();
            }
        });
        assertEquals(INavTreeFacade.MIXED_NAVIGATION_MODE, navTree.getNavigationMode());
        assertTrue(component(panel[0], JRadioButton.class, "Mixed").isSelected());
    }

    /** The first component of the type inside the container, with the text given (a button's) if not null */
    private static <T extends Component> T component(Container container, Class<T> type, String text) {
        // The list is in preorder, so a container's own match wins over matches nested inside it.
        for (Component child : components(container)) {
            // The cast to AbstractButton happens only when text is given; every caller that gives
            // text asks for JRadioButton. Returns null when nothing matches.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
                return type.cast(child);
            }
        }
        return null;
    }

    /** The components inside the container, each before those inside it */
    private static List<Component> components(Container container) {
        List<Component> all = new ArrayList<Component>();
        for (Component component : container.getComponents()) {
            all.add(component);
            // Recurses into every child that is a Container, which every Swing JComponent is, so
            // the whole hierarchy is walked.
            all.addAll(component instanceof Container ? components((Container) component) : Collections.<Component>emptyList());
        }
        return all;
    }

    @Test
    public void dispatchConditionLinkTicksAndUnticksItsBox() throws Exception {
        // the viewer acts on a dispatch condition's box (here the element with id P1) only inside
        // an access panel of the host it knows by name
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        // The href goes straight to the link listeners; the first click must give P1 the ticked
        // class, and a second click on the same link must untick it.
        clickLink("javascript:checkOrUncheckDispatchCondition('P1')");
        waitForClass("P1", "checkbox_checked_pilot");
        clickLink("javascript:checkOrUncheckDispatchCondition('P1')");
        waitForClass("P1", "checkbox_unchecked");
    }

    @Test
    public void guRefListenerRemovedIsNoLongerCalled() throws Exception {
        // Synchronized because the listener runs on whatever thread the viewer fires it from,
        // while the test thread reads the list.
        final List<String> called = Collections.synchronizedList(new ArrayList<String>());
        IGuRefViewerListener listener = new IGuRefViewerListener() {
            public void view(GuRefViewerEvent event) {
                called.add(event.getInvariant());
            }

            public String getFeature() {
                return ICTViewerListener.GU_REF_FEATURE;
            }
        };
        // Removed before any link is clicked, so waiting until SOL2 is shown and then finding the
        // list still empty shows the removal took effect.
        main.getCtViewer().addListener(listener);
        main.getCtViewer().removeListener(listener);
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        clickLink("javascript:loadGU('FCOM_A3XX_INV2')");
        waitFor("Text of solution 2.");
        assertEquals("[]", called.toString());
    }

    @Test
    public void otherLinksOfADuAndTheElementListsReachTheirTargets() throws Exception {
        // another manual's document and a TDU link: the DU shown and its node selected
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        // A GU link and a linked-DU link to the same invariant are both expected to show the
        // second solution's text.
        clickLink("javascript:loadGU('FCOM_A3XX_INV2')");
        waitFor("Text of solution 2.");
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        clickLink("javascript:loadLinkedDu('FCOM_A3XX_INV2','null')");
        waitFor("Text of solution 2.");
        // page up at the top of a DU, page down at its bottom: the tree's previous and next node
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // From SOL2, the previous node is SOL1 and the next one is SOL2 again, so the two
                // steps depend on the two topics being neighbours in the tree.
                main.getCtViewer().getFshtmlViewer().gotoPreviousNode();
            }
        });
        waitFor("Text of solution 1.");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.getCtViewer().getFshtmlViewer().gotoNextNode();
            }
        });
        waitFor("Text of solution 2.");
        // an entry chosen in a folder's list of elements
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        // The first viewer of the left or top stack is the element list; firing elementSelected
        // with SOL2's user object must show SOL2, as picking the entry in the list would.
        ElementViewer elementViewer = (ElementViewer) main.getCtViewer().getLeftOrTopstackViewer().getViewerList().get(0);
        elementViewer.getElementEmitter().fireElementSelected(topic("FCOM_A3XX_SOL2").getUserObject());
        waitFor("Text of solution 2.");

        // an AMM task (AirNav), a performance and an external-application link start their program
        File log = Files.createTempFile("started", ".log").toFile();
        // A shell script that appends all its arguments as one line to the log, so each program
        // start adds exactly one line.
        File program = Files.createTempFile("program", ".sh").toFile();
        Files.write(program.toPath(), ("#!/bin/sh\necho \"$*\" >> " + log.getPath() + "\n").getBytes());
        program.setExecutable(true);
        // The test relies on the AMM task link starting the program named by this property, which
        // now points at the script.
        System.setProperty("ct.airnav", program.getPath());
        clickLink("javascript:loadAMMTask('21-51-00-710-801','TASK')");
        TopicViewer topicViewer = ((OSAction) main.getCtViewer().getNosAction()).getTopicViewer();
        topicViewer.getPerformanceViewerEmitter().view(new PerformanceViewerEvent(this, "P1", program.getPath(), "54414b454f4646"));
        topicViewer.getExternalApplicationViewerEmitter().view(new ExternalApplicationViewerEvent(this, "A1", program.getPath(), "weight"));
        // Waits up to 10 s for all three lines, ending early once the log has three.
        for (int i = 0; i < 100 && Files.readAllLines(log.toPath()).size() < 3; i++) {
            Thread.sleep(100);
        }
        List<String> started = Files.readAllLines(log.toPath());
        // Sorted because the three processes append independently, in an order the test cannot
        // fix.
        Collections.sort(started);
        assertEquals("[21-51-00-710-801 TASK, TAKEOFF, weight]", started.toString());

        // Save or Delete in the note panel closes it
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // showNote throws checked exceptions, so they are wrapped; invokeAndWait then
                    // hands the failure to the test thread.
                    main.showNote();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        waitForNotePanel(true);
        // A notesUnselected event with no notes must hide the note panel that showNote opened.
        main.getCtViewer().getNoteViewer().getDomainModel().getNoteEmitter().fireNotesUnselected(null);
        waitForNotePanel(false);
    }

    private static void waitForNotePanel(boolean shown) throws InterruptedException {
        // The panel is fetched once, and its isShowing state is polled from the test thread until
        // it matches or 10 s pass.
        JComponent panel = main.getCtViewer().getNoteViewer().getGUIComponent();
        for (int i = 0; i < 100 && panel.isShowing() != shown; i++) {
            Thread.sleep(100);
        }
        assertEquals(shown, panel.isShowing());
    }

    private static void clickLink(final String href) throws Exception {
        final FSPanel panel = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The href goes straight to every FSLinkListener among the panel's mouse tracking
                // listeners, skipping hit testing, so the href need not be a link that is on the
                // page.
                for (Object listener : panel.getMouseTrackingListeners()) {
                    if (listener instanceof FSLinkListener) {
                        ((FSLinkListener) listener).linkClicked(panel, href);
                    }
                }
            }
        });
    }

    private static void waitForClass(String id, String cssClass) throws InterruptedException {
        // cssClass returns null while no element has the id; null never equals the class, so the
        // loop then runs its full 10 s and the assertion fails.
        for (int i = 0; i < 100 && !cssClass.equals(cssClass(id)); i++) {
            Thread.sleep(100);
        }
        assertEquals(cssClass, cssClass(id));
    }

    private static String cssClass(String id) {
        // Lists every element in document order; the first whose id attribute matches supplies the
        // class.
        NodeList elements = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getDocument().getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            if (id.equals(((Element) elements.item(i)).getAttribute("id"))) {
                return ((Element) elements.item(i)).getAttribute("class");
            }
        }
        return null;
    }

    @Test
    public void folderListIsReadableInNightAlsoWhenSwitchedWhileShown() throws Exception {
        // Two levels above SOL1's node, taken as the folder that holds its DU.
        final Object folder = ((DefaultMutableTreeNode) topic("FCOM_A3XX_SOL1").getParent().getParent()).getUserObject();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Day is set and the folder selected in one event-thread task, so the list is
                // first built in the day theme; the second task switches to night while that list
                // is shown.
                main.getCtViewer().setDay(true);
                main.select(folder);
            }
        });
        waitForList("Second solution", Color.BLACK);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.getCtViewer().setDay(false);
            }
        });
        waitForList("Second solution", Color.WHITE);
    }

    /** Waits until the element list shows the entry, laid out, in the colour, on the list's background */
    private static void waitForList(String entry, Color color) throws InterruptedException {
        ElementViewer elementViewer = (ElementViewer) main.getCtViewer().getLeftOrTopstackViewer().getViewerList().get(0);
        String shown = "";
        // The description matches only when the label is showing and laid out, its foreground is
        // the colour, and its panel's background is a different colour. For black text on a white
        // panel, shown is "Second solution java.awt.Color[r=0,g=0,b=0]". A black panel would
        // append " on" and the colour, so the strings would not match.
        for (int i = 0; i < 100 && !shown.equals(entry + " " + color); i++) {
            Thread.sleep(100);
            for (Component panel : elementViewer.getElementPanel().getpanneau().getComponents()) {
                // Entries sit two levels down, inside the JPanels of getpanneau; any other child
                // is given an empty array and skipped.
                for (Component label : panel instanceof JPanel ? ((JPanel) panel).getComponents() : new Component[0]) {
                    if (label instanceof HyperlinkLabel && entry.equals(((HyperlinkLabel) label).getText())) {
                        shown = entry + " " + (label.isShowing() && label.getWidth() > 0 ? label.getForeground() : "not laid out")
                                + (panel.getBackground().equals(color) ? " on " + color : "");
                    }
                }
            }
        }
        assertEquals(entry + " " + color, shown);
    }

    @Test
    public void folderListShowsTheRevisionBarOfItsRevisedDuByDayAndNight() throws Exception {
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        final Object folder = ((DefaultMutableTreeNode) topic("FCOM_A3XX_SOL1").getParent().getParent()).getUserObject();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.getCtViewer().setDay(true);
                // The toggle model is selected first, and then its action runs with revision marks
                // on.
                main.getCtViewer().getRevisionMarksModel().setSelected(true);
                main.getCtViewer().getRevisionMarksAction().actionPerformed(new ActionEvent(this, 0, "revision marks"));
                main.select(folder);
            }
        });
        try {
            // Returns the bar found by the wait; a press at (1, 1) on it is expected to open the
            // revision popup.
            final JComponent bar = waitForBar(Color.BLACK);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
                }
            });
            ElementViewer elementViewer = (ElementViewer) main.getCtViewer().getLeftOrTopstackViewer().getViewerList().get(0);
            String popup = "";
            // Popups are XHTMLPanels added to the element panel's layered pane; their texts are
            // joined so the assertion can search them all at once.
            for (Component shown : elementViewer.getElementPanel().getLayeredPane().getComponents()) {
                if (shown instanceof XHTMLPanel) {
                    popup += ((XHTMLPanel) shown).getDocument().getDocumentElement().getTextContent();
                    // the text's table, inside the body's margin, is not cut by the popup's edges
                    Box table = ((XHTMLPanel) shown).getRootBox().getChild(0).getChild(0);
                    assertTrue(shown.getSize() + " " + table, table.getAbsX() + table.getWidth() <= shown.getWidth()
                            && table.getAbsY() + table.getHeight() <= shown.getHeight());
                }
            }
            assertTrue(popup, popup.contains("First solution revised."));
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    main.getCtViewer().setDay(false);
                }
            });
            waitForBar(Color.WHITE);
        } finally {
            // Marks are turned off and day restored on the event thread, whatever the assertions
            // did, so the shared viewer is back to its starting state.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    main.getCtViewer().getRevisionMarksModel().setSelected(false);
                    main.getCtViewer().getRevisionMarksAction().actionPerformed(new ActionEvent(this, 0, "revision marks"));
                    main.getCtViewer().setDay(true);
                }
            });
        }
    }

    /** Waits until the element list shows one revision bar, in the colour, beside its entry "First solution" */
    private static JComponent waitForBar(Color color) throws InterruptedException {
        ElementViewer elementViewer = (ElementViewer) main.getCtViewer().getLeftOrTopstackViewer().getViewerList().get(0);
        List<String> shown = new ArrayList<String>();
        JComponent bar = null;
        // Opaque JLabels that are showing and have a height are treated as revision bars; the last
        // one found is returned. The list must end up with exactly one entry, "First solution"
        // with the colour, or the assertion fails after 10 s.
        for (int i = 0; i < 100 && !shown.equals(Collections.singletonList("First solution " + color)); i++) {
            Thread.sleep(100);
            shown.clear();
            for (Component label : components(elementViewer.getElementPanel().getPanelBody())) {
                if (label instanceof JLabel && ((JLabel) label).isOpaque() && label.isShowing() && label.getHeight() > 0) {
                    bar = (JComponent) label;
                    for (Component entry : components(elementViewer.getElementPanel().getpanneau())) {
                        // Screen coordinates are used because bars and entries sit in different
                        // containers; entries that are not showing get -1 and are skipped, since
                        // getLocationOnScreen throws for them. With a bar 20 px high and an entry
                        // top 5 px below the bar's top, y = 5 is in [0, 20) and the entry counts.
                        int y = entry.isShowing() ? entry.getLocationOnScreen().y - label.getLocationOnScreen().y : -1;
                        if (entry instanceof HyperlinkLabel && y >= 0 && y < label.getHeight()) {
                            shown.add(((HyperlinkLabel) entry).getText() + " " + label.getBackground());
                        }
                    }
                }
            }
        }
        assertEquals(Collections.singletonList("First solution " + color), shown);
        return bar;
    }

    @Test
    public void aircraftGivenAtTheStartSeesOnlyTheTopicsOfItsGroups() throws Exception {
        File library = new File(CtViewerMainTest.class.getResource("/ctlibrary/library.xml").toURI());
        // Aircraft set A3XX with MSN 0001 must leave only the first DU in Procedures, where the
        // unfiltered viewer has two.
        CtViewerMain msn1 = new CtViewerMain(library, Files.createTempDirectory("ctuser").toFile(), "A3XX", "0001");
        DefaultMutableTreeNode manual = (DefaultMutableTreeNode) msn1.getTreeModel().getChild(msn1.getTreeModel().getRoot(), 0);
        DefaultMutableTreeNode folder = (DefaultMutableTreeNode) manual.getChildAt(3);
        assertEquals(1, folder.getChildCount());
        assertEquals("First DU", ((IElement) ((DefaultMutableTreeNode) folder.getChildAt(0)).getUserObject()).getTitle());
    }

    @Test
    public void featuresOfADuAreDisabledBeforeOneIsShown() throws Exception {
        File library = new File(CtViewerMainTest.class.getResource("/ctlibrary/library.xml").toURI());
        CTViewer viewer = new CtViewerMain(library, Files.createTempDirectory("ctuser").toFile(), null, null).getCtViewer();
        // A fresh viewer with no DU shown, unlike the shared one, must have all three models
        // disabled.
        assertFalse(viewer.getExpandAllParagraphModel().isEnabled() || viewer.getCollapseAllParagraphModel().isEnabled()
                || viewer.getABBModel().isEnabled());
    }

    @Test
    public void printActionGetsTheDuShownAndOpensTheJdkPrintDialog() throws Exception {
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        // Compared by key, since the document to print and the tree's user object need not be the
        // same instance.
        assertEquals(((ITopic) topic("FCOM_A3XX_SOL1").getUserObject()).getKey(), ((ITopic) main.getCtViewer().getDocumentToPrint()).getKey());
        // invokeLater, not invokeAndWait: a modal dialog opened by the action would keep
        // invokeAndWait from returning until the dialog closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                main.getCtViewer().getPrintAction().actionPerformed(new ActionEvent(this, 0, "print"));
            }
        });
        // The JDK's print dialog, or its message when no printer is installed
        boolean shown = false;
        for (int i = 0; i < 100 && !shown; i++) {
            Thread.sleep(100);
            for (final Window window : Window.getWindows()) {
                // Any JDialog that is showing counts; it is disposed on the event thread so the
                // blocked print action can return.
                if (window instanceof JDialog && window.isShowing()) {
                    shown = true;
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            window.dispose();
                        }
                    });
                }
            }
        }
        assertTrue(shown);
    }

    @Test
    public void printedDuIsThePageAsDisplayed() throws Exception {
        show("FCOM_A3XX_SOL1", "Text of solution 1.");
        final FSPanel panel = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel();
        final int w = panel.getWidth(), h = panel.getHeight();
        // a sheet whose 1-inch margins leave room for the whole page; the printer clips to them
        final PageFormat format = new PageFormat();
        Paper paper = new Paper();
        // 72 points of margin on each side, 144 in all: for a 600 by 400 panel, the paper is 744
        // by 544 with the imageable area at (72, 72), 600 by 400.
        paper.setSize(w + 144, h + 144);
        paper.setImageableArea(72, 72, w, h);
        format.setPaper(paper);
        final BufferedImage shown = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        final BufferedImage sheet = new BufferedImage(w + 144, h + 144, BufferedImage.TYPE_INT_RGB);
        final int[] pages = new int[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.printAll(shown.createGraphics());
                Graphics2D g = sheet.createGraphics();
                // The clip stands for the printer clipping to the imageable area, so anything
                // drawn outside it would be lost.
                g.clip(new Rectangle(72, 72, w, h));
                try {
                    // Page 0 must exist and page 1 must not, because the whole displayed page fits
                    // on one sheet.
                    pages[0] = CtViewerMain.displayedPage(panel).print(g, format, 0);
                    pages[1] = CtViewerMain.displayedPage(panel).print(sheet.createGraphics(), format, 1);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        assertEquals(Printable.PAGE_EXISTS, pages[0]);
        assertEquals(Printable.NO_SUCH_PAGE, pages[1]);
        // the title and whole lines, as on the screen, inside the margins
        assertTrue(Arrays.equals(shown.getRGB(0, 0, w, h, null, 0, w), sheet.getRGB(72, 72, w, h, null, 0, w)));
    }

    @Test
    public void longDuIsPrintedOnSheetsBrokenBetweenLinesWithEveryLetter() throws Exception {
        show("FCOM_A3XX_SOL2", "Text of solution 2.");
        final FSPanel panel = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel();
        try {
            // the DU made 80 paragraphs long, its lines filling the page's width
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Document document = panel.getDocument();
                    // Each paragraph is its number followed by twelve copies of the phrase, long
                    // enough to wrap across the page's width.
                    for (int i = 0; i < 80; i++) {
                        Element paragraph = document.createElement("p");
                        paragraph.setTextContent(i + String.join("", Collections.nCopies(12, " check the bleed valve of each")));
                        document.getElementsByTagName("body").item(0).appendChild(paragraph);
                    }
                    panel.relayout();
                }
            });
            // laid out again once the scroll bar it brings narrows it
            for (int i = 0, height = 0; i < 100 && (panel.getHeight() < 4000 || panel.getHeight() != height); i++) {
                height = panel.getHeight();
                Thread.sleep(200);
            }
            // Absolute top and height of every line box, collected before printing so sheet breaks
            // can be checked against them.
            List<int[]> lines = lines(panel.getRootBox(), new ArrayList<int[]>());
            // sheets as wide as the page and 700 high: each ends between two lines and holds whole ones
            Paper paper = new Paper();
            paper.setSize(panel.getWidth() + 144, 700 + 144);
            paper.setImageableArea(72, 72, panel.getWidth(), 700);
            PageFormat format = new PageFormat();
            format.setPaper(paper);
            int top = 0;
            for (BufferedImage sheet : sheets(panel, format)) {
                int bottom = top;
                // The sheets have a magenta ground, so the first magenta pixel going down column
                // 72 marks where printing stopped. If 686 rows were printed, bottom is top plus
                // 686; a full sheet stops at 700.
                while (bottom - top < 700 && sheet.getRGB(72, 72 + bottom - top) != Color.MAGENTA.getRGB()) {
                    bottom++;
                }
                boolean whole = false;
                for (int[] line : lines) {
                    // No line may straddle the break: it must end at or above it, or start at or
                    // below it.
                    assertTrue(bottom + " cuts " + line[0] + "+" + line[1], bottom <= line[0] || bottom >= line[0] + line[1]);
                    // Each sheet must hold at least one whole line of nonzero height, so no sheet
                    // is empty or only a sliver.
                    whole |= line[1] > 0 && top <= line[0] && line[0] + line[1] <= bottom;
                }
                assertTrue(top + "-" + bottom, whole);
                top = bottom;
            }
            // The last sheet's bottom must reach the end of the last line, so no content is left
            // unprinted.
            assertTrue(top >= lines.get(lines.size() - 1)[0] + lines.get(lines.size() - 1)[1]);
            // on letter paper, shrunk to its width: no letter reaches the right edge
            for (BufferedImage sheet : sheets(panel, new PageFormat())) {
                for (int y = 72; y < 72 + 648; y++) {
                    int rgb = sheet.getRGB(72 + 468 - 1, y);
                    assertTrue(rgb == sheet.getRGB(72, 72) || rgb == Color.MAGENTA.getRGB());
                }
            }
        } finally {
            show("FCOM_A3XX_SOL1", "Text of solution 1.");
        }
    }

    /** The sheets of the page printed on the paper given, on a magenta ground, clipped to the imageable area */
    private static List<BufferedImage> sheets(final FSPanel panel, final PageFormat format) throws Exception {
        final List<BufferedImage> sheets = new ArrayList<BufferedImage>();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Prints at most 50 sheets and stops at the first index that is not PAGE_EXISTS.
                // Each sheet uses a fresh displayedPage object, and exceptions are wrapped so
                // invokeAndWait reports them.
                for (int i = 0; i < 50; i++) {
                    BufferedImage sheet = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = sheet.createGraphics();
                    g.setColor(Color.MAGENTA);
                    g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
                    g.clip(new Rectangle((int) format.getImageableX(), (int) format.getImageableY(), (int) format.getImageableWidth(),
                            (int) format.getImageableHeight()));
                    try {
                        if (CtViewerMain.displayedPage(panel).print(g, format, i) != Printable.PAGE_EXISTS) {
                            return;
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                    sheets.add(sheet);
                }
            }
        });
        return sheets;
    }

    /** Adds the top and height of each line box inside the box */
    private static List<int[]> lines(Box box, List<int[]> lines) {
        // Preorder recursion, so lines come out in box-tree order, which for this single-column
        // page is top to bottom.
        if (box instanceof LineBox) {
            lines.add(new int[] { box.getAbsY(), box.getHeight() });
        }
        for (int i = 0; i < box.getChildCount(); i++) {
            lines(box.getChild(i), lines);
        }
        return lines;
    }

    @Test
    public void libraryWithNoManualToShowGivesTheServiceMessage() throws Exception {
        // a manual the library names is not there; an aircraft missing from the manual's CRT
        assertTrue(startMessage("/ctlibrary/missing.xml", null, null).contains("FS04"));
        assertEquals("[error FS03, no manual of the library matches the aircraft.]", startMessage("/ctlibrary/library.xml", "A3XX", "0003"));
    }

    @Test
    public void messageWithoutColonIsShownWhole() throws Exception {
        // The test reads the message back from the list closeMessages returns; a message with no
        // colon must appear unchanged.
        List<String> shown = FcomTestLibrary.closeMessages();
        UserMessageManager.getInstance().displayMessage("Out of memory", UserMessageManager.ERROR_MESSAGE);
        assertEquals("[Out of memory]", shown.toString());
    }

    private static String startMessage(String library, String aircraftSet, String msn) throws Exception {
        List<String> shown = FcomTestLibrary.closeMessages();
        try {
            // The constructor must throw LibraryManualException; if it returns, fail ends the
            // test, and any other exception propagates as an error.
            new CtViewerMain(new File(CtViewerMainTest.class.getResource(library).toURI()), Files.createTempDirectory("ctuser").toFile(), aircraftSet, msn);
            fail("the viewer started");
        } catch (LibraryManualException e) {
            // the service has shown its message
        }
        return shown.toString();
    }

    private static DefaultMutableTreeNode topic(String key) {
        // The depth-first enumeration is postorder; the first topic whose key ends with the given
        // one wins, and AssertionError names the key when there is none.
        for (Enumeration nodes = ((DefaultMutableTreeNode) main.getTreeModel().getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() instanceof ITopic && ((ITopic) node.getUserObject()).getKey().endsWith(key)) {
                return node;
            }
        }
        throw new AssertionError(key);
    }

    private static void show(String topicKey, String text) throws Exception {
        final Object topic = topic(topicKey).getUserObject();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.select(topic);
            }
        });
        waitFor(text);
    }

    private static String text() {
        Document document = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getDocument();
        // Before any document is loaded this returns "", so waitFor keeps polling instead of
        // failing on null.
        return document == null ? "" : document.getDocumentElement().getTextContent();
    }

    private static void layer(final Action layerAction) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                layerAction.actionPerformed(new ActionEvent(this, 0, "layer"));
            }
        });
    }

    private static void waitFor(String text) throws InterruptedException {
        waitUntil(true, text);
    }

    private static void waitUntil(boolean shown, String text) throws InterruptedException {
        // Polls until the presence of the text equals shown, up to 10 s; the assertion message is
        // the whole page text, which shows what was displayed when it fails.
        for (int i = 0; i < 100 && text().contains(text) != shown; i++) {
            Thread.sleep(100);
        }
        assertEquals(text(), shown, text().contains(text));
    }
}
