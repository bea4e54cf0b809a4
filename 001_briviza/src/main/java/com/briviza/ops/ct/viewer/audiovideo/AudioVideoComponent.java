package com.briviza.ops.ct.viewer.audiovideo;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.ct.viewer.audiovideo.reporting.AudioVideoViewerLoggerTracer;
import com.briviza.ops.ct.viewer.audiovideo.reporting.AudioVideoViewerResource;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import javax.media.Codec;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Format;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.RealizeCompleteEvent;
import javax.media.pim.PlugInManager;
import javax.swing.JPanel;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * 
 * Player component
 *
 * This class creates a player (audio/video) that will plays music on command.<br>
 * The MP3 plug-in <code>com.sun.media.codec.audio.mp3.JavaDecoder</code> 
 * is added to the plug-in manager, so the user can use mp3 and <br>
 * other multimedia files.<br>
 * <br>
 * The JMF native libraries are searched in the directories listed by the
 * Java property "foct.library.path", then in the system library path.<br>
 * 
 */
public class AudioVideoComponent implements ControllerListener {
	
	/**
	 * Suffix added to each library name when looking for the file in the configured directories.
	 */
	private static final String EXTENSION = ".dll";
    
	private static final String FOCT_LIBRARY_PATH = "foct.library.path";
    
	/**
	 * JMF native libraries, loaded in this order on any Windows system.
	 */
	private static final String[] WINDOW_LIBRARIES = { 
    	"jmutil", 
		"jmmpegv", 
		"jmam", 
    	"jmacm", 
    	"jmcvid", 
    	"jmdaud", 
    	"jmg723", 
    	"jmgdi", 
    	"jmgsm", 
    	"jmh261", 
    	"jmh263enc", 
    	"jmjpeg", 
    	"jmmci", 
    	"jmmpa", 
    	"jmvcm", 
    	"jmvfw", 
    	"jmvh263", 
    	"jsound" };
	
	/**
	 * Extra library, loaded only when the OS name does not start with "windows nt".
	 */
	private static final String[] WINDOW_NT_LIBRARIES = {"jmdaudc"};
	
    /**
     * Shared by all instances, so the native libraries are loaded once per class loader, by the
     * first successful constructor call.
     */
    private static boolean isLoaded = false;
    private Player player;
    private Component visualComponent;
    private Component controlComponent;
    
    /**
     * Loads the JMF libraries on Windows and returns; when a library cannot be linked, it logs and
     * throws RuntimeException. On any other OS it only logs VV3001.
     */
    private static void loadWindowsLibraries() {
        String name = System.getProperty("os.name");
        if (name.startsWith("Windows")) {
            try {
                loadLibraries(WINDOW_LIBRARIES);
                if (!name.toLowerCase().startsWith("windows nt")) {
                    loadLibraries(WINDOW_NT_LIBRARIES);
                }
                return;
                
            } catch (UnsatisfiedLinkError e) {
            	AudioVideoViewerLoggerTracer.getInstance().bite("VV2002", null, null, ILogger.INTERNAL_CONTEXT, e);
            	String message = AudioVideoViewerResource.getInstance().getMessage("VV2002");
                throw new RuntimeException(message, e);
            }
        }        
        // Elsewhere there are no JMF native libraries: JMF plays in its all-Java mode.
        AudioVideoViewerLoggerTracer.getInstance().warning("VV3001", null, new Object[]{name}, ILogger.INTERNAL_CONTEXT, null);
    }
    
    /**
     * Constructor
     */
    public AudioVideoComponent() {    	
        // isLoaded is set only after loading succeeds, so a failed load is tried again by the next
        // instance.
        if (!isLoaded) {
            loadWindowsLibraries();
			audioActivated = true;
 			isLoaded = true;
        }
    }
		
	private void setPlayer(Player player) {
        this.player = player;
    }

    private Player getPlayer() {
        return player;
    }

    private Component getVisualComponent() {
        return visualComponent;
    }
    
    private void setVisualComponent(Component component) {
        this.visualComponent = component;
    }

    private Component getControlComponent() {
        return controlComponent;
    }

    private void setControlComponent(Component component) {
        this.controlComponent = component;
    }

    private static final String MP3_PLUGIN = "com.sun.media.codec.audio.mp3.JavaDecoder";
    private JPanel audioVideoPanel;
    
	/**
	 * @return Playered card panel.
	 */
	public JPanel getAudioVideoPanel() {
		// Built lazily, and the MP3 decoder is registered with the plug-in manager only on this
		// first call. play reaches this through clean before creating a player, so the decoder is
		// registered first.
		if (audioVideoPanel == null) {
			audioVideoPanel = new JPanel();
			audioVideoPanel.setLayout(new BorderLayout());

			Object object = null;
			Codec mp3Decoder;
			try {
				mp3Decoder = (Codec) Class.forName(MP3_PLUGIN).newInstance();
			} catch (Exception exception) {
				// A missing or unloadable decoder class is fatal: it is logged and rethrown
				// unchecked.
				AudioVideoViewerLoggerTracer.getInstance().bite("VV2001", null, null, ILogger.INTERNAL_CONTEXT, exception);

				String message = AudioVideoViewerResource.getInstance().getMessage("VV2001");
				throw new RuntimeException(message, exception);
			}

			Format in[] = mp3Decoder.getSupportedInputFormats();
			Format out[] = mp3Decoder.getSupportedOutputFormats(new Format(null));
			PlugInManager.addPlugIn(MP3_PLUGIN, in, out, PlugInManager.CODEC);
		}
		
		return audioVideoPanel;
	}

