/*
 * Drives the viewer end to end on a published example library. The class setup publishes the
 * manual into a temp folder, writes a library file naming it, installs the day look and feel and
 * shows one frame that all tests share. Each test selects topics through the viewer's tree model
 * and presses toolbar buttons or fires link clicks on the event thread. It then polls the rendered
 * document or the buttons every 100 ms, about a hundred times, until the expected text, CSS class,
 * decoration or enabled state appears. The static main and frame are shared, and the helpers take
 * the toolbar as the content pane's first component.
 */
package com.briviza.ops.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.listener.FSLinkListener;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSPanel;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xhtmlrenderer.css.constants.CSSName;
import org.xhtmlrenderer.render.Box;

/**
 * The viewer's start on the library that QuickPublisher publishes from the README's example manual
 * (PublishedExample): the operating standards of SOL10 (NOS for the DU, MOS for its layer 2 block),
 * the dispatch items SOL3 and SOL21 and the abbreviations of the List of Effective DUs.
 */
public class CtViewerMainToolbarTest {

    /**
     * Viewer under test, built once in start and used by every test and helper, so a topic shown
     * or a tick made by one test is still there for the next.
     */
    private static CtViewerMain main;

    /**
     * Frame shown by start; button and the first test read its content pane's first component as
     * the toolbar.
     */
    private static JFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        // A fresh temp folder per run receives the published manual and, beside it, the library
        // file.
        File work = Files.createTempDirectory("ctpublish").toFile();
        File manual = PublishedExample.publish(work);
        // Library file naming the published manual folder with its view file, which the viewer is
        // started on.
        File library = FcomTestLibrary.library(work, manual, "FCOM_A3XX.view");
        // Installed before the viewer is built so its Swing components are created under this look
        // and feel.
        AvionicsLookAndFeel.installLookAndFeel("PLAFLookConfigurationDay");
        main = new CtViewerMain(library, Files.createTempDirectory("ctuser").toFile(), null, null);
        // The frame is created and made visible on the event thread; the call returns once that
        // has run.
        frame = FcomTestLibrary.showFrame(main);
    }

    @AfterClass
    public static void close() {
        // Disposes of the shared frame once all tests of the class have run.
        frame.dispose();
    }

    @Test
    public void toolbarHoldsTheViewerActionsAndAnOperatingStandardChangesTheLayersShown() throws Exception {
        // Collects the text of each button on the toolbar, skipping other components, so a missing
        // action is reported with the whole list.
        List<String> texts = new ArrayList<String>();
        for (Component component : ((JToolBar) frame.getContentPane().getComponent(0)).getComponents()) {
            if (component instanceof AbstractButton) {
                texts.add(((AbstractButton) component).getText());
            }
        }
        // containsAll ignores order and extra buttons; the failure message is the full list of
        // texts.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("CRM", "ABB", "NOS", "ROS", "MOS", "Expand all", "Collapse all")));

        // SOL10: layer 1 for NOS only, layer 2 for NOS and MOS; ROS has none
        show("FCOM_A3XX_SOL10", "Text for every operating standard.");
        // With NOS in force, SOL10 has a layer 1 block, so its button must become enabled once the
        // page renders.
        waitUntil(true, "Layer 1");
        // ROS has no layer in SOL10, so its button stays disabled.
        assertFalse(button("ROS").isEnabled());
        // Switching to MOS, which has only a layer 2 block in SOL10, must disable Layer 1.
        click(button("MOS"));
        waitUntil(false, "Layer 1");
        // Layer 2 stays enabled under MOS, and clicking it must bring in the MOS detail text.
        assertTrue(button("Layer 2").isEnabled());
        click(button("Layer 2"));
        waitFor("Layer 2 detail for MOS.");
        // Back to NOS, Layer 1 must be enabled again.
        click(button("NOS"));
        waitUntil(true, "Layer 1");
        // NOS and Layer 2: the MOS block is left out (its div's class names layer2 and MOS)
        click(button("Layer 2"));
        // false makes waitFor poll until the text is absent rather than present.
        waitFor("Layer 2 detail for MOS.", false);
    }

    @Test
    public void tickedDispatchConditionIsTickedAgainWhenItsDuIsShownAgain() throws Exception {
        // The condition is ticked through the same link handler a click in the page would use, and
        // its element's class turns to checkbox_checked_pilot.
        show("FCOM_A3XX_SOL3", "One pack inoperative");
        clickBox("21-51-01A");
        waitForClass("21-51-01A", "checkbox_checked_pilot");
        // Showing another DU and then SOL3 again renders the page anew, so the checked class
        // coming back shows the tick is kept outside the page.
        show("FCOM_A3XX_SOL10", "Text for every operating standard.");
        show("FCOM_A3XX_SOL3", "One pack inoperative");
        waitForClass("21-51-01A", "checkbox_checked_pilot");

        // SOL21's item, whose condition has the key of SOL22's: ticked, then unticked
        show("FCOM_A3XX_SOL21", "One bleed valve inoperative");
        clickBox("36-11-02A");
        waitForClass("36-11-02A", "checkbox_checked_pilot");
        show("FCOM_A3XX_SOL3", "One pack inoperative");
        show("FCOM_A3XX_SOL21", "One bleed valve inoperative");
        waitForClass("36-11-02A", "checkbox_checked_pilot");
        // A second click on the same link unticks, and the unticked state must also survive
        // leaving and reshowing the DU.
        clickBox("36-11-02A");
        waitForClass("36-11-02A", "checkbox_unchecked");
        show("FCOM_A3XX_SOL3", "One pack inoperative");
        show("FCOM_A3XX_SOL21", "One bleed valve inoperative");
        waitForClass("36-11-02A", "checkbox_unchecked");
    }

    /**
     * Sends the checkOrUncheckDispatchCondition link, on the event thread, to each FSLinkListener
     * registered on the panel; with no such listener nothing happens and the following
     * waitForClass fails on its timeout.
     */
    private static void clickBox(final String id) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                FSPanel panel = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel();
                for (Object listener : panel.getMouseTrackingListeners()) {
                    if (listener instanceof FSLinkListener) {
                        ((FSLinkListener) listener).linkClicked(panel, "javascript:checkOrUncheckDispatchCondition('" + id + "')");
                    }
                }
            }
        });
    }

    @Test
    public void abbUnderlinesTheAbbreviationsOfTheListOfEffectiveDus() throws Exception {
        show("TOPIC_LEDU_FCOM_A3XX", "LIST OF EFFECTIVE DOCUMENTARY UNITS");
        waitForDecoration("ABB_M", "none");
        click(button("ABB"));
        // ABB toggles the underline: a first press sets it on the ABB_M element and a second
        // removes it.
        waitForDecoration("ABB_M", "[underline]");
        click(button("ABB"));
        waitForDecoration("ABB_M", "none");
    }

    /** Waits until the element of that id is drawn with the text decoration given (olb_day.css). */
    private static void waitForDecoration(String id, String decoration) throws InterruptedException {
        // Starts null so the loop runs at least once, and stays null while the element has no box
        // yet.
        String drawn = null;
        // Sleeps before each look so the panel has time to lay the page out; stops early once the
        // decoration matches.
        for (int i = 0; i < 100 && !decoration.equals(drawn); i++) {
            Thread.sleep(100);
            Box box = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getSharedContext().getBoxById(id);
            // A missing box gives null, which never equals the expected decoration, so polling
            // goes on.
            drawn = box == null ? null : box.getStyle().valueByName(CSSName.TEXT_DECORATION).asString();
        }
        assertEquals(decoration, drawn);
    }

    /**
     * Returns the first toolbar button whose text matches exactly; an unknown text fails the test
     * with that text as the message.
     */
    private static AbstractButton button(String text) {
        for (Component component : ((JToolBar) frame.getContentPane().getComponent(0)).getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
        }
        throw new AssertionError(text);
    }

    /**
     * invokeAndWait returns after doClick has run the button's listeners on the event thread;
     * later rendering is what the wait helpers poll for.
     */
    private static void click(final AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /** Waits until the button's enabled state is the one given. */
    private static void waitUntil(boolean enabled, String button) throws InterruptedException {
        // The button is looked up again on each turn; the assert reports the button's text when
        // the state never arrives.
        for (int i = 0; i < 100 && button(button).isEnabled() != enabled; i++) {
            Thread.sleep(100);
        }
        assertEquals(button, enabled, button(button).isEnabled());
    }

    private static void waitForClass(String id, String cssClass) throws InterruptedException {
        // Polls the element's class attribute until it equals the one expected.
        for (int i = 0; i < 100 && !cssClass.equals(cssClass(id)); i++) {
            Thread.sleep(100);
        }
        assertEquals(cssClass, cssClass(id));
    }

    /**
     * Scans all elements of the rendered document for the id and returns its class attribute, or
     * null when no element has that id; DOM getAttribute gives an empty string when class is
     * absent.
     */
    private static String cssClass(String id) {
        NodeList elements = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getDocument().getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++) {
            if (id.equals(((Element) elements.item(i)).getAttribute("id"))) {
                return ((Element) elements.item(i)).getAttribute("class");
            }
        }
        return null;
    }

    /**
     * Walks the whole tree depth first and keeps the last ITopic whose key ends with topicKey;
     * when none matches, shown stays null.
     */
    private static void show(String topicKey, String text) throws Exception {
        Object topic = null;
        for (Enumeration nodes = ((DefaultMutableTreeNode) main.getTreeModel().getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() instanceof ITopic && ((ITopic) node.getUserObject()).getKey().endsWith(topicKey)) {
                topic = node.getUserObject();
            }
        }
        // Final copy so the anonymous Runnable can read the found topic.
        final Object shown = topic;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.select(shown);
            }
        });
        waitFor(text);
    }

    private static void waitFor(String text) throws InterruptedException {
        waitFor(text, true);
    }

    private static void waitFor(String text, boolean shown) throws InterruptedException {
        // Polls until the presence of the text equals shown.
        for (int i = 0; i < 100 && text().contains(text) != shown; i++) {
            Thread.sleep(100);
        }
        // The message is the whole page text, which shows what was rendered instead.
        assertEquals(text(), shown, text().contains(text));
    }

    private static String text() {
        Document document = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getDocument();
        // An empty string before any document is loaded, so a non-empty text is not yet contained.
        return document == null ? "" : document.getDocumentElement().getTextContent();
    }
}
