/*
 * Runs full-text and typed searches and checks the topics they find. Two tests open a library
 * through FcomTestLibrary.open and call the service's word search directly; the others share one
 * viewer, built once by example() on a library naming the freshly published manual's
 * FCOM_A3XX.view. Because that viewer is reused, its tree and search panel carry over whatever
 * state earlier tests leave. Search results are maps whose values map topics, and topicKeys cuts
 * each topic key down to the part after its last "null_" so expected lists stay short. GUI tests
 * drive the search panel on the event thread and poll the tree and the approximate-word buttons.
 */
package com.briviza.ops.ct.service.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briviza.ops.ct.CtViewerMain;
import com.briviza.ops.ct.FcomTestLibrary;
import com.briviza.ops.ct.PublishedExample;
import com.briviza.ops.ct.access.search.gui.SearchPanel;
import com.briviza.ops.ct.common.AccessContextConstants;
import com.briviza.ops.ct.service.manual.impl.CtServiceImpl;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Full-text search through the consultation service on the published FCOM library, whose index
 * QuickPublisher wrote with Lucene 1.9.1 and the viewer reads with Lucene 3.0.3. Run under a display
 * (xvfb-run): the empty query shows the service's message dialog, which the test closes.
 */
public class LuceneSearchTest {

    /**
     * A fresh folder per test for the libraries the service tests open.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One folder for the whole class, holding the single publication, its library and the shared
     * viewer's user folder.
     */
    @ClassRule
    public static TemporaryFolder published = new TemporaryFolder();

    /**
     * Null until the first call to example(), then reused by every test that calls it.
     */
    private static CtViewerMain example;

    /**
     * The viewer's start on the README's example manual, published with the content each search
     * needs: an ECAM code (SOL4), functional codes (SOL3, SOL20), DU types, a LOM (MOD20), an
     * interface code of the thesaurus (IF3611, SOL20).
     */
    private static synchronized CtViewerMain example() throws Exception {
        // Synchronized lazy creation, so QuickPublisher's separate JVM runs once per class, not
        // once per test.
        if (example == null) {
            // The library goes into the class folder's root, and the manual into a new folder
            // under it.
            File library = FcomTestLibrary.library(published.getRoot(), PublishedExample.publish(published.newFolder()), "FCOM_A3XX.view");
            example = new CtViewerMain(library, published.newFolder("user"), null, null);
        }
        return example;
    }

    private static List<String> topicKeys(Map<?, Map<ITopic, ?>> found) {
        List<String> keys = new ArrayList<String>();
        for (Map<ITopic, ?> topics : found.values()) {
            for (ITopic topic : topics.keySet()) {
                // A key ending in null_FCOM_A3XX_SOL2 gives FCOM_A3XX_SOL2; 5 is the length of
                // "null_".
                keys.add(topic.getKey().substring(topic.getKey().lastIndexOf("null_") + 5));
            }
        }
        return keys;
    }

    @Test
    public void wordSearchFindsTheTopicsOfThePublishedIndex() throws Exception {
        CtServiceImpl service = FcomTestLibrary.open(tmp.getRoot(), "A3XX", null);
        Collection manuals = service.getManuals();

        // Each expected list here holds one key, so the map's iteration order does not matter.
        List<String> revised = topicKeys((Map) service.wordSearch("revised", manuals));
        assertEquals("[TOPIC_SOH_AUTH_MAJOR_FCOM_A3XX]", revised.toString());
        // With AND both terms must be in a topic; SOL2 is the only topic expected to hold both.
        List<String> text = topicKeys((Map) service.wordSearch("text AND 2", manuals));
        assertEquals("[FCOM_A3XX_SOL2]", text.toString());
        // The trailing ~ makes a fuzzy query; the service answers with the index words near the
        // misspelling.
        assertEquals("[solution]", service.getApproximateWords("solutin~", manuals).toString());
    }

