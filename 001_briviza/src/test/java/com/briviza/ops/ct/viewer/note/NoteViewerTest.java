/*
 * Exercises the note viewer both headless, through its domain and GUI models, and inside the full
 * viewer window. The headless tests build a NoteViewer over a consultation service opened for A3XX
 * and add notes with SaveAction. They write the notes with saveNotes and read them back through a
 * second viewer on the same user path. Other tests check that a failed write surfaces as an
 * IOException, that an indented notes file still parses, and that the import action leads to one
 * message. The window test selects topics in the tree on the event thread, types into the note
 * panel and polls with waitUntil until each change shows.
 */
package com.briviza.ops.ct.viewer.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briviza.ois.bs.plaf.avionics.AvionicsLookAndFeel;
import com.briviza.ops.ct.CtViewerMain;
import com.briviza.ops.ct.FcomTestLibrary;
import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.service.manual.impl.CtServiceImpl;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.shared.domain.manual.ITopic;
import com.briviza.ops.ct.viewer.note.gui.action.ImportAction;
import com.briviza.ops.ct.viewer.note.gui.action.SaveAction;
import com.briviza.ops.ct.viewer.note.io.v2_1.NotesWriterImpl;
import com.briviza.ops.ct.viewer.note.service.impl.NoteServiceImpl;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Notes: the note viewer's save action adds a note to a topic, the viewer saves it to
 * <userPath>/FOCT/<userId>/notes.xml and a new viewer reopens it; a note with an empty text is not
 * kept. In the viewer's window, the note panel follows the element chosen in the tree.
 */
public class NoteViewerTest {

    /**
     * A fresh folder per test, used as the user path, so no notes.xml survives from one test to
     * the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Sets the user path and id before init. The reopen tests rely on this: a viewer built this
     * way on the same path returns the notes already saved there.
     */
    private static NoteViewer viewer(CtServiceImpl service, File userPath) {
        NoteViewer viewer = new NoteViewer(service, null, false);
        viewer.setUserPath(userPath);
        viewer.setUserId("pilot");
        viewer.init();
        return viewer;
    }

    /**
     * Drives SaveAction without a button. It shares the viewer's domain and GUI models, the text
     * document is refilled with the note text and the current element is set, and only then does
     * construct(null) run the save.
     */
    private static void save(NoteViewer viewer, IElement element, String text) throws Exception {
        SaveAction save = new SaveAction("save");
        save.setDomainModel(viewer.getDomainModel());
        save.setGuiModel(viewer.getGuiModel());
        Document document = viewer.getGuiModel().getTextDocument();
        // Empties the document first, so the text of the previous save does not run into this one.
        document.remove(0, document.getLength());
        document.insertString(0, text, null);
        viewer.getDomainModel().setCurrentElement(element);
        save.construct(null);
    }

    @Test
    public void noteIsSavedAndReopened() throws Exception {
        // Elements are looked up by full key, so the reopened note can be compared with the same
        // element afterwards.
        CtServiceImpl service = FcomTestLibrary.open(tmp.getRoot(), "A3XX", null);
        IElement sol1 = service.getElement("A3XXFCOMDOC1MSN0001null_FCOM_A3XX_SOL1");
        IElement sol2 = service.getElement("A3XXFCOMDOC1MSN0001null_FCOM_A3XX_SOL2");

        NoteViewer viewer = viewer(service, tmp.getRoot());
        save(viewer, sol1, "Check the pump first");
        // A note with empty text, which the saved file must not contain.
        save(viewer, sol2, "");
        // Writes all notes held by the domain model to FOCT/pilot/notes.xml under the user path.
        viewer.saveNotes();

        File notes = new File(tmp.getRoot(), "FOCT/pilot/notes.xml");
        String xml = new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("Check the pump first"));
        // The absence of the SOL2 key shows that the empty note was dropped, not written with an
        // empty text.
        assertTrue(xml, !xml.contains("FCOM_A3XX_SOL2"));

