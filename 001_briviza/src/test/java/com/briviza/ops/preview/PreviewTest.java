/*
 * Runs the OIT and FAP previews end to end in a child JVM and checks what that JVM prints. layOut
 * finds the checkout root, copies the packaged publisher jar and its libraries into work/OLP/lib
 * and the preview-host resources into work, then writes two DUs with their metadata. host starts
 * main in work and returns its merged output. main prints status lines, clicks the viewer's
 * controls and prints each result under a keyword that the tests match. A daemon thread prints and
 * closes any dialog that opens, and tests that need a window are skipped when headless.
 */
package com.briviza.ops.preview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;
import static org.junit.Assume.assumeTrue;

import com.briviza.ops.preview.fap.FAPPreview;
import com.briviza.ops.preview.messages.PreviewException;
import com.briviza.ops.preview.oit.OITPreview;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * The preview jobs through the real classes, as an authoring tool runs them: a child JVM (the host,
 * main below) working in a folder laid out with ./OLP (the publisher jar built in 002_ops/target and
 * its libraries, the publication order) and ./base previews a DU written for the test. The
 * publisher runs as its own process from there.
 */
public class PreviewTest {

    /**
     * Gives each test a fresh temporary folder, which is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The nearest ancestor of the working directory that holds a 002_ops folder; the packaged jar,
     * the host resources and the stubs/bin PATH entry are all found from it.
     */
    private File root;

    /**
     * The folder the child JVM runs in; host.log, browser.log and the preview output all end up
     * under it.
     */
    private File work;

