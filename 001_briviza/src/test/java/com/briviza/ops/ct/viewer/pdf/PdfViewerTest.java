package com.briviza.ops.ct.viewer.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.icepdf.core.pobjects.Page;
import org.icepdf.core.util.GraphicsRenderingHints;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The PDF viewer opens a one-page PDF written by the test (a blue square on a white page) through
 * ICEpdf, and its document renders the page with the square where the content stream draws it.
 * Opened off the event thread (as the stack viewer does) after a clean-up queued there, the file
 * is read and the page stays shown.
 */
public class PdfViewerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 100x100 pt page whose content fills the square (10,10)-(50,50) in blue. */
    private File writePdf() throws Exception {
        String content = "0 0 1 rg 10 10 40 40 re f\n";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 100 100] /Contents 4 0 R /Resources << >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "endstream" };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        File file = tmp.newFile("page.pdf");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    @Test
    public void pdfPageRenders() throws Exception {
        PdfViewer viewer = new PdfViewer();
        viewer.setPrintAction(new AbstractAction("print") {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        viewer.getGUIComponent();
        // the event thread still busy when the clean-up (which hides the panel) is queued
        SwingUtilities.invokeLater(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
        });
        SwingUtilities.invokeLater(viewer::clean);
        viewer.view(writePdf().toURI().toURL(), null);
        // the file is read before the page is shown (ICEpdf would read a URL in a thread of its
        // own, racing the page's first painting)
        assertEquals(1, viewer.getController().getDocument().getNumberOfPages());
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(viewer.getScrollPane().isVisible());
        BufferedImage page = (BufferedImage) viewer.getController().getDocument().getPageImage(0,
                GraphicsRenderingHints.SCREEN, Page.BOUNDARY_CROPBOX, 0f, 1f);
        // PDF y runs upwards: the square covers image rows 50..90, columns 10..50
        assertEquals(0x0000FF, page.getRGB(30, 70) & 0xFFFFFF);
        assertEquals(0xFFFFFF, page.getRGB(80, 20) & 0xFFFFFF);
        assertTrue(viewer.isSupported(new File("x.pdf").toURI().toURL()));
        viewer.close();
    }
}
