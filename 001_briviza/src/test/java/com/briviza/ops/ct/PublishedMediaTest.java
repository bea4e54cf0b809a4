package com.briviza.ops.ct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.audiovideo.AudioVideoViewer;
import com.briviza.ops.ct.viewer.audiovideo.AudioVideoViewerTest;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.listener.FSLinkListener;
import com.briviza.ops.ct.viewer.pdf.PdfViewer;
import com.briviza.ops.ct.viewer.rtf.RtfViewer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSHTMLViewer;
import com.briviza.ops.ct.viewer.xhtmlrenderer.FSPanel;

import java.io.File;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The example manual (002_ops test resources; its Cabin media DU, SOL30, links a WAV, an MP3, an AVI
 * video and an RTF), published by QuickPublisher with LAYER_MNGT=STATIC-DYNAMIC into a temporary
 * folder and opened from the viewer's start: the links of the dynamic view play or show their
 * files on the right, and the static view (FCOM.view) shows First DU's PDF.
 */
public class PublishedMediaTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File manual;

    private static JFrame frame;

    @BeforeClass
    public static void publish() throws Exception {
        manual = PublishedExample.publish(tmp.newFolder("publish"));
        AvionicsLookAndFeel.installLookAndFeel("PLAFLookConfigurationDay");
    }

    @AfterClass
    public static void close() {
        frame.dispose();
    }

    /** The viewer started on a library naming the published manual's view file, showing a topic. */
    private static CtViewerMain show(String view, String topicKey, String text) throws Exception {
        File user = tmp.newFolder();
        File library = FcomTestLibrary.library(user, manual, view);
        final CtViewerMain main = new CtViewerMain(library, user, null, null);
        final Object topic = topic(main, topicKey);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (frame != null) {
                    frame.dispose();
                }
                frame = main.createFrame();
                frame.setVisible(true);
                main.select(topic);
            }
        });
        for (int i = 0; i < 100 && !text(main).contains(text); i++) {
            Thread.sleep(100);
        }
        assertTrue(text(main), text(main).contains(text));
        return main;
    }

    private static String text(CtViewerMain main) {
        org.w3c.dom.Document document = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getDocument();
        return document == null ? "" : document.getDocumentElement().getTextContent();
    }

    static Object topic(CtViewerMain main, String key) {
        for (Enumeration nodes = ((DefaultMutableTreeNode) main.getTreeModel().getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() instanceof ITopic && ((ITopic) node.getUserObject()).getKey().endsWith(key)) {
                return node.getUserObject();
            }
        }
        throw new AssertionError(key);
    }

    /**
     * Follows a link of the DU shown, as a click on it does (later on the event thread, which a
     * message box would hold), and returns the right-hand viewer of its kind.
     */
    static <V extends IViewer> V click(final CtViewerMain main, final String href, Class<V> kind) throws Exception {
        final FSPanel panel = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (Object listener : panel.getMouseTrackingListeners()) {
                    if (listener instanceof FSLinkListener) {
                        ((FSLinkListener) listener).linkClicked(panel, href);
                    }
                }
            }
        });
        for (Object viewer : main.getCtViewer().getRightOrBottomStackViewer().getViewerList()) {
            if (kind.isInstance(viewer)) {
                return kind.cast(viewer);
            }
        }
        throw new AssertionError(kind);
    }

    @Test
    public void mediaLinksOfTheDynamicViewPlayAndShowTheirFiles() throws Exception {
        CtViewerMain main = show("FCOM_A3XX.view", "FCOM_A3XX_SOL30", "Cabin media");

        // RTF: its text on the right
        JTextPane rtf = (JTextPane) ((JScrollPane) click(main, "javascript:loadEmbeddedMedia('media_EO33')", RtfViewer.class)
                .getGUIComponent()).getViewport().getView();
        for (int i = 0; i < 100 && !(rtf.getDocument().getText(0, rtf.getDocument().getLength()).contains("Secure the cabin") && rtf.isShowing()); i++) {
            Thread.sleep(100);
        }
        assertTrue(rtf.getDocument().getText(0, rtf.getDocument().getLength()).contains("Secure the cabin before take-off"));
        assertTrue(rtf.isShowing());

        // AVI video (uncompressed RGB, which JMF's all-Java build decodes): the player starts and
        // its picture shows on the right
        AudioVideoViewer video = click(main, "javascript:loadEmbeddedMedia('media_EO32')", AudioVideoViewer.class);
        assertTrue(AudioVideoViewerTest.started(video));
        JComponent panel = video.getGUIComponent();
        assertEquals(1, panel.getComponentCount());
        assertTrue(panel.getComponent(0).isShowing());

        // WAV: the player starts, or, on a machine without a sound device, JMF cannot prefetch and
        // the viewer says so (VV01)
        AudioVideoViewer audio = click(main, "javascript:loadEmbeddedMedia('media_EO30')", AudioVideoViewer.class);
        assertTrue(AudioVideoViewerTest.startedOrNoSoundDevice(audio));
    }

    @Test
    public void hotspotOfAnUnanchoredGraphicShowsItOnTheRight() throws Exception {
        CtViewerMain main = show("FCOM_A3XX.view", "FCOM_A3XX_SOL1", "Text of solution 1.");
        final FSHTMLViewer media = click(main, "javascript:loadEmbeddedMedia('embed-S1')", FSHTMLViewer.class);
        waitForImage(media, "FIG1.png");
        // the hotspot GO2 of the illustration's page links to the unanchored graphic S2
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new FSLinkListener(media).linkClicked(media.getFsXHTMLPanel(), "javascript:loadUnanchored('image_S2')");
            }
        });
        waitForImage(media, "FIG2.png");
    }

    private static void waitForImage(FSHTMLViewer viewer, String src) throws InterruptedException {
        String shown = null;
        for (int i = 0; i < 100 && !src.equals(shown); i++) {
            Thread.sleep(100);
            org.w3c.dom.Document page = viewer.getFsXHTMLPanel().getDocument();
            shown = page == null || page.getElementsByTagName("img").getLength() == 0 ? null
                    : ((org.w3c.dom.Element) page.getElementsByTagName("img").item(0)).getAttribute("src");
        }
        assertEquals(src, shown);
    }

    @Test
    public void staticViewLinkShowsThePdf() throws Exception {
        CtViewerMain main = show("FCOM.view", "FCOM_A3XX_SOL1", "Text of solution 1.");
        // its PDF beside the static page (a missing file would give the message VH01)
        List<String> messages = FcomTestLibrary.closeMessages();
        PdfViewer pdf = click(main, "javascript:loadEmbeddedMedia('media_EO1')", PdfViewer.class);
        for (int i = 0; i < 100 && !pdf.getScrollPane().isShowing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(messages.toString(), pdf.getScrollPane().isShowing());
        assertTrue(messages.toString(), messages.isEmpty());
    }
}
