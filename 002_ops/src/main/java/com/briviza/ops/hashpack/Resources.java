package com.briviza.ops.hashpack;

import java.util.ResourceBundle;

/**
 * Message and error texts of hashpack: com/briviza/ops/hashpack/message.properties (keys
 * hashpack-NNN) and error.properties (keys hashpack-err-NNN).
 */
public class Resources {

	private static final String MESSAGE_BUNDLE = "com.briviza.ops.hashpack.message";

	private static final String ERROR_BUNDLE = "com.briviza.ops.hashpack.error";

	private Resources() {
	}

	public static ResourceBundle getMessageResource() {
		return ResourceBundle.getBundle(MESSAGE_BUNDLE);
	}

	public static ResourceBundle getErrorResource() {
		return ResourceBundle.getBundle(ERROR_BUNDLE);
	}
}
