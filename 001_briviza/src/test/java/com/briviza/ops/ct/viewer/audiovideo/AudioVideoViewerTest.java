package com.briviza.ops.ct.viewer.audiovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.lang.reflect.Field;
import java.net.URL;

import javax.media.Controller;
import javax.media.Player;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Line;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The audio/video viewer, shown in a window as in the viewer, on a 0.5 s 440 Hz tone (tone440.mp3:
 * MPEG-1 Layer III, 32 kHz, mono, made with lame), which it plays through the MP3 decoder its
 * component registers with JMF, without JMF's control panel (it calls Component.getPeer(), gone
 * since JDK 9).
 */
public class AudioVideoViewerTest {

    private static final URL TONE = AudioVideoViewerTest.class.getResource("/ct/media/tone440.mp3");

    @Test
    public void viewerPlaysAnMp3File() throws Exception {
        final AudioVideoViewer viewer = new AudioVideoViewer();
        final JFrame[] frame = new JFrame[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame[0] = new JFrame();
                frame[0].add(viewer.getGUIComponent());
                frame[0].setSize(200, 200);
                frame[0].setVisible(true);
            }
        });
        assertTrue(viewer.isSupported(TONE));
        viewer.view(TONE, null);
        assertTrue(startedOrNoSoundDevice(viewer));
        // no controls, and a sound has no picture
        assertEquals(0, viewer.getGUIComponent().getComponentCount());
        viewer.stop();
        frame[0].dispose();
    }

    /** The viewer's JMF player (its component keeps it to itself). */
    private static Player player(AudioVideoViewer viewer) throws Exception {
        Field component = AudioVideoViewer.class.getDeclaredField("audioVideoComponent");
        component.setAccessible(true);
        Field player = AudioVideoComponent.class.getDeclaredField("player");
        player.setAccessible(true);
        return (Player) player.get(component.get(viewer));
    }

    /** Whether the viewer's player reaches Started within 10 s (looked at often: a short sound soon ends). */
    public static boolean started(AudioVideoViewer viewer) throws Exception {
        for (int i = 0; i < 1000; i++) {
            Player player = player(viewer);
            if (player != null && player.getState() == Controller.Started) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Whether the player starts; on a machine without a sound device JMF cannot prefetch a sound,
     * and the component shows its error message (VV01) instead, closed here.
     */
    public static boolean startedOrNoSoundDevice(AudioVideoViewer viewer) throws Exception {
        if (AudioSystem.isLineSupported(new Line.Info(SourceDataLine.class))) {
            return started(viewer);
        }
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    Object message = ((JOptionPane) ((JDialog) window).getContentPane().getComponent(0)).getMessage();
                    window.dispose();
                    return String.valueOf(message).contains("VV01");
                }
            }
        }
        return false;
    }
}
