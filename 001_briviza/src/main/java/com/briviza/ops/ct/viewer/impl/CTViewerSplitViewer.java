package com.briviza.ops.ct.viewer.impl;

import com.briviza.ops.ct.applicationsession.FoctSession;
import com.briviza.ops.ct.viewer.CTViewerConfigurationLoader;
import com.briviza.ops.ct.viewer.automata.IViewerAutomataStateListener;
import com.briviza.ops.ct.viewer.automata.ViewerAutomataStateEvent;
import com.briviza.ops.ct.viewer.common.impl.SplitViewer;

import javax.swing.SwingUtilities;

/**
 * Viewer split viewer
 * 
 * 
 */
public class CTViewerSplitViewer extends SplitViewer implements IViewerAutomataStateListener {

	/**
	 * Position of horizontal split, ratio [0-1].
	 */
	private double horizontalSplitPosition = CTViewerConfigurationLoader.getInstance()
			.getDouble(CLASSNAME + '.' + "dividerLocation" + ".0");
	/**
	 * Position of vertical split, ratio [0-1].
	 */
	private double verticalSplitPosition = CTViewerConfigurationLoader.getInstance()
			.getDouble(CLASSNAME + '.' + "dividerLocation" + ".1");
	/**
	 * Position of vertical split on A350 platform, ratio [0-1].
	 */
	private double verticalSplitPositionInA350 = CTViewerConfigurationLoader.getInstance()
			.getDouble(CLASSNAME + '.' + "dividerLocation" + ".2");

	/**
	 * {@inheritDoc}
	 */
	public void viewerStateChange(final ViewerAutomataStateEvent event) {
		// Orientation and divider are changed only when the event reports a change. The three
		// ratios were read from configuration once, when this viewer was built.
		if (event.hasChanged()) {
			// Define split mode
			if (event.isVerticalMode()) {
				setOrientation(1); // Vertical mode
			} else {
				setOrientation(0); // Horizontal mode
			}
			// Position of the split
			// Uniq viewer displayed: split is at the maximum
			if (event.isLeftViewerDisplayed()) {
				// A ratio of 1.0 gives all the space to the left viewer and 0.0 gives it to the
				// right one. The configured ratios apply only when both viewers are shown.
				if (event.isRightViewerDisplayed()) {
					// Both viewer displayed at a time:
					if (event.isVerticalMode()) {
						// Only the vertical layout with both viewers differs by platform. A350
						// sessions use the ratio under the key ending in ".2".
						if (FoctSession.getCurrentSession().isFromA350Platform()) {
							setPosition(verticalSplitPositionInA350);
						} else {
							setPosition(verticalSplitPosition);
						}

					} else {
						setPosition(horizontalSplitPosition);
					}
				} else {
					// Left viewer is visible:
					setPosition(1.0);
				}
			} else {
				// Right viewer is visible:
				setPosition(0.0);
			}
			// Resize ordered in order to be operational in paint thread
			SwingUtilities.invokeLater(new Runnable() {
				/**
				 * {@inheritDoc}
				 */
				public void run() {
					resize();
				}
			});
		}
	}

	/**
	 * Class name, used as prefix of the configuration keys.
	 */
	private static final String CLASSNAME = CTViewerSplitViewer.class.getName();
}