        // A second viewer on the same path reads the file back, and its one note must refer to an
        // element equal to sol1.
        Collection<INoteOriginal> reopened = viewer(service, tmp.getRoot()).getDomainModel().getAllNotes();
        assertEquals(1, reopened.size());
        INoteOriginal note = reopened.iterator().next();
        assertEquals("Check the pump first", note.getText());
        assertEquals(sol1, note.getNoteElement());
    }

    /**
     * Needs the Linux /dev/full device. With an empty note list, saveNotes must still pass the
     * write error on to the caller.
     */
    @Test(expected = IOException.class)
    public void notesThatCannotBeWrittenAreReportedAsAFailure() throws Exception {
        NoteServiceImpl service = new NoteServiceImpl();
        service.setNotesWriter(new NotesWriterImpl());
        // a full disk: the file opens but the write fails
        service.saveNotes(Collections.emptyList(), new File("/dev/full"));
    }

    /**
     * The note element holds whitespace before and after its CDATA section, and the expected text
     * shows that only the CDATA content is kept.
     */
    @Test
    public void noteOfAnIndentedNotesFileIsReopened() throws Exception {
        CtServiceImpl service = FcomTestLibrary.open(tmp.getRoot(), "A3XX", null);
        File notes = new File(tmp.getRoot(), "FOCT/pilot/notes.xml");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<notes version=\"2.1\">\n"
                + "    <note key=\"A3XXFCOMDOC1MSN0001null_FCOM_A3XX_SOL1\">\n        <![CDATA[Check the pump first]]>\n    </note>\n"
                + "</notes>\n").getBytes(StandardCharsets.UTF_8));

        Collection<INoteOriginal> reopened = viewer(service, tmp.getRoot()).getDomainModel().getAllNotes();
        assertEquals(1, reopened.size());
        assertEquals("Check the pump first", reopened.iterator().next().getText());
    }

    /**
     * Dialog decoration is switched off first. After the import action runs, the list returned by
     * closeMessages must hold exactly one entry.
     */
    @Test
    public void importChooserOpensWhileDialogsAreNotYetDecorated() throws Exception {
        JDialog.setDefaultLookAndFeelDecorated(false);
        List<String> shown = FcomTestLibrary.closeMessages();
        new ImportAction("Import").construct(null);
        assertEquals(1, shown.size());
    }

    /**
     * Uses the library bundled as a test resource, with the temporary root as the user folder.
     */
    @Test
    public void notePanelFollowsTheTreeSelection() throws Exception {
        AvionicsLookAndFeel.installLookAndFeel("PLAFLookConfigurationDay");
        File library = new File(NoteViewerTest.class.getResource("/ctlibrary/library.xml").toURI());
        final CtViewerMain main = new CtViewerMain(library, tmp.getRoot(), null, null);
        final JFrame frame = FcomTestLibrary.showFrame(main);
        try {
            NoteViewer viewer = main.getCtViewer().getNoteViewer();
            // Each select waits for the solution's text to appear, so that writeNote acts on that
            // element's page.
            select(main, "FCOM_A3XX_SOL1");
            writeNote(main, "Check the pump first");
            // another element chosen in the tree closes the first one's note
            select(main, "FCOM_A3XX_SOL2");
            // Waiting for the panel to hide means the next writeNote opens a fresh panel for SOL2
            // and finds its document empty.
            waitUntil(false, notePanelShown(viewer));
            writeNote(main, "Second DU note");

            // The TreeMap sorts by key, and the greedy regex strips everything up to the last
            // underscore, so A3XXFCOMDOC1MSN0001null_FCOM_A3XX_SOL1 becomes SOL1 and the printed
            // map is stable.
            Map<String, String> notes = new TreeMap<String, String>();
            for (INoteOriginal note : viewer.getDomainModel().getAllNotes()) {
                notes.put(note.getNoteElement().getKey().replaceAll(".*_", ""), note.getText());
            }
            assertEquals("{SOL1=Check the pump first, SOL2=Second DU note}", notes.toString());
        } finally {
            frame.dispose();
        }
    }

    /** Chooses in the tree the topic given and waits until its item is shown. */
    private static void select(final CtViewerMain main, String key) throws Exception {
        // Keeps the last ITopic in depth-first order whose key ends with the suffix given; if none
        // matches, null is passed to select.
        final Object[] topic = new Object[1];
        for (Enumeration nodes = ((DefaultMutableTreeNode) main.getTreeModel().getRoot()).depthFirstEnumeration(); nodes.hasMoreElements();) {
            Object object = ((DefaultMutableTreeNode) nodes.nextElement()).getUserObject();
            topic[0] = object instanceof ITopic && ((ITopic) object).getKey().endsWith(key) ? object : topic[0];
        }
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                main.select(topic[0]);
            }
        });
        // Takes the key's last character, so FCOM_A3XX_SOL1 waits for "Text of solution 1.".
        final String text = "Text of solution " + key.charAt(key.length() - 1) + ".";
        waitUntil(true, new Callable<Boolean>() {
            public Boolean call() {
                org.w3c.dom.Document document = main.getCtViewer().getFshtmlViewer().getFsXHTMLPanel().getDocument();
                return document != null && document.getDocumentElement().getTextContent().contains(text);
            }
        });
    }

    /** Opens the note of the element chosen (empty as yet), types the text and presses Save. */
    private static void writeNote(final CtViewerMain main, final String text) throws Exception {
        // Each step runs on the event thread and is followed by polling, because showing the note
        // and saving it update the window later.
        final NoteViewer viewer = main.getCtViewer().getNoteViewer();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    // showNote declares a checked exception, which run cannot throw, so it is
                    // wrapped; invokeAndWait then rethrows it inside an InvocationTargetException.
                    main.showNote();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        waitUntil(true, notePanelShown(viewer));
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    Document document = viewer.getGuiModel().getTextDocument();
                    // The panel of a newly chosen element must start empty, and text left from
                    // another element fails here.
                    assertEquals("", document.getText(0, document.getLength()));
                    document.insertString(0, text, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // The Save button is found by its label; if no button has that label, button
                // returns null and doClick throws.
                button(viewer.getGUIComponent(), "Save").doClick();
            }
        });
        // Done once any note in the domain model carries exactly this text.
        waitUntil(true, new Callable<Boolean>() {
            public Boolean call() {
                for (INoteOriginal note : viewer.getDomainModel().getAllNotes()) {
                    if (text.equals(note.getText())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The panel counts as shown only when it is on screen and laid out with a positive height,
     * because a showing component can still be zero pixels high.
     */
    private static Callable<Boolean> notePanelShown(final NoteViewer viewer) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return viewer.getGUIComponent().isShowing() && viewer.getGUIComponent().getHeight() > 0;
            }
        };
    }

    /**
     * Depth-first search by button text: the first match wins and the ternary skips later
     * children.
     */
    private static AbstractButton button(Component component, String text) {
        if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
            return (AbstractButton) component;
        }
        AbstractButton found = null;
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                found = found == null ? button(child, text) : found;
            }
        }
        return found;
    }

    /**
     * Polls every 100 ms, at most 100 times, until the condition equals expected, then calls it
     * once more for the assertion. A change that arrives late still passes, and a timeout fails
     * showing expected against actual.
     */
    private static void waitUntil(boolean expected, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && condition.call() != expected; i++) {
            Thread.sleep(100);
        }
        assertEquals(expected, condition.call());
    }
}
