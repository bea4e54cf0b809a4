/*
 * Installs the avionics look and feel through DgOwsPlafAdaptor and checks what it puts into
 * UIManager and how it handles keys. The theme test reads the expected colours from the same
 * property files the configurations are named after, and steps through the themes with nextTheme.
 * The two key tests need a display: each builds a frame on the event thread, waits for its
 * component to own the focus, posts raw key events, and drains the event thread before reading the
 * result. Every test installs the look and feel itself, and restoreMetal uninstalls it after each
 * one.
 */
package com.briviza.ois.bs.plaf.avionics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.briviza.ois.bs.plaf.avionics.comp.AvListUI;
import com.briviza.ois.bs.plaf.avionics.dg.DgOwsPlafAdaptor;
import com.briviza.ois.bs.plaf.avionics.util.AvUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The look and feel as the operator workstation shell drives it, through DgOwsPlafAdaptor.
 */
public class AvionicsLookAndFeelTest {

    /**
     * Runs after every test, so a look and feel installed by one test is not still in place when
     * the next one starts.
     */
    @After
    public void restoreMetal() {
        AvionicsLookAndFeel.uninstallLookAndFeel();
    }

    @Test
    public void dayAndNightInstallTheirThemeColours() throws Exception {
        DgOwsPlafAdaptor adaptor = new DgOwsPlafAdaptor();

        // init with no arguments installs the configuration without the Day suffix, which the next
        // two assertions read back.
        adaptor.init(new String[0]);
        assertTrue(UIManager.getLookAndFeel() instanceof AvionicsLookAndFeel);
        assertThemeColours("PLAFLookConfiguration");
        // Metal's option pane icons, which AvUtilities.getMetalIcon fetches from the JDK
        assertNotNull(UIManager.getIcon("OptionPane.errorIcon"));

        // nextTheme toggles between the two configurations: the first call goes to the Day file
        // and the second comes back, so two calls end where init started.
        adaptor.nextTheme();
        assertThemeColours("PLAFLookConfigurationDay");

        adaptor.nextTheme();
        assertThemeColours("PLAFLookConfiguration");
    }

    /**
     * Loads the file from the system class path and compares six UIManager keys with theme values;
     * globalBackgroundColor feeds both Table.background and Panel.background. A missing file gives
     * a null stream, and load then fails the test with an exception rather than an assertion.
     */
    private static void assertThemeColours(String configuration) throws Exception {
        Properties p = new Properties();
        try (InputStream in = ClassLoader.getSystemResourceAsStream(configuration + ".properties")) {
            p.load(in);
        }
        assertColour(p, "componentBackgroundColor", "Button.background");
        assertColour(p, "globalBackgroundColor", "Table.background");
        assertColour(p, "listScrollBackgroundColor", "List.background");
        assertColour(p, "enabledTextColor", "Tree.selectionForeground");
        assertColour(p, "tableHeaderBackgroundColor", "TableHeader.background");
        assertColour(p, "globalBackgroundColor", "Panel.background");
    }

    private static void assertColour(Properties p, String themeKey, String uiKey) {
        // Parses the theme string with the same AvUtilities helper on both sides; assertEquals
        // then compares by Color.equals (the RGB and alpha values) and uses the UI key as the
        // failure message.
        Color expected = AvUtilities.getColorUIresourceFromString(p.getProperty(themeKey));
        assertEquals(uiKey, expected, UIManager.getColor(uiKey));
    }

    /** Waits up to 5 s for the component to own the keyboard focus. */
    private static void awaitFocus(Component component) throws Exception {
        // Polls up to 50 times at 100 ms and stops early once the focus arrives; if the focus
        // never comes, the assertion after the loop fails and reports the actual owner.
        for (int i = 0; i < 50 && KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .getFocusOwner() != component; i++) {
            Thread.sleep(100);
        }
        assertEquals(component, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
    }

    /** Posts a press and release of the key to the component, then lets the event thread handle them. */
    private static void press(Component component, int keyCode, char keyChar) throws Exception {
        // Both events carry no modifiers, and the release is stamped 1 ms after the press so the
        // pair keeps its order.
        long now = System.currentTimeMillis();
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(component,
                KeyEvent.KEY_PRESSED, now, 0, keyCode, keyChar));
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new KeyEvent(component,
                KeyEvent.KEY_RELEASED, now + 1, 0, keyCode, keyChar));
        // An empty task run with invokeAndWait returns only after the event thread has handled
        // everything queued before it, including both key events, so the caller can read the
        // result straight away.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    public void enterTriggersTheFocusedButton() throws Exception {
        // When the environment is headless, the assumption marks the test as skipped instead of
        // failed.
        Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
        new DgOwsPlafAdaptor().init(new String[0]);
        final AtomicInteger clicks = new AtomicInteger();
        // One-element arrays let the lambda running on the event thread hand the button and the
        // frame back to the test thread.
        final JButton[] button = new JButton[1];
        final JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new JFrame("enter");
            button[0] = new JButton("OK");
            button[0].addActionListener(e -> clicks.incrementAndGet());
            frame[0].add(button[0]);
            frame[0].pack();
            frame[0].setVisible(true);
            button[0].requestFocus();
        });
        try {
            awaitFocus(button[0]);
            press(button[0], KeyEvent.VK_ENTER, '\n');
            // The press and release together must fire the button's action exactly once.
            assertEquals(1, clicks.get());
        } finally {
            // Disposed on the event thread in finally, so the frame also closes when the focus
            // wait or the assertion fails.
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }

    @Test
    public void pageDownMovesTheFocusOnePageAtEachPress() throws Exception {
        Assume.assumeFalse("needs a display (CI runs under xvfb-run)", GraphicsEnvironment.isHeadless());
        new DgOwsPlafAdaptor().init(new String[0]);
        final JList[] list = new JList[1];
        final JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            String[] rows = new String[50];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = "row " + i;
            }
            list[0] = new JList(rows);
            // Eight visible rows out of fifty make the viewport shorter than the list, so Page
            // Down has several pages to move through.
            list[0].setVisibleRowCount(8);
            frame[0] = new JFrame("page down");
            frame[0].add(new JScrollPane(list[0]));
            frame[0].pack();
            frame[0].setVisible(true);
            list[0].requestFocus();
        });
        try {
            awaitFocus(list[0]);
            int[] focused = new int[2];
            for (int press = 0; press < 2; press++) {
                press(list[0], KeyEvent.VK_PAGE_DOWN, KeyEvent.CHAR_UNDEFINED);
                // getFocusedRow is only on AvListUI, so the cast depends on init having installed
                // that UI for JList; any other UI fails here with ClassCastException.
                focused[press] = ((AvListUI) list[0].getUI()).getFocusedRow();
            }
            // the first press goes to the last row shown, the second one page further
            assertTrue(focused[0] + " then " + focused[1], focused[0] > 0 && focused[1] > focused[0]);
        } finally {
            SwingUtilities.invokeAndWait(() -> frame[0].dispose());
        }
    }
}
