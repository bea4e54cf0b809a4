/*
 * Records whether any error of level 2 or higher has been reported.
 */
package com.briviza.ops.qp.service.quickpublisher;

import com.briviza.ops.shared.error.AbstractErrorHandler;

import java.util.Map;

public class OpsLibraryPublisherErrorHandler extends AbstractErrorHandler {

	private boolean onError = false;

	@Override
	public void processError(int level, String message, Exception exception, Map parameters) {
		// Lower levels leave the flag alone, and once set it is never cleared.
		if (level >= 2) {
			setOnError(true);
		}
	}

	public boolean isOnError() {
		return onError;
	}

	private void setOnError(boolean onError) {
		this.onError = onError;
	}

}
