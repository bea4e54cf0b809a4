package com.briviza.ops.ct.viewer.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briviza.ops.ct.FcomTestLibrary;
import com.briviza.ops.ct.domain.note.INoteOriginal;
import com.briviza.ops.ct.service.manual.impl.CtServiceImpl;
import com.briviza.ops.ct.shared.domain.manual.IElement;
import com.briviza.ops.ct.viewer.note.gui.action.SaveAction;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;

import javax.swing.text.Document;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Notes: the note viewer's save action adds a note to a topic, the viewer saves it to
 * <userPath>/FOCT/<userId>/notes.xml and a new viewer reopens it; a note with an empty text is not
 * kept.
 */
public class NoteViewerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static NoteViewer viewer(CtServiceImpl service, File userPath) {
        NoteViewer viewer = new NoteViewer(service, null, false);
        viewer.setUserPath(userPath);
        viewer.setUserId("pilot");
        viewer.init();
        return viewer;
    }

    private static void save(NoteViewer viewer, IElement element, String text) throws Exception {
        SaveAction save = new SaveAction("save");
        save.setDomainModel(viewer.getDomainModel());
        save.setGuiModel(viewer.getGuiModel());
        Document document = viewer.getGuiModel().getTextDocument();
        document.remove(0, document.getLength());
        document.insertString(0, text, null);
        viewer.getDomainModel().setCurrentElement(element);
        save.construct(null);
    }

    @Test
    public void noteIsSavedAndReopened() throws Exception {
        CtServiceImpl service = FcomTestLibrary.open(tmp.getRoot(), "A3XX", null);
        IElement sol1 = service.getElement("A3XXFCOMDOC1MSN0001null_FCOM_A3XX_SOL1");
        IElement sol2 = service.getElement("A3XXFCOMDOC1MSN0001null_FCOM_A3XX_SOL2");

        NoteViewer viewer = viewer(service, tmp.getRoot());
        save(viewer, sol1, "Check the pump first");
        save(viewer, sol2, "");
        viewer.saveNotes();

        File notes = new File(tmp.getRoot(), "FOCT/pilot/notes.xml");
        String xml = new String(Files.readAllBytes(notes.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("Check the pump first"));
        assertTrue(xml, !xml.contains("FCOM_A3XX_SOL2"));

        Collection<INoteOriginal> reopened = viewer(service, tmp.getRoot()).getDomainModel().getAllNotes();
        assertEquals(1, reopened.size());
        INoteOriginal note = reopened.iterator().next();
        assertEquals("Check the pump first", note.getText());
        assertEquals(sol1, note.getNoteElement());
    }
}
