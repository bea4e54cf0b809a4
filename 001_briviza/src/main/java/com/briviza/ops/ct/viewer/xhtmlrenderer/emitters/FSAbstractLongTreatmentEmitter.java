package com.briviza.ops.ct.viewer.xhtmlrenderer.emitters;

import com.briviza.ops.ct.applicationsession.FoctUtilities;

import java.util.EventObject;

import javax.swing.SwingUtilities;

/**
 * 
 * abstract class for long treatment
 */
public abstract class FSAbstractLongTreatmentEmitter extends FSAbstractEmitter {

	/**
	 * Returns at once. construct runs only after the Swing queue reaches this task and the posted
	 * runnable runs, so callers get no listener outcome.
	 */
	@Override
	public void fireEvent(final EventObject paramEventObject) {
		// invoke later on the Swing event thread
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// hand the treatment over to FoctUtilities
				FoctUtilities.post(new Runnable() {

					@Override
					public void run() {
						FSAbstractLongTreatmentEmitter.this.construct(paramEventObject);

					}
				});
			}
		});
	}

}
