/*
 * Builds a copy of the FCOM test library on disk, adds dispatch and ECAM files to it, and checks
 * what the consultation service and the viewer window make of them. Each test writes its extra XML
 * or properties files into the copied manual with write. It then patches the manual's .view file
 * so that its MANUAL_VIEW element names those files, and opens the result for aircraft A3XX MSN
 * 0001 through FcomTestLibrary. The service tests read dispatch conditions, dispatch items,
 * assessment keys and ECAM alerts directly. The window test drives the viewer's tree and ECAM
 * combo box on the Swing event thread and polls the rendered page for the expected solution text.
 */
package com.briviza.ops.ct.service.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ops.ct.CtViewerMain;
import com.briviza.ops.ct.FcomTestLibrary;
import com.briviza.ops.ct.service.manual.impl.CtServiceImpl;
import com.briviza.ops.ct.shared.domain.dispatch.IDispatchCondition;
import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;
import com.briviza.ops.ct.shared.domain.manual.IElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Dispatch (MEL) and ECAM data of a published manual: the FCOM library with a dispatch items file
 * (2.8), a dispatch assessments file (2.1) and ECAM messages (3.0) added, read through the
 * consultation service for MSN 0001, whose effectivity groups are 1 and 4; and the ECAM alerts of
 * a dispatch item in the viewer's window.
 */
