package com.briviza.ops.ct.viewer.audiovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Format;
import javax.media.PlugIn;
import javax.media.format.AudioFormat;
import javax.media.pim.PlugInManager;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * The audio/video viewer on a 0.5 s 440 Hz tone (tone440.mp3: MPEG-1 Layer III, 32 kHz, mono,
 * made with lame): the MP3 decoder the component registers with JMF turns the frames into PCM,
 * and the viewer opens the file through it.
 */
public class AudioVideoViewerTest {

    private static final URL TONE = AudioVideoViewerTest.class.getResource("/ct/media/tone440.mp3");

    @Test
    public void registeredMp3DecoderDecodesFramesToPcm() throws Exception {
        // the panel registers the decoder with the plug-in manager
        new AudioVideoViewer().getGUIComponent();
        AudioFormat mp3 = new AudioFormat(AudioFormat.MPEGLAYER3, 32000, 16, 1);
        Vector<?> codecs = PlugInManager.getPlugInList(mp3, new AudioFormat(AudioFormat.LINEAR), PlugInManager.CODEC);
        assertTrue(codecs.toString(), codecs.contains("com.sun.media.codec.audio.mp3.JavaDecoder"));
        Codec codec = (Codec) Class.forName("com.sun.media.codec.audio.mp3.JavaDecoder").newInstance();
        assertEquals(mp3, codec.setInputFormat(mp3));
        Format[] outputs = codec.getSupportedOutputFormats(mp3);
        assertEquals(outputs[0], codec.setOutputFormat(outputs[0]));
        codec.open();

        byte[] file = read(TONE.openStream());
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // buffers of 100 bytes cut the frames anywhere
        for (int offset = 0; offset <= file.length; offset += 100) {
            Buffer in = new Buffer();
            in.setData(file);
            in.setOffset(Math.min(offset, file.length));
            in.setLength(Math.min(100, file.length - in.getOffset()));
            in.setEOM(in.getLength() == 0);
            Buffer out = new Buffer();
            int result = codec.process(in, out);
            if (result == PlugIn.BUFFER_PROCESSED_OK) {
                pcm.write((byte[]) out.getData(), out.getOffset(), out.getLength());
                assertEquals(outputs[0], out.getFormat());
            } else {
                assertEquals(PlugIn.OUTPUT_BUFFER_NOT_FILLED, result);
            }
        }
        codec.close();

        // 16-bit little-endian samples, 1152 a frame, at least the 0.5 s of the tone
        byte[] bytes = pcm.toByteArray();
        int samples = bytes.length / 2;
        assertEquals(0, samples % 1152);
        assertTrue(String.valueOf(samples), samples >= 16000);
        // 440 Hz: 110 upward zero crossings in the 0.25 s from sample 2000
        int crossings = 0;
        for (int i = 2001; i < 10000; i++) {
            if (sample(bytes, i - 1) < 0 && sample(bytes, i) >= 0) {
                crossings++;
            }
        }
        assertTrue(String.valueOf(crossings), crossings >= 108 && crossings <= 112);
    }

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

    private static int sample(byte[] bytes, int index) {
        return (short) ((bytes[2 * index] & 0xFF) | (bytes[2 * index + 1] << 8));
    }

    private static byte[] read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0;) {
                bytes.write(chunk, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }
}
