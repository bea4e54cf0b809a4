/*
 * Publishes the example manual into a temporary folder, starts the viewer on a library naming its
 * FCOM_A3XX.view, shows SOL1 with DU info and revision marks switched on, then, by day and then by
 * night, presses the revision bar beside paragraph P1 and beside the DU information and checks
 * each popup's text. The popup helper polls the laid-out box tree on the event thread until the
 * marked element and its bar are both boxed, sends one synthetic mouse press there, reads the
 * popup's text and takes the popup off the panel, so every press starts with no popup shown.
 */
package com.briviza.ops.ct;

import static org.junit.Assert.assertTrue;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ops.ct.viewer.impl.CTViewer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSPanel;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xhtmlrenderer.render.Box;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * The example manual published by QuickPublisher and opened from the viewer's start: with Revision
 * marks and DU info on, pressing the bar beside a revised part of First DU (SOL1) shows the
 * highlight that its metadata give it, by day and by night.
 */
public class PublishedRevisionMarksTest {

    /**
     * A fresh folder for each test method, so the publication and the user folder are made anew
     * here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pressedRevisionBarOfADuShowsItsHighlightByDayAndNight() throws Exception {
        // Installed before the viewer and its frame are created below.
        AvionicsLookAndFeel.installLookAndFeel("PLAFLookConfigurationDay");
        File manual = PublishedExample.publish(tmp.newFolder("publish"));
        File user = tmp.newFolder("user");
        File library = FcomTestLibrary.library(user, manual, "FCOM_A3XX.view");
        final CtViewerMain main = new CtViewerMain(library, user, null, null);
        final Object shown = PublishedMediaTest.topic(main, "FCOM_A3XX_SOL1");
        JFrame frame = FcomTestLibrary.showFrame(main);
        try {
            final CTViewer viewer = main.getCtViewer();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    main.select(shown);
                    // Each option is switched on by setting its toggle model and then firing its
                    // action, in the same event-thread task that selects SOL1.
                    viewer.getDuInfoModel().setSelected(true);
                    viewer.getDuInfoAction().actionPerformed(new ActionEvent(this, 0, "du info"));
                    viewer.getRevisionMarksModel().setSelected(true);
                    viewer.getRevisionMarksAction().actionPerformed(new ActionEvent(this, 0, "revision marks"));
                }
            });
            // Day (true) comes first, then night (false); popup then polls again until the boxes
            // it needs are laid out.
            for (final boolean day : new boolean[] { true, false }) {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        viewer.setDay(day);
                    }
                });
                // An id picks a paragraph; null picks the div of class DUInfo instead.
                assertTrue(popup(viewer, "P1").contains("Solution 1 text revised."));
                assertTrue(popup(viewer, null).contains("First solution revised."));
            }
        } finally {
            frame.dispose();
        }
    }

    /**
     * Presses, at the middle of the element (by id, or the DU information), the revision bar beside
     * it, and returns the text of the popup shown.
     */
    private static String popup(CTViewer viewer, final String id) throws Exception {
        final FSPanel panel = viewer.getFshtmlViewer().getFsXHTMLPanel();
        // Slot 0 receives the bar's box and slot 1 the marked element's box; an array lets the
        // Runnable write them, and polling stops once slot 1 is set, after at most 100 tries of
        // 100 ms.
        final Box[] boxes = new Box[2];
        for (int i = 0; i < 100 && boxes[1] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Element marked = null;
                    // When several elements match, the last one in document order is kept, since
                    // marked is reassigned on each match.
                    NodeList elements = panel.getDocument().getElementsByTagName(id == null ? "div" : "p");
                    for (int e = 0; e < elements.getLength(); e++) {
                        Element element = (Element) elements.item(e);
                        marked = (id == null ? "DUInfo".equals(element.getAttribute("class")) : id.equals(element.getAttribute("id"))) ? element : marked;
                    }
                    // The marked element's direct parent must have class bar_revmark and the
                    // element must already have a box; otherwise both slots stay null and polling
                    // goes on.
                    Element bar = marked == null ? null : (Element) marked.getParentNode();
                    if (bar != null && "bar_revmark".equals(bar.getAttribute("class")) && panel.getRootBox() != null
                            && !panel.getRootBox().getElementBoxes(marked).isEmpty()) {
                        boxes[0] = (Box) panel.getRootBox().getElementBoxes(bar).get(0);
                        boxes[1] = (Box) panel.getRootBox().getElementBoxes(marked).get(0);
                    }
                }
            });
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The press lands 2 px right of the bar box's left edge, at the vertical middle of
                // the element's first box: a box at y 300 with height 40 gives y 320.
                panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, boxes[0].getAbsX() + 2,
                        boxes[1].getAbsY() + boxes[1].getHeight() / 2, 1, false));
            }
        });
        XHTMLPanel popup = panel.getRevmarkPanel();
        // Text counts only if the popup hangs on this panel; otherwise it is empty and the
        // caller's contains check fails.
        String text = popup == null || popup.getParent() != panel ? "" : popup.getDocument().getDocumentElement().getTextContent();
        if (popup != null) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Clearing both the child and the panel's reference lets the next press show a
                    // new popup instead of this one.
                    panel.remove(panel.getRevmarkPanel());
                    panel.setRevmarkPanel(null);
                }
            });
        }
        return text;
    }
}