    @Test
    public void emptyQueryGivesTheServiceMessage() throws Exception {
        CtServiceImpl service = FcomTestLibrary.open(tmp.getRoot(), "A3XX", null);
        Collection manuals = service.getManuals();
        // Taken before the search so the dialog that the empty query raises ends up in shown.
        List<String> shown = FcomTestLibrary.closeMessages();
        try {
            // Returning normally reaches fail; the thrown RuntimeException must carry the code
            // FS2111.
            service.wordSearch("", manuals);
            fail("an empty query is refused");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("FS2111"));
        }
        // The dialog shows the code FS12, distinct from the FS2111 in the exception message.
        assertEquals("[error FS12]", shown.toString());
    }

    @Test
    public void eachSearchTypeRunsItsSearchOfTheService() throws Exception {
        CtViewerMain main = example();
        // Each line pairs a query with a search type and the topic keys it must find.
        assertEquals("[FCOM_A3XX_SOL20]", topicKeys(main.search("pressure", AccessContextConstants.WORD_SEARCH_TYPE)).toString());
        // contextLink and index searches find two topics, so their keys are compared sorted, not
        // in map order.
        assertEquals("[FCOM_A3XX_SOL3, FCOM_A3XX_SOL4]", sorted(main.search("pack", "contextLink")));
        assertEquals("[FCOM_A3XX_SOL3, FCOM_A3XX_SOL4]", sorted(main.search("pack", AccessContextConstants.INDEX_SEARCH_TYPE)));
        assertEquals("[FCOM_A3XX_SOL20]", topicKeys(main.search("IF3611", AccessContextConstants.INTERFACE_SEARCH_TYPE)).toString());
        assertEquals("[FCOM_A3XX_SOL4]", topicKeys(main.search("2150", AccessContextConstants.ECAM_SEARCH_TYPE)).toString());
        assertEquals("[FCOM_A3XX_SOL20]", topicKeys(main.search("36-11-01", AccessContextConstants.FUNCTIONAL_CODE_SEARCH_TYPE)).toString());
        assertEquals("[FCOM_A3XX_SOL20]", topicKeys(main.search("SOL20", AccessContextConstants.DU_CODE_SEARCH_TYPE)).toString());
        assertEquals("[FCOM_A3XX_SOL20]", topicKeys(main.search("LIM", AccessContextConstants.DU_TYPE_SEARCH_TYPE)).toString());
        assertEquals("[TOPIC_LOM_FCOM_A3XX]", topicKeys(main.search("MOD20", AccessContextConstants.LOM_SEARCH_TYPE)).toString());
        // an upper-case query with the AND operator: words holding A, N or D stay whole
        assertEquals("[TOPIC_LOM_FCOM_A3XX]", topicKeys(main.search("BLEED AND MONITORING", AccessContextConstants.LOM_SEARCH_TYPE)).toString());
    }

    /**
     * Sorts in place the list topicKeys built, so only its string form leaves.
     */
    private static String sorted(Map found) {
        List<String> keys = topicKeys(found);
        java.util.Collections.sort(keys);
        return keys.toString();
    }

    /** The topics listed under the node named after the query, once the search put it at the top of the tree. */
    private static List<String> listed(CtViewerMain main, String query) throws Exception {
        for (int i = 0; i < 100; i++) {
            // The search puts a node whose user object equals the query string first under the
            // root; polling up to 100 × 100 ms waits for it, then its topics are collected
            // depth-first.
            DefaultMutableTreeNode top = (DefaultMutableTreeNode) main.getTreeModel().getChild(main.getTreeModel().getRoot(), 0);
            if (query.equals(top.getUserObject())) {
                List<String> keys = new ArrayList<String>();
                for (Enumeration nodes = top.depthFirstEnumeration(); nodes.hasMoreElements();) {
                    Object topic = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
                    if (topic instanceof ITopic) {
                        // The same "null_" suffix rule as topicKeys.
                        keys.add(((ITopic) topic).getKey().substring(((ITopic) topic).getKey().lastIndexOf("null_") + 5));
                    }
                }
                return keys;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no node " + query + " at the top of the tree");
    }

    private static AbstractButton offered(SearchPanel panel, String word) throws Exception {
        for (int i = 0; i < 100; i++) {
            // Buttons are matched by exact text, polling up to 100 × 100 ms before failing.
            for (Component component : panel.getApproximateWordsPanel().getComponents()) {
                if (component instanceof AbstractButton && word.equals(((AbstractButton) component).getText())) {
                    return (AbstractButton) component;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("approximate word " + word + " not offered");
    }

    /**
     * Sets the query and the type box item, then postActionEvent fires the field's action
     * listeners as Enter would; the types here are display names such as "Interface" and "Word".
     */
    private static void type(final SearchPanel panel, final String query, final String searchType) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                panel.getQueryField().setText(query);
                panel.getTypeBox().setSelectedItem(searchType);
                panel.getQueryField().postActionEvent();
            }
        });
    }

    @Test
    public void searchPanelListsTheTopicsFoundAndOffersApproximateWords() throws Exception {
        final CtViewerMain main = example();
        final JFrame frame = FcomTestLibrary.showFrame(main);
        try {
            SearchPanel panel = main.getSearchPanel();
            type(panel, "IF3611", "Interface");
            assertEquals("[FCOM_A3XX_SOL20]", listed(main, "IF3611").toString());
            // a misspelt word finds nothing: the panel offers the index's words near it
            type(panel, "presure", "Word");
            // The misspelt word still gets its node at the top, but with no topics under it.
            assertEquals("[]", listed(main, "presure").toString());
            final AbstractButton word = offered(panel, "pressure");
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // Clicking the offered word on the event thread runs the search for it, which
                    // the next check sees as a node named "pressure".
                    word.doClick();
                }
            });
            assertEquals("[FCOM_A3XX_SOL20]", listed(main, "pressure").toString());
        } finally {
            frame.dispose();
        }
    }

    /** An exact phrase found twice in one line of the DU shown (SOL20) is highlighted at both places. */
    @Test
    public void exactPhraseIsHighlightedWhereverTheDuShownHasIt() throws Exception {
        final CtViewerMain main = example();
        final JFrame frame = FcomTestLibrary.showFrame(main);
        try {
            final FSHTMLViewer viewer = main.getCtViewer().getFshtmlViewer();
            // Every topic whose key ends with SOL20 is selected, since the loop does not stop at
            // the first match.
            for (Enumeration nodes = ((DefaultMutableTreeNode) main.getTreeModel().getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
                final Object topic = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
                if (topic instanceof ITopic && ((ITopic) topic).getKey().endsWith("SOL20")) {
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            main.select(topic);
                        }
                    });
                }
            }
            // Waits up to 100 × 100 ms for the DU's text before highlighting.
            for (int i = 0; i < 100 && (viewer.getFsXHTMLPanel().getDocument() == null
                    || !viewer.getFsXHTMLPanel().getDocument().getDocumentElement().getTextContent().contains("checks the bleed pressure")); i++) {
                Thread.sleep(100);
            }
            final List<String> highlighted = new ArrayList<String>();
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        // Highlighting and reading back both run in one event-thread task, so the
                        // document read is the one just highlighted.
                        viewer.doHighlight("bleed", "exactPhraseSearch");
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                    NodeList ems = viewer.getFsXHTMLPanel().getDocument().getElementsByTagName("em");
                    for (int i = 0; i < ems.getLength(); i++) {
                        // Only em elements with the id highlight count; other em elements of the
                        // DU are ignored.
                        if ("highlight".equals(((Element) ems.item(i)).getAttribute("id"))) {
                            highlighted.add(ems.item(i).getTextContent());
                        }
                    }
                }
            });
            // Both places in the line must come out as the exact text "bleed".
            assertEquals(2, Collections.frequency(highlighted, "bleed"));
        } finally {
            frame.dispose();
        }
    }
}
