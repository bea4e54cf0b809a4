package com.briviza.ops.ct.service.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.briviza.ops.ct.FcomTestLibrary;
import com.briviza.ops.ct.service.manual.impl.CtServiceImpl;
import com.briviza.ops.ct.shared.domain.manual.ITopic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Full-text search through the consultation service on the published FCOM library, whose index
 * QuickPublisher wrote with Lucene 1.9.1 and the viewer reads with Lucene 3.0.3. Run under a display
 * (xvfb-run): the empty query shows the service's message dialog, which the test closes.
 */
public class LuceneSearchTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static List<String> topicKeys(Map<?, Map<ITopic, ?>> found) {
        List<String> keys = new ArrayList<String>();
        for (Map<ITopic, ?> topics : found.values()) {
            for (ITopic topic : topics.keySet()) {
                keys.add(topic.getKey().substring(topic.getKey().lastIndexOf("null_") + 5));
            }
        }
        return keys;
    }

    @Test
    public void wordSearchFindsTheTopicsOfThePublishedIndex() throws Exception {
        CtServiceImpl service = FcomTestLibrary.open(tmp.getRoot(), "A3XX", null);
        Collection manuals = service.getManuals();

        List<String> revised = topicKeys((Map) service.wordSearch("revised", manuals));
        assertEquals("[TOPIC_SOH_AUTH_MAJOR_FCOM_A3XX]", revised.toString());
        List<String> text = topicKeys((Map) service.wordSearch("text AND 2", manuals));
        assertEquals("[FCOM_A3XX_SOL2]", text.toString());
        assertEquals("[solution]", service.getApproximateWords("solutin~", manuals).toString());
    }

    @Test
    public void emptyQueryGivesTheServiceMessage() throws Exception {
        CtServiceImpl service = FcomTestLibrary.open(tmp.getRoot(), "A3XX", null);
        Collection manuals = service.getManuals();
        List<String> shown = FcomTestLibrary.closeMessages();
        try {
            service.wordSearch("", manuals);
            fail("an empty query is refused");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("FS2111"));
        }
        assertEquals("[error FS12]", shown.toString());
    }
}