    /**
     * Lays out the player's components once it is realized, releases resources at end of media,
     * and cleans up on error or close. Events arriving while no player is set are ignored.
     */
    public void controllerUpdate(ControllerEvent controllerEvent) {
        
    	if (getPlayer() == null) {
            return;
        } else if (controllerEvent instanceof RealizeCompleteEvent) {
        	// Muting is applied at realization. A player without a gain control stays audible even
        	// when audio is off.
        	if (!isAudioActivated() && getPlayer().getGainControl() != null) {
        		getPlayer().getGainControl().setMute(true);
        	}
            // Components are added once per player; clean resets them to null for the next one.
            // JMF's control panel is not added: it calls Component.getPeer(), gone since JDK 9.
            if (getVisualComponent() == null) {
                setVisualComponent(getPlayer().getVisualComponent());
                if (getVisualComponent() != null) {
                    getAudioVideoPanel().add(getVisualComponent(), BorderLayout.CENTER);
                }
            }
            getAudioVideoPanel().validate();
        } else if (controllerEvent instanceof EndOfMediaEvent) {
            // At end of media the player is stopped and deallocated but not closed, so the panel
            // keeps its components.
            getPlayer().stop();
            getPlayer().deallocate();
        } else if (controllerEvent instanceof ControllerErrorEvent) {
        	AudioVideoViewerLoggerTracer.getInstance().bite("VV2004", null, null, ILogger.INTERNAL_CONTEXT, null);

        	String message = AudioVideoViewerResource.getInstance().getMessage("VV01");
			UserMessageManager.getInstance().displayMessage(message, UserMessageManager.ERROR_MESSAGE);
            // After an error the player is closed and the panel emptied, so a new play call is
            // needed.
            this.clean();
        } else if (controllerEvent instanceof ControllerClosedEvent) {
        	this.clean();
        }
    }

    /*
     * Play a multimedia file.
     * @param audioVideo
     * @throws ViewerException
     */	
    public void play(URL audioVideo) throws ViewerException {
    	AudioVideoViewerLoggerTracer.getInstance().info("VV6001", new Object[]{audioVideo});
    	
		try {
			// Releases any previous player and its components before opening the new media.
			this.clean();
			try {
				String audioVideoURL = FileUtils.buildStandardURL(audioVideo);
				setPlayer(Manager.createPlayer(new MediaLocator(audioVideoURL)));
			} catch (Exception e) {
				String audioVideoURL = FileUtils.buildUrlFromUnc(audioVideo);
				setPlayer(Manager.createPlayer(new MediaLocator(audioVideoURL)));
			}
			// The listener is registered before start so the realize event that adds the
			// components is not missed.
			getPlayer().addControllerListener(this);
			getPlayer().start();
        }catch (Exception exception) {
        	AudioVideoViewerLoggerTracer.getInstance().bite("VV2003", null, new Object[]{audioVideo}, ILogger.INTERNAL_CONTEXT, exception);

			String message = AudioVideoViewerResource.getInstance().getMessage("VV2003", new Object[]{audioVideo});
			throw new ViewerException(message, exception);
	    }
	}

    /**
     * Stops, deallocates and closes the current player, then empties the panel. Also works when no
     * player is set.
     */
    public void clean() {
        Player player = getPlayer();
        if (player != null) {
            player.stop();
            player.deallocate();
            player.close();
            setPlayer(null);
        }
        getAudioVideoPanel().removeAll();
        setVisualComponent(null);
        setControlComponent(null);
    }
    
    /*
     * Load the JMF libraries found in the directories of "foct.library.path",
     * otherwise from the system library path.
     */
    private static void loadLibraries(String[] libraries) {
        // Directories come from foct.library.path split on the platform path separator. For
        // example, "C:\jmf;D:\lib" on Windows gives two entries.
        java.util.List l = Collections.list(new StringTokenizer(System.getProperty(FOCT_LIBRARY_PATH, ""), File.pathSeparator));
        String[] libraryPathElement = (String[]) l.toArray(new String[l.size()]);

        for (int j = 0; j < libraries.length; j++) {

            boolean loaded = false;
            for (int i = 0; i < libraryPathElement.length; i++) {
                File file = new File(libraryPathElement[i]);
                File dll = new File(file, libraries[j] + EXTENSION);

                if (dll.exists()) {
                    System.load(dll.getAbsolutePath());
                    loaded = true;
                }
            }
            // Falls back to the system library path only when no listed directory held the file. A
            // miss there throws UnsatisfiedLinkError, which the caller handles.
            if (!loaded) {
                System.loadLibrary(libraries[j]);
            }
        }
    }
    
	/**
	 * Defaults to sound on. It is read when a player is realized, so a change affects only players
	 * realized afterwards.
	 */
	private boolean audioActivated = true;

	/**
	 * 
	 * @param audioActivated {@code true}: sound on {@code false}: sound muted<br>
	 */
	public void setAudioActivated(boolean audioActivated) {
		this.audioActivated = audioActivated;
	}

	/**
	 * @return {@code true}: sound on {@code false}: sound muted
	 */
	public boolean isAudioActivated() {
		return audioActivated;
	}	
}
