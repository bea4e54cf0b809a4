/*
 * Writes an embedded media page with the publisher's writer into a temporary folder and checks
 * that the consultation service reads its image name back. It then starts the viewer on the
 * checked-in test library, shows SOL1, and hands the page to the embedded media listener as the
 * topic viewer would. The test finds the clickable image label by walking the frame's components
 * and calls its mouse listeners with a click inside the hotspot, repeating search and click up to
 * five times until the second DU's text shows. Helpers find a topic by key suffix in the tree and
 * poll the text of the document shown.
 */
package com.briviza.ops.ct.io.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ops.ct.CtViewerMain;
import com.briviza.ops.ct.service.manual.impl.CtServiceImpl;
import com.briviza.ops.ct.shared.domain.embeddedmedia.Hotspot;
import com.briviza.ops.ct.shared.domain.embeddedmedia.impl.EmbeddedMediaImpl;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.api.document.embeddedmedia.EmbeddedMediaViewerEvent;
import com.briviza.ops.ct.viewer.listener.EmbeddedMediaViewerListenerImpl;
import com.briviza.ops.ct.viewer.listener.LayerChangeListener;
import com.briviza.ops.qp.io.media.v1_0.EmbeddedMediaWriterImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * An embedded media page as the publisher writes it (FIG1.png, 151x75, shown at 40x40, with one
 * hotspot on its top left corner linking to the second DU): the viewer's reader finds its image,
 * and a click on the hotspot, in the viewer started on the test library, opens the second DU.
 */
public class EmbeddedMediaHotspotTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void hotspotOfThePublishedPageOpensTheLinkedDu() throws Exception {
        // Library and image come from the test class path; the image is copied next to the page,
        // which names it only as FIG1.png.
        File library = new File(getClass().getResource("/ctlibrary/library.xml").toURI());
        Files.copy(new File(library.getParentFile(), "FCOM/data/DU_dyn/FIG1.png").toPath(), new File(tmp.getRoot(), "FIG1.png").toPath());
        EmbeddedMediaImpl media = new EmbeddedMediaImpl();
        media.setImageName("FIG1.png");
        // Display size 40x40, smaller than the image's own 151x75, so hotspot coordinates are
        // scaled down.
        media.setWidth(40);
        media.setHeight(40);
        List<Hotspot> hotspots = new ArrayList<Hotspot>();
        // the publisher's action for a duref without anchor
        hotspots.add(new Hotspot("Second DU", "0,0,20,20", "rect", "javascript:load('FCOM_A3XX_INV2','null')"));
        media.setHotspotsList(hotspots);
        final File page = tmp.newFile("FIG1_media.xhtml");
        OutputStream out = new FileOutputStream(page);
        try {
            // Written into the page file, which is closed in finally even when the writer throws.
            new EmbeddedMediaWriterImpl().write(out, media, false, false);
        } finally {
            out.close();
        }

        // The service reads the page through its file URI and must give back the image name set
        // above.
        assertEquals("FIG1.png", new CtServiceImpl(null, null, false).getImgFromMedia(page.toURI().toString()));

        AvionicsLookAndFeel.installLookAndFeel("PLAFLookConfigurationDay");
        final CtViewerMain main = new CtViewerMain(library, tmp.newFolder("user"), null, null);
        final JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Frame creation, showing and the selection of SOL1 run in one event-thread task;
                // topic throws AssertionError when no key ends with SOL1.
                frame[0] = main.createFrame();
                frame[0].setVisible(true);
                main.select(topic(main, "SOL1"));
            }
        });
        waitFor(main, "Text of solution 1.");
        // the media link of the DU, as the topic viewer hands it on: vertical media beside the DU
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                EmbeddedMediaViewerListenerImpl listener = new EmbeddedMediaViewerListenerImpl();
                listener.setCtViewer(main.getCtViewer());
                listener.setLayerChangeListener(new LayerChangeListener());
                try {
                    // view can throw a checked exception, which run cannot declare, so it is
                    // rethrown unchecked and invokeAndWait reports it as an
                    // InvocationTargetException.
                    listener.view(new EmbeddedMediaViewerEvent(this, "FIG1", 0, page.toURI().toURL(), "FIG1"));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // the viewer may redraw the media page once more after showing it: click again until the link is followed
        for (int attempt = 0; attempt < 5 && !shows(main, "Text of solution 2.", attempt == 0 ? 0 : 30); attempt++) {
            final JLabel[] image = new JLabel[1];
            // Polls up to 100 × 100 ms until mapImage finds the label.
            for (int i = 0; i < 100 && image[0] == null; i++) {
                Thread.sleep(100);
                image[0] = mapImage(frame[0]);
            }
            assertNotNull(image[0]);
            assertTrue(image[0].isShowing());
            // the area 0,0,20,20 of the 151x75 image covers 0,0 to 5,10 of the 40x40 label
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The listeners are called directly instead of the event being dispatched, so
                    // only this click at 2,2 reaches them, with no modifiers and a click count of
                    // 1.
                    MouseEvent click = new MouseEvent(image[0], MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false);
                    for (MouseListener listener : image[0].getMouseListeners()) {
                        listener.mouseClicked(click);
                    }
                }
            });
        }
        // The final wait asserts, up to 100 × 100 ms.
        waitFor(main, "Text of solution 2.");
        frame[0].dispose();
    }

    /** The label of an image with a map (the one the image map factory makes clickable). */
    private static JLabel mapImage(Component component) {
        // The first label in depth-first order with both an icon and a mouse listener is taken;
        // labels without listeners are skipped.
        if (component instanceof JLabel && ((JLabel) component).getIcon() != null && component.getMouseListeners().length > 0) {
            return (JLabel) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                JLabel found = mapImage(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first over the whole tree, returning the first topic whose key ends with the given
     * suffix; AssertionError if none does.
     */
    private static Object topic(CtViewerMain main, String key) {
        for (Enumeration nodes = ((DefaultMutableTreeNode) main.getTreeModel().getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
            Object element = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
            if (element instanceof ITopic && ((ITopic) element).getKey().endsWith(key)) {
                return element;
            }
        }
        throw new AssertionError(key);
    }

    private static void waitFor(CtViewerMain main, String text) throws InterruptedException {
        assertTrue(text, shows(main, text, 100));
    }

    /**
     * Sleeps 100 ms before each read, so the wait lasts at most tries × 100 ms; a null document
     * counts as empty text.
     */
    private static boolean shows(CtViewerMain main, String text, int tries) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < tries && !shown.contains(text); i++) {
            Thread.sleep(100);
            Document document = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getDocument();
            shown = document == null ? "" : document.getDocumentElement().getTextContent();
        }
        return shown.contains(text);
    }
}
