package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.IStreamSource;
import com.briviza.ops.common.io.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The Class UrlStreamSource. In this implementation, stream source is identified by a URL.
 */
public class UrlStreamSource implements IStreamSource {

	/** The source URL. */
	private URL sourceUrl;

	/**
	 * Instantiates a new URL stream source.
	 */
	public UrlStreamSource() {
		super();
	}

	/**
	 * Instantiates a new URL stream source.
	 * 
	 * @param url
	 *            the url
	 */
	public UrlStreamSource(final URL url) {
		this();

		// setUrl is overridable; in ClasspathStreamSource this call has no effect.
		setUrl(url);
	}

	/**
	 * Gets the url.
	 * 
	 * @return the url
	 */
	public URL getUrl() {
		return sourceUrl;
	}

	/**
	 * Sets the url.
	 * 
	 * @param url
	 *            the new url
	 */
	public void setUrl(final URL url) {
		this.sourceUrl = url;
	}

	/**
	 * Check url.
	 * 
	 * @return the url
	 */
	protected URL checkUrl() {
		return (URL) Utils.checkInitializedMember("Url", getUrl());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IStreamSource#getInputStream()
	 */
	@Override
	public InputStream getInputStream() throws IOException {
		// Each call opens a new stream, which the caller must close.
		return checkUrl().openStream();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IStreamSource#getName()
	 */
	@Override
	public String getName() {
		final URL url = getUrl();

		String name;

		// A source without a URL gets a null name rather than an exception.
		if (url == null) {
			name = null;
		} else {
			name = url.toExternalForm();
		}

		return name;
	}
}
