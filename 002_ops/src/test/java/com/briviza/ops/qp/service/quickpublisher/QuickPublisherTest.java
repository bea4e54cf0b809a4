package com.briviza.ops.qp.service.quickpublisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The publish job: QuickPublisher's main, run in a child JVM (it ends with System.exit) on the
 * EXCHANGE 10.0 example manual of the test resources.
 */
public class QuickPublisherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private int runQuickPublisher(File workDir, String order) throws Exception {
        File orderFile = new File(workDir, "order.properties");
        try (Writer w = new FileWriter(orderFile)) {
            w.write(order);
        }
        return run(workDir, QuickPublisher.class.getName(), orderFile.getPath());
    }

    private static int run(File workDir, String... mainAndArgs) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(mainAndArgs));
        ProcessBuilder builder = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true)
                .redirectOutput(new File(workDir, "run.log"));
        return builder.start().waitFor();
    }

    private static File startFile() throws Exception {
        return new File(QuickPublisherTest.class.getResource("/exchange/v10_0/FCOM/start.xml").toURI());
    }

    private static File find(File dir, String prefix, String suffix) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(prefix) && f.getName().endsWith(suffix)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static boolean anyFileContains(File dir, String suffix, String text) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            if (f.isDirectory() ? anyFileContains(f, suffix, text)
                    : f.getName().endsWith(suffix) && new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static File findDir(File dir, String name) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    File found = f.getName().equals(name) ? f : findDir(f, name);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void publishesFullAndIncrementalLibrary() throws Exception {
        File work = tmp.newFolder("work");
        int exit = runQuickPublisher(work, "INPUT_PATH=" + startFile().getPath().replace('\\', '/') + "\n"
                + "OUTPUT_PATH=out\nTMP_DIR_PROD_ID=test\nFORMAT=FULL,INCR\nDTD_VERSION=10.0\nPUBLISH_HASHFILE=true\n"
                + "LAYER_MNGT=STATIC-DYNAMIC\n");
        String log = new String(Files.readAllBytes(new File(work, "run.log").toPath()), StandardCharsets.UTF_8);
        assertEquals(log, 0, exit);
        assertTrue(log, log.contains("Total time:"));

        File out = new File(work, "out");
        File full = find(out, "OLB_A3XX_FCOM_DOC1_MSN_0001_FULL_", "");
        assertNotNull("no output folder in " + Arrays.toString(out.list()), full);
        File incr = find(out, "OLB_A3XX_FCOM_DOC1_MSN_0001_INCR_", "");
        assertNotNull("no INCR folder in " + Arrays.toString(out.list()), incr);

        // the manual view files the viewer's library reads
        assertTrue(new File(full, "FCOM_A3XX.view").exists());
        // the manual's language is its lang, and the example names no customer
        assertTrue(anyFileContains(full, "FCOM_A3XX.view", "cus-name=\"\" ") && anyFileContains(full, "FCOM_A3XX.view", "lang=\"EN\""));

        // the DUs' text is in the published XHTML
        assertTrue(anyFileContains(full, "html", "Text of solution 1."));

        // the example's revision mark (its highlight hidden in it), layer-2 block and link SOL1 -> INV2 (an ITEM of the manual
        // view) in the dynamic page the viewer reads, its illustration beside it
        File dyn = new File(full, "data/DU_dyn");
        String page = new String(Files.readAllBytes(new File(dyn, "SOL1_css.xhtml").toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<div class=\"revmark\"><div class=\"highlight\" style=\"display:none\"><table class=\"highlight\">"
                + "<tbody><tr><td><div class=\"default\"><p class=\"half-breakline\">Solution 1 text revised.</p></div></td></tr></tbody></table></div>"
                + "<p id=\"P1\">"));
        assertTrue(page, page.contains("<div class=\"layer2\">"));
        assertTrue(page, page.contains("href=\"javascript:loadDU('FCOM_A3XX_INV2','')\""));
        assertTrue(anyFileContains(full, ".view", "key=\"FCOM_A3XX_INV2\""));
        // SOL2's link to a DU of another manual (duref product="FCTM") names that manual's ITEM
        assertTrue(anyFileContains(dyn, "SOL2_css.xhtml", "href=\"javascript:loadDU('FCTM_A3XX_INV1','')\""));
        assertTrue(new File(dyn, "FIG1.png").exists());

        // the dispatch item (DIS, keyed as its topic) linked to the assessment (MFA) naming it, with
        // a check box per dispatch condition; the MFA's ECAM alert; SOL1's extobject (a PDF) as an
        // embedded media beside the page
        assertTrue(anyFileContains(full, ".view", "dispatchItemsFileName=\"index/dispatchItems.xml\""));
        assertTrue(anyFileContains(new File(full, "index"), "dispatchItems.xml", "du-sol-code=\"FCOM_A3XX_SOL3\""));
        assertTrue(anyFileContains(new File(full, "index"), "dispatchLinks.xml", "key=\"FCOM_A3XX_INV4\""));
        assertTrue(anyFileContains(new File(full, "index"), "dispatchAssessments.xml", "2150F001=FCOM_A3XX_INV4"));
        assertTrue(anyFileContains(new File(full, "index"), "ecamMessages.xml", "code=\"2150\" message=\"AIR PACK 1 FAULT\""));
        assertTrue(anyFileContains(dyn, "SOL3_css.xhtml", "javascript:checkOrUncheckDispatchCondition('21-51-01A')"));
        // the two (INV8, INV9) in the group GRP1X: one ITEM of the view, one page holding both DUs
        // and SOL9's layer-2 block, its MTD naming the group's layer file; in the lists only the
        // dispatch item's title carries its functional code
        assertTrue(anyFileContains(full, ".view", "key=\"FCOM_A3XX_GRP1X\" title=\"Engine fire\""));
        assertTrue(anyFileContains(full, ".view", "<reference parameter=\"DU/GRP1X_1_css.mtd\"/>"));
        String group = new String(Files.readAllBytes(new File(dyn, "GRP1X_1_css.xhtml").toPath()), StandardCharsets.UTF_8);
        assertTrue(group, group.contains("<h1>Engine fire on ground</h1>") && group.contains("<h1>Engine fire in flight</h1>"));
        assertTrue(group, group.contains("<div class=\"layer2\"><p>Layer 2 detail of the engine fire.</p></div>"));
        // SOL8's reference to INV9 in the group: its text, a link to the anchor of INV9's content
        assertTrue(group, group.contains("see <a href=\"javascript:load('null','INV9')\">Engine fire in flight</a>.")
                && group.contains("<div id=\"INV9\">"));
        // a DU formatted after the group is no group member: no anchor of the group's last DU
        assertFalse(anyFileContains(dyn, "SOL10_css.xhtml", "<div id=\"INV"));
        assertTrue(anyFileContains(dyn, "GRP1X_1_css.mtd", "id=\"2\" reference=\"GRP1X_1_layers_css.mtd\""));
        String ledu = new String(Files.readAllBytes(new File(dyn, "LEDU_css.xhtml").toPath()), StandardCharsets.UTF_8);
        assertTrue(ledu, ledu.contains(">21-51-01 Air conditioning pack<") && ledu.contains(">AIR PACK 1 FAULT<"));
        assertTrue(page, page.contains("javascript:loadEmbeddedMedia('media_EO1')"));
        assertTrue(anyFileContains(dyn, "SOL1_layers_css.mtd", "id=\"media_EO1\" orientation=\"0\" reference=\"REF1.pdf\""));
        assertTrue(new File(dyn, "REF1.pdf").exists());
        // SOL30's extobjects (WAV, MP3, AVI, RTF) beside the dynamic page too; the static page
        // (data/DU) links to its PDF beside it
        for (String name : new String[] { "BEEP.wav", "VOICE.mp3", "CLIP.avi", "NOTE.rtf" }) {
            assertTrue(name, new File(dyn, name).exists());
        }
        assertTrue(anyFileContains(new File(full, "data/DU"), "SOL1_layer1.mtd", "reference=\"REF1.pdf\""));
        assertTrue(new File(full, "data/DU/REF1.pdf").exists());
        // SOL1's illustration with a companion: a link to its embedded media page, whose hotspot
        // (a context-link to the thesaurus group GRP1) is a search link for the group's terms
        assertTrue(page, page.contains("javascript:loadEmbeddedMedia('embed-S1')"));
        assertTrue(anyFileContains(dyn, "SOL1_layers_css.mtd", "id=\"embed-S1\" orientation=\"0\" reference=\"S1_media.xhtml\""));
        String media = new String(Files.readAllBytes(new File(dyn, "S1_media.xhtml").toPath()), StandardCharsets.UTF_8).replace("&apos;", "'");
        assertTrue(media, media.contains("href=\"javascript:launchSearch('pack','contextLink')\""));
        // the viewer adds its own day/night stylesheet to every page, lists included, from
        // layout/css/OLB (its default when no manual names a folder)
        String list = new String(Files.readAllBytes(new File(dyn, "LODF_css.xhtml").toPath()), StandardCharsets.UTF_8);
        assertFalse(list, list.contains("<link"));
        assertTrue(new File(full, "layout/css/OLB/olb_day.css").exists());

        // the full text index finds a word of a DU
        File index = findDir(full, "search");
        assertNotNull("no search index", index);
        IndexSearcher searcher = new IndexSearcher(index.getPath());
        try {
            Hits hits = searcher.search(new TermQuery(new Term("contents", "solution")));
            assertTrue(hits.length() > 0);
            // the context index holds the terms of the groups the DUs name (SOL3, SOL4: GRP1)
            assertEquals(2, searcher.search(new TermQuery(new Term("context", "pack"))).length());
        } finally {
            searcher.close();
        }

        // VerifyTool accepts the hash file
        assertTrue(new File(full, "hash.lst").exists());
        assertEquals(0, run(work, "com.briviza.ops.hashpack.tool.VerifyTool", "-dir", full.getPath(), "-name", "hash"));
        assertEquals(0, run(work, "com.briviza.ops.hashpack.tool.VerifyTool", "-dir", incr.getPath(), "-name", "hash"));
    }

    @Test
    public void publishesRevisionWithoutNewMediaIncrementally() throws Exception {
        // the revision marks only SOL10, whose DU has no illustration or other media to copy
        File manual = tmp.newFolder("FCOM");
        FileUtils.copyDirectory(startFile().getParentFile(), manual);
        File pmd = new File(manual, "PROD/pmd.xml");
        FileUtils.write(pmd, FileUtils.readFileToString(pmd, "UTF-8").replace("code='SOL1'", "code='SOL10'"), "UTF-8");
        File mu = new File(manual, "DATA/MU/SOL1.xml");
        FileUtils.write(mu, FileUtils.readFileToString(mu, "UTF-8").replaceAll("(?s)<revisions>.*</revisions>", ""), "UTF-8");
        File work = tmp.newFolder("work");
        int exit = runQuickPublisher(work, "INPUT_PATH=" + new File(manual, "start.xml").getPath().replace('\\', '/') + "\n"
                + "OUTPUT_PATH=out\nTMP_DIR_PROD_ID=test\nFORMAT=INCR\nDTD_VERSION=10.0\nLAYER_MNGT=STATIC-DYNAMIC\n");
        String log = new String(Files.readAllBytes(new File(work, "run.log").toPath()), StandardCharsets.UTF_8);
        assertEquals(log, 0, exit);
        assertNotNull(find(new File(work, "out"), "OLB_A3XX_FCOM_DOC1_MSN_0001_INCR_", ""));
    }

    @Test
    public void publishesStaticApprovedDuListsInBothEffectivityModes() throws Exception {
        // SOL1 (all aircraft) and SOL5 (0001, after SB1) must be approved; a publisher.config ahead
        // on the class path adds the List of Approved DUs (LADU) to FCOM's lists
        File manual = tmp.newFolder("FCOM");
        FileUtils.copyDirectory(startFile().getParentFile(), manual);
        for (String sol : new String[] { "SOL1", "SOL5" }) {
            File mu = new File(manual, "DATA/MU/" + sol + ".xml");
            FileUtils.write(mu, FileUtils.readFileToString(mu, "UTF-8").replace("code=\"" + sol + "\"",
                    "code=\"" + sol + "\" must-be-approved=\"true\""), "UTF-8");
        }
        File conf = tmp.newFolder("conf");
        FileUtils.copyURLToFile(getClass().getResource("/publisher.config"), new File(conf, "publisher.config"));
        FileUtils.write(new File(conf, "publisher.config"), "\nFCOM=LEDU,LETR,LODF,LOM,LADU\n", "UTF-8", true);
        for (String mode : new String[] { "AUTO", "NO" }) {
            File work = tmp.newFolder(mode);
            FileUtils.write(new File(work, "order.properties"), "INPUT_PATH=" + new File(manual, "start.xml").getPath().replace('\\', '/')
                    + "\nOUTPUT_PATH=out\nTMP_DIR_PROD_ID=test\nFORMAT=FULL\nDTD_VERSION=10.0\nLAYER_MNGT=STATIC-DYNAMIC\nEFFECT_FILTERING=" + mode + "\n", "UTF-8");
            int exit = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                    conf.getPath() + File.pathSeparator + System.getProperty("java.class.path"), QuickPublisher.class.getName(), "order.properties")
                    .directory(work).redirectErrorStream(true).redirectOutput(new File(work, "run.log")).start().waitFor();
            assertEquals(FileUtils.readFileToString(new File(work, "run.log"), "UTF-8"), 0, exit);
            File du = new File(find(new File(work, "out"), "OLB_A3XX_FCOM_DOC1_MSN_0001_FULL_", ""), "data/DU");
            // with automatic effectivity one list per group (group 2: MSN 0001, where SOL5 is only scheduled), else one list of all
            String ladu = FileUtils.readFileToString(new File(du, "AUTO".equals(mode) ? "LADU_2_0.xhtml" : "LADU_1_0.xhtml"), "UTF-8");
            assertTrue(ladu, ladu.contains(">SOL1<") && ladu.contains(">SOL5<") != "AUTO".equals(mode));
        }
    }

    @Test
    public void missingInputPathEndsWithErrorCode() throws Exception {
        File work = tmp.newFolder("work");
        int exit = runQuickPublisher(work, "OUTPUT_PATH=out\nTMP_DIR_PROD_ID=test\nFORMAT=FULL\n");
        assertEquals(255, exit);
        String[] outputs = new File(work, "out").list();
        assertTrue(outputs == null || outputs.length == 0);
    }
}
