package com.briviza.ops.ct.viewer.audiovideo;

import com.briviza.ops.ct.io.MimeType;
import com.briviza.ops.ct.viewer.audiovideo.reporting.AudioVideoViewerResource;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.shared.conf.gui.UserMessageManager;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;

/**
 * This Audio/Video viewer allows to play multimedia files (wav, mp3, avi, mpeg, ...) on document card panel
 *
 */
public class AudioVideoViewer implements IViewer {
	private AudioVideoComponent audioVideoComponent;

	private static final int UNDEFINED_TYPE = 0;
	private static final int VIDEO_TYPE = 1;
	private static final int AUDIO_TYPE = 2;

	/**
	 * Creates the component on first use. The first creation in the class loader loads the native
	 * libraries and may throw RuntimeException.
	 */
	private AudioVideoComponent getAudioVideoComponent() {
		if (audioVideoComponent == null) {
			audioVideoComponent = new AudioVideoComponent();
		}
		return audioVideoComponent;
	}

	@Override
	public void clean() {
		getAudioVideoComponent().clean();
		// The panel is hidden here and shown again by view once playback has started.
		getAudioVideoComponent().getAudioVideoPanel().setVisible(false);
	}

	@Override
	public JComponent getGUIComponent() {
		return getAudioVideoComponent().getAudioVideoPanel();
	}

	/**
	 * Play the given media if it is supported; warns the user when a video
	 * is played while the sound is muted
	 * 
	 * @param o
	 *            the URL of the media
	 * @exception ViewerException
	 *                if an error occurs while opening or playing the media
	 */
	@Override
	public void view(Object o, Map options) throws ViewerException {
		// Unsupported objects are ignored silently. isSupported also sets the type read by
		// getType, so it must run before the check below.
		if (isSupported(o)) {

			// Only video triggers the muted-sound warning; audio plays muted without one.
			if (VIDEO_TYPE == getType() && !getAudioVideoComponent().isAudioActivated()) {
				String message = AudioVideoViewerResource.getInstance().getMessage("VV02");
				UserMessageManager.getInstance().displayMessage(message, UserMessageManager.INFORMATION_MESSAGE);
			}
			getAudioVideoComponent().play((URL) o);
			getAudioVideoComponent().getAudioVideoPanel().setVisible(true);
		}
	}

	@Override
	public boolean isSupported(Object o) {
		// type is reset and recomputed on every call, so it always matches the last object
		// checked. For an unsupported object it stays UNDEFINED_TYPE.
		boolean supported = false;
		// reset the type
		type = UNDEFINED_TYPE;

		// check audio and video
		if (o instanceof URL) {
			String mimeType = MimeType.getMimeType(((URL) o).getFile());
			if ("audio/x-wav".equalsIgnoreCase(mimeType) || "audio/mpeg3".equalsIgnoreCase(mimeType) || "audio/x-mpegurl".equalsIgnoreCase(mimeType)) {
				supported = true;
				type = AUDIO_TYPE;
			} else if ("video/avi".equalsIgnoreCase(mimeType) || "video/mpeg".equalsIgnoreCase(mimeType)) {
				supported = true;
				type = VIDEO_TYPE;
			}
		}

		return supported;
	}

	/**
	 * type of the last supported media
	 */
	private int type = UNDEFINED_TYPE;

	/**
	 * @return the type of the last supported media
	 */
	private int getType() {
		return type;
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void addListener(IViewerListener viewerListener) {
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void removeListener(IViewerListener viewerListener) {
	}

	/**
	 * Nothing to do
	 */
	@Override
	public boolean isFeatureActivated(String feature) {
		return false;
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void setDay(boolean day) {
	}

	/**
	 * Clean the audio/video component when closing
	 */
	@Override
	public void stop() {
		// Frees the player but, unlike clean, leaves the panel visible.
		getAudioVideoComponent().clean();
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void init() {
	}

	/**
	 * Activate or mute the sound
	 * 
	 * @param audioActivation
	 */
	public void setAudioActivation(boolean audioActivation) {
		getAudioVideoComponent().setAudioActivated(audioActivation);
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void resize() {
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void close() {
	}

	/**
	 * Nothing to do
	 */
	@Override
	public Collection getExpandedParas() {
		// Returns null, not an empty collection.
		return null;
	}

	/**
	 * Always return 0,0
	 */
	@Override
	public int[] getScrollPosition() {
		return new int[] { 0, 0 };
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void setScrollPosition(int[] position) {
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void scrollToInternalReference(String reference) {
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void setTDUHeadbandVisible() {
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void setConsultationToolMsn(String msn) {
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void removeHighlight() {
	}

	/**
	 * Nothing to do
	 */
	@Override
	public void setLinearMode(boolean linearMode) {
	}
}
