package com.briviza.ops.ct.viewer.xhtmlrenderer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Content of the waiting dialog shown while the Flying Saucer panel is created: an indeterminate
 * progress bar.
 */
public class FSInitWaitingPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JProgressBar progressBar = new JProgressBar();

	public FSInitWaitingPanel() {
		super(new BorderLayout());
		progressBar.setIndeterminate(true);
		progressBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(progressBar, BorderLayout.CENTER);
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}
}
