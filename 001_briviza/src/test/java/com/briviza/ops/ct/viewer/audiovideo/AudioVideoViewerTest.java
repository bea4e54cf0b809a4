package com.briviza.ops.ct.viewer.audiovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The audio/video viewer on a 0.5 s 440 Hz tone (tone440.mp3: MPEG-1 Layer III, 32 kHz, mono,
 * made with lame), which it opens through the MP3 decoder its component registers with JMF.
 */
public class AudioVideoViewerTest {

    private static final URL TONE = AudioVideoViewerTest.class.getResource("/ct/media/tone440.mp3");

    @Test
    public void viewerOpensAnMp3File() throws Exception {
        AudioVideoViewer viewer = new AudioVideoViewer();
        JComponent panel = viewer.getGUIComponent();
        assertTrue(viewer.isSupported(TONE));
        viewer.view(TONE, null);
        // once JMF has realized the player (parser and MP3 decoder found) its control panel is added
        for (int i = 0; i < 100 && panel.getComponentCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, panel.getComponentCount());
        assertTrue(panel.isVisible());
        // Without a sound device, JMF cannot prefetch: the component shows its error message (VV01)
        // and, once it is closed, empties the panel.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    Object message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
                    assertTrue(String.valueOf(message), String.valueOf(message).contains("VV01"));
                    window.dispose();
                    for (int j = 0; j < 50 && panel.getComponentCount() > 0; j++) {
                        Thread.sleep(100);
                    }
                    assertEquals(0, panel.getComponentCount());
                    return;
                }
            }
        }
        viewer.stop();
    }
}