    /**
     * Every test gets a freshly laid-out work folder. When no checkout root is found, or 002_ops
     * has not been packaged, the tests are skipped rather than failed.
     */
    @Before
    public void layOut() throws IOException {
        root = new File("").getAbsoluteFile();
        // Walks upward from the current directory; run from 001_briviza it stops one level up. It
        // reaches null once the filesystem root is passed without a match.
        while (root != null && !new File(root, "002_ops").isDirectory()) {
            root = root.getParentFile();
        }
        assumeTrue("no checkout root", root != null);
        File target = new File(root, "002_ops/target");
        assumeTrue("002_ops not packaged", new File(target, "ops-1.0-SNAPSHOT.jar").isFile() && new File(target, "lib").isDirectory());

        work = tmp.newFolder("work");
        Path lib = work.toPath().resolve("OLP/lib");
        Files.createDirectories(lib);
        // The jar is renamed quick-publisher.jar and placed beside its libraries in OLP/lib.
        Files.copy(new File(target, "ops-1.0-SNAPSHOT.jar").toPath(), lib.resolve("quick-publisher.jar"));
        // Only the direct entries of target/lib are copied.
        for (File jar : new File(target, "lib").listFiles()) {
            Files.copy(jar.toPath(), lib.resolve(jar.getName()));
        }
        Path host = new File(root, "001_briviza/src/main/resources/preview-host").toPath();
        try (Stream<Path> files = Files.walk(host)) {
            // Files.walk yields a directory before its contents, so every parent folder is created
            // before any file inside it is copied. REPLACE_EXISTING overwrites any file already at
            // that path.
            for (Path f : (Iterable<Path>) files::iterator) {
                // Relativizing and resolving keeps the sub-path, so host/OLP/x becomes work/OLP/x.
                Path to = work.toPath().resolve(host.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        writeDu(work);
    }

    /** The DUs being written, with their metadata (MU) and DTD folder, as the authoring tool keeps them. */
    static void writeDu(File dir) throws IOException {
        // The three folders are created first, because write does not create parent folders.
        for (String d : new String[] { "DM/DU", "DM/MU", "DM/DTD" }) {
            new File(dir, d).mkdirs();
        }
        // The DTD is written empty. Each DU and metadata file names it by a path relative to its
        // own folder, so it must exist at DM/DTD.
        write(new File(dir, "DM/DTD/exchange.dtd"), "");
        // DU01 has two paragraphs, and P2 carries layer="2". The oit and fap tests expect P2's
        // text only in the layer 2 view.
        write(new File(dir, "DM/DU/DU01.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE description SYSTEM \"../DTD/exchange.dtd\">\n"
                + "<description code=\"DU01.1\" revdate=\"2020-01-01T00:00:00\"><title>Engine start</title><descbody>"
                + "<para id=\"P1\">Set the engine master switch to ON.</para>"
                + "<para id=\"P2\" layer=\"2\">The start takes about 40 seconds.</para></descbody></description>\n");
        // Each DU has a metadata file in DM/MU named <DU>_mdata.xml, carrying the same code as its
        // DU.
        write(new File(dir, "DM/MU/DU01_mdata.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE dumdata SYSTEM \"../DTD/exchange.dtd\">\n"
                + "<dumdata code=\"DU01.1\" revdate=\"2020-01-01T00:00:00\" lang=\"EN\">"
                + "<semantic-properties><du-type><semprop-value>DSC</semprop-value></du-type></semantic-properties>"
                + "<effect type=\"MSN\" len=\"4\"><aircraft-ranges><effact><all/></effact></aircraft-ranges></effect></dumdata>\n");
        // DU02 has one paragraph with no layer. The two-DU test expects its title and text after
        // DU01's.
        write(new File(dir, "DM/DU/DU02.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE description SYSTEM \"../DTD/exchange.dtd\">\n"
                + "<description code=\"DU02.1\" revdate=\"2020-01-01T00:00:00\"><title>Fuel crossfeed</title><descbody>"
                + "<para id=\"P1\">Open the crossfeed valve.</para></descbody></description>\n");
        write(new File(dir, "DM/MU/DU02_mdata.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE dumdata SYSTEM \"../DTD/exchange.dtd\">\n"
                + "<dumdata code=\"DU02.1\" revdate=\"2020-01-01T00:00:00\" lang=\"EN\">"
                + "<semantic-properties><du-type><semprop-value>DSC</semprop-value></du-type></semantic-properties>"
                + "<effect type=\"MSN\" len=\"4\"><aircraft-ranges><effact><all/></effact></aircraft-ranges></effect></dumdata>\n");
    }

    /**
     * Overwrites f as UTF-8; the parent folder must already exist.
     */
    private static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs main below in the laid-out folder and returns what it printed. */
    private String host(String kind, String... dus) throws Exception {
        // The child reuses this JVM's java binary and class path, so main and the preview classes
        // come from the test run. The kind becomes args[0] and the DU names args[1..].
        List<String> command = new ArrayList<String>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(PreviewTest.class.getName());
        command.add(kind);
        command.addAll(Arrays.asList(dus));
        // Stdout and stderr are merged into work/host.log, so the returned text holds both the
        // printed lines and the log output. Running in work makes ./OLP and ./DM resolve.
        ProcessBuilder builder = new ProcessBuilder(command).directory(work).redirectErrorStream(true)
                .redirectOutput(new File(work, "host.log"));
        // root/stubs/bin goes before the inherited PATH, so programs there are found first.
        // PREVIEW_BROWSER_LOG names the file from which the fap test reads the opened URL.
        builder.environment().put("PATH", new File(root, "stubs/bin").getPath() + File.pathSeparator + System.getenv("PATH"));
        builder.environment().put("PREVIEW_BROWSER_LOG", new File(work, "browser.log").getPath());
        Process p = builder.start();
        // A child still running after 300 seconds is killed, and the log written so far is
        // returned, so a hung preview fails on the assertions instead of blocking the build.
        if (!p.waitFor(300, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        return new String(Files.readAllBytes(new File(work, "host.log").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void oitPreviewShowsTheDuInTheViewer() throws Exception {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        String log = host("oit", "DU01.xml");
        // The STATUS line must carry status 0 and PRV000. Each LAYER line holds the viewer text
        // with its whitespace collapsed.
        assertTrue(log, log.contains("STATUS 0 PRV000"));
        // layer 1 shows the DU without its layer 2 paragraph, layer 2 with it
        assertTrue(log, log.matches("(?s).*LAYER1 [^\n]*Engine start Set the engine master switch to ON\\..*"));
        assertFalse(log, log.matches("(?s).*LAYER1 [^\n]*40 seconds.*"));
        assertTrue(log, log.matches("(?s).*LAYER2 [^\n]*The start takes about 40 seconds.*"));
        // DAY and ZOOMED report the state after main toggles Day and then Zoom; MENU false shows
        // that the menu bar is hidden while zoomed.
        assertTrue(log, log.contains("DAY true"));
        assertTrue(log, log.contains("ZOOMED true MENU false"));
    }

    @Test
    public void fapPreviewWritesThePageAndOpensTheBrowser() throws Exception {
        // Needs no display, because the browser opening is checked through browser.log.
        String log = host("fap", "DU01.xml");
        assertTrue(log, log.contains("STATUS 0 PRV000"));
        String url = new String(Files.readAllBytes(new File(work, "browser.log").toPath()), StandardCharsets.UTF_8).trim();
        assertTrue(url, url.startsWith("file:") && url.endsWith("/preview.xhtml"));
        // Replaces "file:" and its leading slashes with a single '/', so file:/tmp/x/preview.xhtml
        // gives the folder /tmp/x.
        File dir = new File(url.replaceFirst("^file:/*", "/")).getParentFile();
        String page = new String(Files.readAllBytes(new File(dir, "preview.xhtml").toPath()), StandardCharsets.UTF_8);
        // The page must hold the DU title and the script call that loads DU01.1.
        assertTrue(page, page.contains("Title: Engine start") && page.contains("loadDu(\"DU01.1\",null,true);initTree();"));
        assertTrue(new File(dir, "css/preview.css").isFile() && new File(dir, "js/fap-preview.js").isFile());
        // Each DU gets one page per layer, named <code>_layer<n>.xhtml.
        String layer1 = new String(Files.readAllBytes(new File(dir, "DU01.1_layer1.xhtml").toPath()), StandardCharsets.UTF_8);
        String layer2 = new String(Files.readAllBytes(new File(dir, "DU01.1_layer2.xhtml").toPath()), StandardCharsets.UTF_8);
        assertTrue(layer1, layer1.contains("Set the engine master switch to ON.") && !layer1.contains("40 seconds"));
        assertTrue(layer2, layer2.contains("40 seconds"));
        // the links of the List of Effective DUs (load, extendABB) run in the frame, which the page's script hands each
        String script = new String(Files.readAllBytes(new File(dir, "js/fap-preview.js").toPath()), StandardCharsets.UTF_8);
        // Each javascript: call in LEDU_css.xhtml, such as load, must be assigned onto
        // contentWindow in fap-preview.js. A page with no such calls passes the loop without any
        // check.
        Matcher call = Pattern.compile("javascript:(\\w+)\\(").matcher(new String(Files.readAllBytes(new File(dir, "LEDU_css.xhtml").toPath()), StandardCharsets.UTF_8));
        while (call.find()) {
            assertTrue(call.group(1), script.contains("contentWindow." + call.group(1) + " = " + call.group(1) + ";"));
        }
    }

    @Test
    public void oitPreviewShowsTwoDusTogetherAndExitClosesIt() throws Exception {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        String log = host("oit", "DU01.xml", "DU02.xml");
        assertTrue(log, log.contains("STATUS 0 PRV000"));
        // Both DUs are shown in one page, with DU01 first.
        assertTrue(log, log.matches("(?s).*LAYER1 [^\n]*Engine start Set the engine master switch to ON\\. Fuel crossfeed Open the crossfeed valve\\..*"));
        assertFalse(log, log.matches("(?s).*LAYER1 [^\n]*40 seconds.*"));
        assertTrue(log, log.matches("(?s).*LAYER2 [^\n]*The start takes about 40 seconds\\. Fuel crossfeed.*"));
        // INFO lists the Info menu item texts, with null entries skipped.
        assertTrue(log, log.contains("INFO Expand all|Collapse all|DU info|Revision marks|CRM"));
        // Expand all runs once the page is loaded, on the event thread, so the page is laid out once
        assertTrue(log, log.matches("(?s).*\nAWT-EventQueue-\\d+ INFO Viewer: info VW6003\n.*"));
        // The log may contain none of these codes and no exception.
        assertFalse(log, log.matches("(?s).*(VH3003|VW2003|Exception).*"));
        assertFalse(log, log.contains("DIALOG Error"));
        // Revision marks, chosen once in the Info menu, shows the marks once
        assertTrue(log, log.contains("VW6009") && !log.matches("(?s).*VW6009.*VW6009.*"));
        // CLOSED true means the frame stopped being displayable after main clicked the first item
        // of the first menu.
        assertTrue(log, log.contains("CLOSED true"));
    }

    @Test
    public void missingDuEndsWithThePreviewStatusAndMessage() throws Exception {
        assumeFalse("no display", GraphicsEnvironment.isHeadless());
        String log = host("oit", "NOPE.xml");
        // main's closer thread prints the error dialog just before disposing of it.
        assertTrue(log, log.contains("DIALOG PRV110, Preview error | File NOPE.xml does not exist."));
        // main prints the PreviewException's message with its return status, 3.
        assertTrue(log, log.contains("EXCEPTION PRV010 3"));
        assertTrue(log, log.contains("STATUS 3 PRV010, Preview error: File NOPE.xml does not exist"));
        // The failed preview leaves no OLP/temp/OUT folder behind.
        assertFalse(new File(work, "OLP/temp/OUT").exists());
    }

    /**
     * The host: previews DU files args[1..] of ./DM/DU with the OIT ("oit") or FAP ("fap") preview and
     * prints what a user would see. Message dialogs are closed as a user would.
     */
    public static void main(String[] args) throws Exception {
        // Every 300 ms, prints and disposes of each showing JDialog, whose first content component
        // is cast to JOptionPane. The thread is a daemon, so it never keeps the JVM alive.
        Thread closer = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        return;
                    }
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                            System.out.println("DIALOG " + ((JDialog) w).getTitle() + " | " + pane.getMessage());
                            w.dispose();
                        }
                    }
                }
            }
        });
        closer.setDaemon(true);
        closer.start();
        ((PatternLayout) Logger.getRootLogger().getAppender("console").getLayout()).setConversionPattern("%t %p %m%n");

        // Any kind other than "fap" runs the OIT preview.
        IPreview preview = "fap".equals(args[0]) ? new FAPPreview() : new OITPreview();
        try {
            // The arguments after the kind are the DU names; every other argument is a fixed
            // value.
            preview.preview("FCOM", "DM/DU", Arrays.copyOfRange(args, 1, args.length), "DM", "A3XX");
        } catch (PreviewException e) {
            // The exception is printed and not rethrown, so the STATUS line below is still
            // printed.
            System.out.println("EXCEPTION " + e.getMessage() + " " + e.getReturnStatus());
        }
        System.out.println("STATUS " + preview.getStatus() + " " + preview.getStatusDescription());
        // When getWindow returns null, every GUI step is skipped; otherwise the steps cast the
        // preview to OITPreview.
        final JFrame frame = preview.getWindow();
        if (frame != null) {
            System.out.println("LAYER1 " + viewerText(frame));
            // The toggle labelled "2" switches the viewer to layer 2.
            click(frame, "2");
            System.out.println("LAYER2 " + viewerText(frame));
            click(frame, "Day");
            System.out.println("DAY " + ((OITPreview) preview).isDay());
            click(frame, "Zoom");
            System.out.println("ZOOMED " + ((OITPreview) preview).isZoomed() + " MENU " + frame.getJMenuBar().isVisible());
            JMenu info = find(frame, JMenu.class, "Info");
            List<String> items = new ArrayList<String>();
            for (int i = 0; i < info.getItemCount(); i++) {
                if (info.getItem(i) != null) {
                    items.add(info.getItem(i).getText());
                }
            }
            System.out.println("INFO " + String.join("|", items));
            // Items are chosen by index. getItem also counts null entries, which the INFO list
            // leaves out, so these indexes need not match positions in that list.
            click(info.getItem(1));
            click(info.getItem(4));
            // The first item of the first menu is expected to close the frame.
            click(frame.getJMenuBar().getMenu(0).getItem(0));
            System.out.println("CLOSED " + !frame.isDisplayable());
        }
        // Ends the child even while Swing threads are still alive.
        System.exit(0);
    }

    private static void click(JFrame frame, String text) throws Exception {
        // A missing button throws AssertionError, which ends main; the error shows up in host.log.
        AbstractButton button = find(frame, JToggleButton.class, text);
        assertNotNull(text, button);
        click(button);
    }

    private static void click(final AbstractButton button) throws Exception {
        // doClick runs on the event thread and is waited for, and the 2 s sleep after it gives the
        // viewer time to react.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                button.doClick();
            }
        });
        Thread.sleep(2000);
    }

    private static String viewerText(JFrame frame) throws Exception {
        // Waits 2 s, then returns the first XHTMLPanel's document text, with each whitespace run
        // collapsed to one space.
        Thread.sleep(2000);
        XHTMLPanel panel = find(frame, XHTMLPanel.class, null);
        assertNotNull("no page in the viewer", panel);
        return panel.getDocument().getDocumentElement().getTextContent().replaceAll("\\s+", " ").trim();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText()))) {
                return (T) k;
            }
            if (k instanceof Container) {
                T found = find((Container) k, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
