package com.briviza.ops.ct.dao.manual.impl;

import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.impl.UrlStreamSource;
import com.briviza.ops.ct.dao.IStreamSourceLocationStrategy;
import com.briviza.ops.ct.dao.reporting.CtDaoLoggerTracer;
import com.briviza.ops.ct.domain.library.ILibraryManual;

import java.net.URL;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * {@link IStreamSourceLocationStrategy} implementation which is able to retrieve the remote manual from an URL
 * 
 * 
 */
public class URLManualLocationStrategy implements IStreamSourceLocationStrategy {

	/**
	 * Base URL of all remote manual
	 */
	private String baseUrl;

	/**
	 * Constructor
	 * 
	 */
	public URLManualLocationStrategy() {
	}

	/**
	 * Constructor
	 * 
	 * @param baseUrl
	 *          : String
	 */
	public URLManualLocationStrategy(String baseUrl) {
		setBaseUrl(baseUrl);
	}

	/**
	 * Getter
	 * 
	 * @return the baseUrl
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Setter
	 * 
	 * @param baseUrl
	 *          the baseUrl to set
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IStreamSource getStreamSource(ILibraryManual manual) {
		IStreamSource result = null;
		try {
			// The manual argument is not used; each call returns a new source for baseUrl itself.
			URL url = new URL(getBaseUrl());
			// A null or malformed baseUrl is logged under FD2012 and rethrown as a
			// RuntimeException.
			result = new UrlStreamSource(url);
		} catch (Exception e) {
			// Bite
			CtDaoLoggerTracer.getInstance().bite("FD2012", null, null, ILogger.INTERNAL_CONTEXT, e);
			// Throw error
			throw new RuntimeException(e);
		}
		return result;
	}

}
