/*
 * Shows a modal, undecorated, non-closable dialog wrapping a waiting panel and its progress bar.
 * doShow and doHide hand off through the isShowing flag under the object's monitor, each waiting
 * for the other's state, so calls must alternate and doHide blocks until a doShow has run.
 */
package com.briviza.ops.ct.viewer.xhtmlrenderer;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

@SuppressWarnings("unused")
public class FSCreationWaitingDialog extends JDialog {

	private static final long serialVersionUID = 6140324712051948661L;

	private JProgressBar progress;

	private boolean isShowing;

	public FSCreationWaitingDialog(FSInitWaitingPanel panel) {

		isShowing = false;

		this.setResizable(false);
		this.setUndecorated(true);
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setLocationRelativeTo(null);
		this.getContentPane().add(panel);
		progress = panel.getProgressBar();
	
		this.setModal(true);
		this.setName("Test" + this.hashCode());
		this.pack();
	}

	/**
	 * Hides the dialog once it has been shown.
	 */
	public synchronized void doHide() {
		try {
			// The wait sits in a loop so that a spurious wakeup or an unrelated notify rechecks
			// the flag before hiding.
			while (isShowing == false) {
				wait();
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {

					FSCreationWaitingDialog.this.setVisible(false);
				}
			});
			// Hiding is posted to the EDT, but the flag flips at once so a waiting doShow may
			// proceed.
			isShowing = false;
			notify();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public synchronized void doShow() {
		try {
			while (isShowing == true) {
				wait();
			}
		
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
				
					
				}
			});
			isShowing = true;
		
			notify();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void dispose() {
		// Stops the indeterminate animation and drops the reference, so the bar is reset only
		// once.
		if (progress != null) {			
			progress.setIndeterminate(false);
			this.progress.setValue(0);
			progress = null;
		}
		
		
		if (this.getContentPane() != null) {
			this.getContentPane().removeAll();
		}
		
		super.dispose();
	}
	
}
