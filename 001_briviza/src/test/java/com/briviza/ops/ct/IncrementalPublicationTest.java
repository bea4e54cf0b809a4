/*
 * Checks how the viewer reads published packages. The first test publishes the example input as a
 * full package, then copies the exchange input and edits it into the next revision, with SOL2
 * revised and INV41/SOL41 added. It publishes that as full plus incremental and checks the
 * incremental holds the changed pages and passes the hash verifications. It then opens the viewer
 * on the first full package and checks which package each page and a linked RTF come from. The
 * second test opens the service on a manual copy with an empty sibling folder and checks an
 * element is still found.
 */
package com.briviza.ops.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.briviza.ops.ct.service.manual.impl.CtServiceImpl;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.rtf.RtfViewer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The README's example manual published with FORMAT=FULL (revision N), then its revision N+1 (SOL2
 * revised, INV41/SOL41 added, both marked in pmd.xml) beside it with FORMAT=FULL,INCR; the viewer
 * started on the FULL of N reads the INCR and, for the pages and media it leaves out, the FULL.
 */
public class IncrementalPublicationTest {

    /**
     * JUnit gives each test its own fresh folder tree and deletes it afterwards, so the two tests
     * share no files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Replaces the first match of the regular expression from with to, which may use group
     * references such as $0, and fails when nothing changed, so an input that no longer matches is
     * reported instead of being published unedited.
     */
    private static void edit(File input, String file, String from, String to) throws Exception {
        File f = new File(input, file);
        String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        String edited = text.replaceFirst(from, to);
        assertTrue(file + ": " + from, !edited.equals(text));
        Files.write(f.toPath(), edited.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void nextRevisionIsReadFromTheIncrementalFolderAndTheRestFromTheFull() throws Exception {
        File folder = tmp.newFolder("publish");
        File full = PublishedExample.publish(folder);
        File input = tmp.newFolder("FCOM");
        // A path relative to the working directory, so the test expects to run from its module
        // folder.
        FileUtils.copyDirectory(new File("../002_ops/src/test/resources/exchange/v10_0/FCOM"), input);
        // The product's revision date is moved on so the copy is published as the next revision.
        edit(input, "PROD/product.xml", "revdate=\"2020-01-01T00:00:00\"", "revdate=\"2020-06-01T00:00:00\"");
        // $0 puts the matched INV3 line back after the new INV41 entry, so the new DU with its
        // SOL41 lands just before INV3.
        edit(input, "PROD/product.xml", "  <du-inv code=\"INV3\">", "  <du-inv code=\"INV41\"><title>New DU</title><du-sol code=\"SOL41\">"
                + "<title>New solution</title><sol-content-ref href=\"DU/SOL41.xml\"/><sol-mdata-ref href=\"../DATA/MU/SOL41.xml\"/>"
                + "</du-sol></du-inv>\n$0");
        // The previous revision date is set to the date the first revision carries in product.xml.
        edit(input, "PROD/pmd.xml", "prev-revdate=\"[^\"]*\"", "prev-revdate=\"2020-01-01T00:00:00\"");
        // The dot does not match line breaks by default, so this matches only a rev-marks element
        // on one line; it becomes a revised mark for SOL2 and a new one for SOL41.
        edit(input, "PROD/pmd.xml", "<rev-marks>.*</rev-marks>", "<rev-marks><rev chg=\"R\" path=\"//du-sol[@code='SOL2']\"><hl-ref ref=\"PHL1\"/></rev>"
                + "<rev chg=\"N\" path=\"//du-sol[@code='SOL41']\"><hl-ref ref=\"PHL1\"/></rev></rev-marks>");
        edit(input, "PROD/DU/SOL2.xml", "Text of solution 2.", "Revised text of solution 2.");
        Files.write(new File(input, "PROD/DU/SOL41.xml").toPath(), ("<description revdate=\"2020-06-01T00:00:00\"><title>Solution 41</title>"
                + "<descbody><para>Text of the new DU.</para></descbody></description>").getBytes(StandardCharsets.UTF_8));
        // SOL41's metadata is SOL2's with the code renamed and its aircraft range replaced by all.
        Files.write(new File(input, "DATA/MU/SOL41.xml").toPath(), new String(Files.readAllBytes(new File(input, "DATA/MU/SOL2.xml").toPath()),
                StandardCharsets.UTF_8).replace("SOL2", "SOL41").replace("<aircraft-range>0002</aircraft-range>", "<all/>").getBytes(StandardCharsets.UTF_8));
        PublishedExample.publish(folder, input, "FULL,INCR");

        // Keeps the last entry of out whose name contains _INCR_; listFiles gives no order, so a
        // single incremental package is expected.
        File incr = null;
        for (File f : new File(folder, "out").listFiles()) {
            incr = f.getName().contains("_INCR_") ? f : incr;
        }
        // The revised and new DUs' pages and their mtd files must be in the incremental package.
        for (String page : new String[] { "SOL2_css.xhtml", "SOL2_css.mtd", "SOL41_css.xhtml", "SOL41_css.mtd" }) {
            assertTrue(page, new File(incr, "data/DU_dyn/" + page).exists());
        }
        for (String list : new String[] { "hash", "hash_dyn", "hash_dyn_all" }) {
            // Each hash list of the incremental folder is checked by the verify tool, whose exit
            // status must be 0.
            assertEquals(list, 0, PublishedExample.run(folder, "com.briviza.ops.hashpack.tool.VerifyTool", "-dir", incr.getPath(), "-name", list));
        }

        // the library names the FULL of N as the README writes it, without a trailing separator
        File user = tmp.newFolder("user");
        File library = FcomTestLibrary.library(user, full, "FCOM_A3XX.view");
        final CtViewerMain main = new CtViewerMain(library, user, null, null);
        final JFrame frame = FcomTestLibrary.showFrame(main);
        try {
            // The revised and new DUs must render with their new text and from the incremental
            // package's folder.
            show(main, "SOL2", "Revised text of solution 2.", incr);
            show(main, "SOL41", "Text of the new DU.", incr);
            // the group page, which the INCR leaves out
            show(main, "GRP1X_1", "Push the engine fire pushbutton.", full);
            // the INCR's page of the unchanged SOL30 links media the INCR leaves out: the RTF shown is the FULL's
            show(main, "SOL30", "Note: NOTE.rtf", incr);
            // The media file is absent from the incremental package, so the RTF text checked below
            // has to be found elsewhere.
            assertTrue(!new File(incr, "data/DU_dyn/NOTE.rtf").exists());
            // Clicking the media link must open an RtfViewer; its component is a scroll pane whose
            // view is the text pane read below.
            JTextPane rtf = (JTextPane) ((JScrollPane) PublishedMediaTest.click(main, "javascript:loadEmbeddedMedia('media_EO33')",
                    RtfViewer.class).getGUIComponent()).getViewport().getView();
            // Polls until the RTF text has loaded into the pane.
            for (int i = 0; i < 100 && !rtf.getDocument().getText(0, rtf.getDocument().getLength()).contains("Secure the cabin"); i++) {
                Thread.sleep(100);
            }
            assertTrue(rtf.getDocument().getText(0, rtf.getDocument().getLength()).contains("Secure the cabin before take-off"));
        } finally {
            // Disposes of the frame even when an assertion failed.
            frame.dispose();
        }
    }

    @Test
    public void folderBesideTheManualWithoutItsViewLeavesTheManualReadable() throws Exception {
        // Beside the copy sits an empty folder whose name starts with the manual's and which holds
        // no view file.
        File manual = FcomTestLibrary.copyManual(tmp.newFolder("FCOM"));
        tmp.newFolder("FCOM_old");

        CtServiceImpl service = FcomTestLibrary.open(tmp.newFolder("user"), manual, "A3XX", "0001");

        // the message of a library that cannot be read would hold the test
        FcomTestLibrary.closeMessages();
        // A non-null SOL1 element shows the manual was read despite the sibling folder.
        assertNotNull(service.getElement("A3XXFCOMDOC1MSN0001null_FCOM_A3XX_SOL1"));
    }

    /**
     * The underscore makes the key match a whole last segment of the topic key, and the last
     * matching topic is kept.
     */
    private static void show(final CtViewerMain main, String key, String text, File manual) throws Exception {
        Object topic = null;
        for (Enumeration nodes = ((DefaultMutableTreeNode) main.getTreeModel().getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
            Object node = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
            topic = node instanceof ITopic && ((ITopic) node).getKey().endsWith("_" + key) ? node : topic;
        }
        final Object shown = topic;
        // later on the event thread, which the message of a page not found would hold
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                main.select(shown);
            }
        });
        String page = "";
        // Sleeps before each read and polls the rendered page text until it contains the expected
        // text.
        for (int i = 0; i < 100 && !page.contains(text); i++) {
            Thread.sleep(100);
            org.w3c.dom.Document document = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getDocument();
            page = document == null ? "" : document.getDocumentElement().getTextContent();
        }
        assertTrue(page, page.contains(text));
        // The base URL tells which package the page came from: the package folder's name, then
        // data/DU_dyn and key_css.xhtml.
        String url = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getSharedContext().getBaseURL();
        assertTrue(url, url.contains(manual.getName() + "/data/DU_dyn/" + key + "_css.xhtml"));
    }
}