public class DispatchAndEcamTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so each test copies
     * its own manual and user folders and no change to one copy reaches another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates missing parent folders first, so that paths such as dispatch/items.xml can be
     * written even when their folder is new. The text is written as UTF-8 and replaces any
     * existing file.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only the condition whose title effectivity group belongs to MSN 0001 should come back; the
     * dispatch item, the assessment map and the alert list are all read for the same manual.
     */
    @Test
    public void dispatchItemsAssessmentsAndEcamAlertsOfTheAircraft() throws Exception {
        File manual = FcomTestLibrary.copyManual(tmp.newFolder("FCOM"));
        // One dispatch item holds two conditions. The first is in effectivity group 1 and has a
        // repair interval, a taskref and an exception; the second is in group 2. The item's
        // du-inv-code and du-sol-code come back below, prefixed, as keys of the aircraft's manual.
        write(new File(manual, "dispatch/items.xml"), "<dispatch-items version=\"2.8\">"
                + "<dispatch-item du-inv-code=\"FCOM_A3XX_INV1\" du-sol-code=\"FCOM_A3XX_SOL1\">"
                + "<dispatch-condition dispcond-id=\"21-01-01\" repair-interval=\"C\" ops-proc-available=\"true\" type=\"mel\">"
                + "<title effectivity-group=\"1\">One pack inoperative</title><functional-code>21-51</functional-code>"
                + "<mel-title>Air conditioning pack</mel-title><exception>E1</exception><taskref ident=\"AMM-21-51\"/></dispatch-condition>"
                + "<dispatch-condition dispcond-id=\"21-01-02\" ops-proc-available=\"false\">"
                + "<title effectivity-group=\"2\">Both packs inoperative</title><functional-code>21-52</functional-code>"
                + "<mel-title>Air conditioning packs</mel-title><exception>E2</exception></dispatch-condition>"
                + "</dispatch-item></dispatch-items>");
        // A single assessment mapping the key 2150F001 to the DU inventory code; the service
        // returns it below as a full element key.
        write(new File(manual, "dispatch/assessments.properties"), "2150F001=FCOM_A3XX_INV1\n");
        // Both alerts share code 2150, and only the first has a colour element; index 1 being OVHT
        // below shows that the list keeps the file's order.
        write(new File(manual, "index/ecamMessages.xml"), "<ECAM_MESSAGES version=\"3.0\">"
                + "<ecam message=\"AIR PACK 1 FAULT\" code=\"2150\" system=\"AIR\"><color red=\"255\" green=\"191\" blue=\"0\"/></ecam>"
                + "<ecam message=\"AIR PACK 1 OVHT\" code=\"2150\"/></ECAM_MESSAGES>");
        // The two attributes are inserted right after the MANUAL_VIEW element name, so the start
        // tag stays well formed. The ECAM file gets no attribute and is read from its place under
        // index/.
        File view = new File(manual, "FCOM_A3XX.view");
        write(view, new String(Files.readAllBytes(view.toPath()), StandardCharsets.UTF_8).replace("<MANUAL_VIEW ",
                "<MANUAL_VIEW dispatchItemsFileName=\"dispatch/items.xml\" dispatchAssessmentsFileName=\"dispatch/assessments.properties\" "));

        // Opens the consultation service over the patched manual for type A3XX and MSN 0001, with
        // a new and therefore empty user folder.
        CtServiceImpl service = FcomTestLibrary.open(tmp.newFolder("user"), manual, "A3XX", "0001");

        // The lookup is by dispcond-id. The maintenance procedure comes from the taskref ident and
        // the MEL title from mel-title.
        IDispatchCondition condition = service.getDispatchCondition("21-01-01");
        assertEquals("Air conditioning pack", condition.getMelTitle());
        assertEquals("AMM-21-51", condition.getMaintenanceProcedure());
        // The solution key is the manual key, an underscore, then du-sol-code:
        // A3XXFCOMDOC1MSN0001null + _ + FCOM_A3XX_SOL1.
        assertEquals("A3XXFCOMDOC1MSN0001null_FCOM_A3XX_SOL1", service.getDispatchItem(condition).getSolutionKey());
        // the second condition is for effectivity group 2 (MSN 0002 only)
        assertNull(service.getDispatchCondition("21-01-02"));
        // The result is a map whose single value is INV1's full key, built the same way as the
        // solution key.
        assertEquals("[A3XXFCOMDOC1MSN0001null_FCOM_A3XX_INV1]", service.getDispatchAssessmentKey("2150F001").values().toString());

        // Alerts are asked for by the manual key, without the trailing underscore that element
        // keys carry.
        List<IEcamAlert> alerts = service.getEcamMessagesFormated("A3XXFCOMDOC1MSN0001null");
        assertEquals(2, alerts.size());
        assertEquals("AIR PACK 1 OVHT", alerts.get(1).getMessage());
        // The second alert declares no colour of its own, yet the expected importance is the first
        // alert's colour; the two share code 2150.
        assertEquals(new Color(255, 191, 0), alerts.get(1).getImportance());
    }

    /**
     * The two alerts have different codes, and the second, which has no colour element, must come
     * back with a null importance rather than the red of the alert read before it.
     */
    @Test
    public void ecamAlertWithoutColourDoesNotTakeTheColourOfTheAlertBefore() throws Exception {
        File manual = FcomTestLibrary.copyManual(tmp.newFolder("FCOM"));
        write(new File(manual, "index/ecamMessages.xml"), "<ECAM_MESSAGES version=\"3.0\">"
                + "<ecam message=\"HYD G RSVR LO AIR\" code=\"2910\" system=\"HYD\"><color red=\"255\" green=\"0\" blue=\"0\"/></ecam>"
                + "<ecam message=\"HYD Y RSVR LO AIR\" code=\"2920\" system=\"HYD\"/></ECAM_MESSAGES>");

        CtServiceImpl service = FcomTestLibrary.open(tmp.newFolder("user"), manual, "A3XX", "0001");

        List<IEcamAlert> alerts = service.getEcamMessagesFormated("A3XXFCOMDOC1MSN0001null");
        assertEquals(2, alerts.size());
        assertEquals("HYD Y RSVR LO AIR", alerts.get(1).getMessage());
        assertNull(alerts.get(1).getImportance());
    }

    /**
     * Uses the 3.0 links file, whose dispatch-assessments list a dispatch item's ECAM alerts, each
     * with its own invariant and solution key, and drives the real viewer window instead of the
     * service alone.
     */
    @Test
    public void choosingTheSecondEcamAlertOfADispatchItemOpensItsDu() throws Exception {
        // First DU as a dispatch item naming two ECAM alerts, First DU and Second DU, without fault
        // codes (the 3.0 links file gives none)
        File manual = FcomTestLibrary.copyManual(tmp.newFolder("FCOM"));
        // Both assessments are in effectivity group 1, so both alerts should reach the combo box.
        // The second alert points to INV2 and SOL2.
        write(new File(manual, "index/dispatchLinks.xml"), "<dispatch-items version=\"3.0\">"
                + "<dispatch-item du-inv-code=\"FCOM_A3XX_INV1\" du-sol-code=\"FCOM_A3XX_SOL1\"><dispatch-assessments>"
                + "<dispatch-assessment effectivity-group=\"1\" key=\"FCOM_A3XX_INV1\" sol-key=\"FCOM_A3XX_SOL1\" title=\"AIR PACK 1 FAULT\"/>"
                + "<dispatch-assessment effectivity-group=\"1\" key=\"FCOM_A3XX_INV2\" sol-key=\"FCOM_A3XX_SOL2\" title=\"AIR PACK 2 FAULT\"/>"
                + "</dispatch-assessments></dispatch-item></dispatch-items>");
        // A 2.8 items file with one group-1 condition for the same DU codes; the view names it
        // alongside the links file.
        write(new File(manual, "index/dispatchItems.xml"), "<dispatch-items version=\"2.8\">"
                + "<dispatch-item du-inv-code=\"FCOM_A3XX_INV1\" du-sol-code=\"FCOM_A3XX_SOL1\"><dispatch-condition dispcond-id=\"21-01-01\" ops-proc-available=\"false\">"
                + "<title effectivity-group=\"1\">One pack inoperative</title><functional-code>21-51</functional-code>"
                + "<mel-title>Air conditioning pack</mel-title><exception>E1</exception></dispatch-condition></dispatch-item></dispatch-items>");
        File view = new File(manual, "FCOM_A3XX.view");
        write(view, new String(Files.readAllBytes(view.toPath()), StandardCharsets.UTF_8).replace("<MANUAL_VIEW ",
                "<MANUAL_VIEW dispatchItemsFileName=\"index/dispatchItems.xml\" dispatchLinksFileName=\"index/dispatchLinks.xml\" "));
        // CtViewerMain opens a library file rather than a single manual, so one is built over the
        // patched copy.
        File library = FcomTestLibrary.library(tmp.getRoot(), manual, "FCOM_A3XX.view");

        AvionicsLookAndFeel.installLookAndFeel("PLAFLookConfigurationDay");
        final CtViewerMain main = new CtViewerMain(library, tmp.newFolder("user"), null, null);
        final JFrame frame = FcomTestLibrary.showFrame(main);
        try {
            // The one-slot array lets the anonymous Runnable read the element found here. The loop
            // keeps the last matching node in depth-first order, and the slot stays null if no key
            // ends with INV1.
            final Object[] item = new Object[1];
            for (Enumeration nodes = ((DefaultMutableTreeNode) main.getTreeModel().getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
                Object object = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
                item[0] = object instanceof IElement && ((IElement) object).getKey().endsWith("FCOM_A3XX_INV1") ? object : item[0];
            }
            // Selection runs on the event dispatch thread, and invokeAndWait returns only after
            // main.select has finished.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    main.select(item[0]);
                }
            });
            // The page renders asynchronously, so the test polls the HTML panel until the first
            // solution's text appears.
            waitFor(main, "Text of solution 1.");
            final JComboBox combo = comboBox(frame.getContentPane(), main);
            // The combo box fills after the page shows. The loop waits up to about 10 s (100 × 100
            // ms) for both alerts, and the assertion then reports any shortfall.
            for (int i = 0; i < 100 && combo.getItemCount() < 2; i++) {
                Thread.sleep(100);
            }
            assertEquals("AIR PACK 2 FAULT", String.valueOf(combo.getItemAt(1)));
            // Choosing index 1 should load the page of the second alert's DU, which is checked by
            // the text of solution 2.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    combo.setSelectedIndex(1);
                }
            });
            waitFor(main, "Text of solution 2.");
        } finally {
            // Disposing the frame in finally releases the window even when an assertion fails.
            frame.dispose();
        }
    }

    /** The combo box of the dispatch item's ECAM alerts in the window. */
    private static JComboBox comboBox(Component component, CtViewerMain main) {
        // The combo box is recognised because it shares the viewer's associated ECAM model
        // instance, not by its name or position.
        if (component instanceof JComboBox && ((JComboBox) component).getModel() == main.getCtViewer().getAssociatedEcamModel()) {
            return (JComboBox) component;
        }
        // Depth-first search: once found is set, the ternary skips the remaining children, and the
        // method returns null if no combo box uses that model.
        JComboBox found = null;
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found = found == null ? comboBox(child, main) : found;
            }
        }
        return found;
    }

    /**
     * Polls every 100 ms, up to 100 times, reading the whole text of the XHTML panel's DOM; a null
     * document counts as empty. The last text seen becomes the assertion message, so a timeout
     * reports what was shown.
     */
    private static void waitFor(CtViewerMain main, String text) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains(text); i++) {
            Thread.sleep(100);
            org.w3c.dom.Document document = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getDocument();
            shown = document == null ? "" : document.getDocumentElement().getTextContent();
        }
        assertEquals(shown, true, shown.contains(text));
    }
}
