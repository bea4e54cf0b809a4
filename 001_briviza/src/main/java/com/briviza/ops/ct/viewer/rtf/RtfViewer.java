/*
 * Shows an RTF file, read from a URL, in a read-only Swing text pane inside a scroll pane.
 * getGUIComponent installs an RTFEditorKit on the pane, and view parses with whatever kit the pane
 * holds, so getGUIComponent must run first. view parses into a fresh document on the calling
 * thread and swaps it in on the event dispatch thread. The current and previous URLs decide
 * whether the view jumps back to the top. Most other IViewer operations do nothing here.
 */
package com.briviza.ops.ct.viewer.rtf;

import com.briviza.ops.ct.io.MimeType;
import com.briviza.ops.ct.viewer.common.IViewer;
import com.briviza.ops.ct.viewer.common.IViewerListener;
import com.briviza.ops.ct.viewer.common.ViewerException;
import com.briviza.ops.ct.viewer.reporting.CtViewerLoggerTracer;
import com.briviza.ops.ct.viewer.reporting.CtViewerResource;

import java.awt.Color;
import java.awt.Point;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.rtf.RTFEditorKit;
import com.briviza.ops.shared.reporting.ILogger;

public class RtfViewer implements IViewer {

	/** The text pane. */
	private JTextPane textPane;
	/**
	 * Hidden by clean and shown again by the next successful view.
	 */
	private JScrollPane scrollPane;

	/**
	 * Package-private so that view's Runnable and getGUIComponent share this one lazily created
	 * pane.
	 */
	JTextPane getTextPane() {
		if (textPane == null) {
			textPane = new JTextPane();
			textPane.setBackground(new Color(255, 255, 255));
		}
		return textPane;
	}

	public JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
		}
		return scrollPane;
	}

	@Override
	public JComponent getGUIComponent() {
		// Each call installs a new RTFEditorKit, turns off horizontal scrolling and puts the text
		// pane back in the viewport.
		final JScrollPane scrollPane = this.getScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.getTextPane().setEditorKit(new RTFEditorKit());
		this.getTextPane().setEditable(false);

		scrollPane.setViewportView(this.getTextPane());

		return scrollPane;
	}

	@Override
	public void clean() {
		getScrollPane().setVisible(false);

	}

	@Override
	public void view(Object object, Map attParams) throws ViewerException {
		// Check if input URL is ok
		if (this.isSupported(object)) {

			final URL url = (URL) object;

			// get current rtf editor kit
			final EditorKit rtfEditorKit = getTextPane().getEditorKit();
			// Parsing into a new document leaves the displayed text untouched until the swap on
			// the event thread.
			final Document documentCopy = rtfEditorKit.createDefaultDocument();

			// The old current URL becomes the cached one before the new URL is stored. For
			// example, viewing a.rtf twice makes both equal, so doScroll keeps the reader's
			// position.
			setCachedURL(getCurrentURL());
			setCurrentURL(url);
			try {
				final InputStream in = url.openStream();
				try {
					rtfEditorKit.read(in, documentCopy, 0);
				} finally {
					// The stream is closed even when parsing fails.
					in.close();
				}

				// !! GUI modification have to be done in AWT Window thread should be ok to read a file in different thread
				// Display only
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getTextPane().setDocument(documentCopy);
						getScrollPane().setVisible(true);
						// The reset to the top only happens when a different URL was loaded.
						if (doScroll()) {
							getScrollPane().getViewport().setViewPosition(new Point(0, 0));
						}
					}
				});

			} catch (final Exception e) {
				// The URL fills the single placeholder of message VW2008, which is logged with the
				// cause and then thrown. The stored URLs have already changed, but the shown
				// document has not.
				final Object[] replacements = new Object[1];
				replacements[0] = url;
				CtViewerLoggerTracer.getInstance().bite("VW2008", null, replacements,
						ILogger.INTERNAL_CONTEXT, e);
				final String message = CtViewerResource.getInstance().getMessage("VW2008",
						replacements);
				throw new ViewerException(message, e);
			}
		}
	}

	@Override
	public boolean isSupported(Object o) {
		boolean supported = false;
		if (o instanceof URL) {
			// The MIME type comes from the file part of the URL and is compared
			// case-insensitively.
			if (MimeType.getMimeType(((URL) o).getFile()).equalsIgnoreCase("application/rtf")) {
				supported = true;
			}
		}
		return supported;
	}

	@Override
	public void addListener(IViewerListener listener) {

	}

	@Override
	public void removeListener(IViewerListener listener) {

	}

	@Override
	public boolean isFeatureActivated(String feature) {
		return false;
	}

	@Override
	public void setDay(boolean day) {

	}

	@Override
	public void stop() {

	}

	@Override
	public void init() {

	}

	@Override
	public void resize() {

	}

	@Override
	public void close() {
	}

	@Override
	public int[] getScrollPosition() {
		// Returned as {x, y} of the viewport's view position.
		final Point vp = this.getScrollPane().getViewport().getViewPosition();
		final int[] result = new int[2];
		result[0] = vp.x;
		result[1] = vp.y;
		return result;

	}

	@Override
	public void setScrollPosition(final int[] scrollPosition) {
		final JScrollPane scrollPane = this.getScrollPane();
		// The position is applied later on the event thread; the array must hold at least two
		// values.
		if (scrollPane.getViewport() != null) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					scrollPane.getViewport().setViewPosition(new Point(scrollPosition[0], scrollPosition[1]));
				}
			});

		}
	}

	/**
	 * Only called from view after setCurrentURL, so the current URL is set. On the first view the
	 * cached URL is null, so equals is false and it scrolls.
	 */
	boolean doScroll() {
		boolean doScroll = true;
		if (getCurrentURL().equals(getCachedURL())) {
			doScroll = false;
		}
		return doScroll;
	}

	/**
	 * The URL viewed before the current one.
	 */
	private URL cachedURL = null;
	private URL currentURL = null;

	public URL getCachedURL() {
		return cachedURL;
	}

	public void setCachedURL(final URL cachedURL) {
		this.cachedURL = cachedURL;
	}

	public URL getCurrentURL() {
		return currentURL;
	}

	public void setCurrentURL(final URL currentURL) {
		this.currentURL = currentURL;
	}

	@Override
	public void scrollToInternalReference(String intRef) {

	}

	@Override
	public void setTDUHeadbandVisible() {

	}

	@Override
	public void setConsultationToolMsn(String cnsltToolMsn) {

	}

	@Override
	public void removeHighlight() {

	}

	@Override
	public Collection getExpandedParas() {
		return null;
	}

	@Override
	public void setLinearMode(boolean aLinearMode) {
		// not available for RTF
	}
}
