package com.briviza.ops.ct;

import com.briviza.ops.common.io.impl.ClasspathStreamSource;
import com.briviza.ops.ct.applicationsession.ApplicationThreadGroup;
import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.dao.library.impl.LibraryManualsDaoHelper;
import com.briviza.ops.ct.dao.library.impl.LibraryManualsDaoImpl;
import com.briviza.ops.ct.service.manual.impl.CtServiceImpl;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;

/**
 * Opens, for the tests, the consultation service on the FCOM library that QuickPublisher wrote from
 * its example input (src/test/resources/ctlibrary/FCOM, search index written by Lucene 1.9.1), with a
 * fresh session whose user and SBML folder is the given folder.
 */
public final class FcomTestLibrary {

    private FcomTestLibrary() {
    }

    private static File manualFolder() throws Exception {
        return new File(FcomTestLibrary.class.getResource("/ctlibrary/FCOM/FCOM_A3XX.view").toURI()).getParentFile();
    }

    public static CtServiceImpl open(File userFolder, String aircraftSet, String msn) throws Exception {
        return open(userFolder, manualFolder(), aircraftSet, msn);
    }

    /** A copy of the published manual folder, for tests that add files to it. */
    public static File copyManual(File to) throws Exception {
        FileUtils.copyDirectory(manualFolder(), to);
        return to;
    }

    public static CtServiceImpl open(File userFolder, File manualFolder, String aircraftSet, String msn) throws Exception {
        ApplicationThreadGroup.setCurrentInstance(new ApplicationThreadGroup(Thread.currentThread().getThreadGroup()));
        FoctSession session = FoctSession.getCurrentSession();
        session.setUserId("pilot");
        session.setUserPathFile(userFolder);
        session.setSBMLPathFile(userFolder);
        File library = library(userFolder, manualFolder, "FCOM_A3XX.view");
        LibraryManualsDaoImpl dao = new LibraryManualsDaoImpl();
        dao.setStreamSource(new ClasspathStreamSource(library.getPath()));
        dao.setXmlParserFactory(LibraryManualsDaoHelper.getLibraryManualsXmlParserFactory());
        CtServiceImpl service = new CtServiceImpl(aircraftSet, msn, true);
        service.setLibraryManualsDao(dao);
        return service;
    }

    /** Writes folder/library.xml, the library file naming the manual folder with its view file; @return that file */
    public static File library(File folder, File manual, String view) throws Exception {
        File library = new File(folder, "library.xml");
        try (Writer w = new FileWriter(library)) {
            w.write("<AIB_VIEW version=\"2.8\"><MANUAL path=\"" + manual.getPath() + "\" view=\"" + view + "\"/></AIB_VIEW>");
        }
        return library;
    }

    /** Shows the viewer's frame, on the event thread, as the viewer's start does; @return the frame */
    public static JFrame showFrame(final CtViewerMain main) throws Exception {
        final JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = main.createFrame();
                frame[0].setVisible(true);
            }
        });
        return frame[0];
    }

    /**
     * Closes, from a daemon thread, the next message dialog the code shows (it is modal and would
     * block the test), and lists the message it showed.
     */
    public static List<String> closeMessages() {
        final List<String> shown = new CopyOnWriteArrayList<String>();
        Thread closer = new Thread() {
            @Override
            public void run() {
                while (shown.isEmpty()) {
                    for (Window window : Window.getWindows()) {
                        if (window instanceof JDialog && window.isShowing()) {
                            Object pane = ((JDialog) window).getContentPane().getComponent(0);
                            shown.add(pane instanceof JOptionPane ? String.valueOf(((JOptionPane) pane).getMessage()) : "");
                            window.dispose();
                        }
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        closer.setDaemon(true);
        closer.start();
        return shown;
    }
}
