package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.FileUtils;
import com.briviza.ops.common.io.ResourceLoader;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.common.io.reporting.CommonIoLoggerTracer;
import com.briviza.ops.common.io.reporting.CommonIoResource;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * The Class ClasspathStreamSource.
 */
public class ClasspathStreamSource extends UrlStreamSource {

	/**
	 * Instantiates a new classpath stream source.
	 */
	public ClasspathStreamSource() {
		super();
	}

	/**
	 * Instantiates a new classpath stream source.
	 * 
	 * @param sourceLocation
	 *            the source location
	 */
	public ClasspathStreamSource(final String sourceLocation) {
		super();

		setLocation(sourceLocation);
	}

	/** The resource relative path. */
	private String location;

	/**
	 * Gets the location.
	 * 
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Sets the location.
	 * 
	 * @param sourceLocation
	 *            the new location
	 */
	public void setLocation(final String sourceLocation) {
		// Drops any resolved URL so the next getUrl resolves the new location; super.setUrl is
		// used because this class's setUrl ignores calls.
		super.setUrl(null);

		this.location = sourceLocation;
	}

	/**
	 * Check location.
	 * 
	 * @return the string
	 */
	protected String checkLocation() {
		return (String) Utils.checkInitializedMember("Location", getLocation());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.impl.UrlStreamSource#getUrl()
	 */
	@Override
	public URL getUrl() {
		return getUrl(true);
	}

	/**
	 * Gets the url without log.
	 * 
	 * @return the url
	 */
	public URL getSilentlyUrl() {
		// Only logging is suppressed; an unresolvable location still throws.
		return getUrl(false);
	}

	/**
	 * Gets the url with or without log.
	 * 
	 * @param logEnable
	 *            the log enable
	 * @return the url
	 */
	private URL getUrl(final boolean logEnable) {
		URL url = super.getUrl();

		// Resolution order: existing file path, then an absolute URL that can be opened, then a
		// classpath resource. The first hit is stored in the parent and reused.
		if (url == null) {
			final String theLocation = checkLocation();

			final File file = new File(theLocation);

			if (file.exists()) {
				try {
					url = FileUtils.getURL(theLocation);
				} catch (final MalformedURLException e) {
					final Object[] args = { theLocation };

					if (logEnable) {
						CommonIoLoggerTracer.getInstance().bite("CZ2027", null, args, ILogger.INTERNAL_CONTEXT, e);
					}

					final String message = CommonIoResource.getInstance().getMessage("CZ2027", args) + e.getMessage();
					throw new RuntimeException(message, e);
				}
			} else {
				try {
					url = new URL(theLocation);

					// The stream is opened only to prove the URL is reachable; any failure falls
					// through to the classpath lookup.
					InputStream is = null;
					try {
						is = url.openStream();
					} finally {
						IOUtils.closeQuietly(is);
					}

				} catch (final Exception e) {
					if (logEnable) {
						CommonIoLoggerTracer.getInstance().trace("URL {0} is not absolute.", new Object[] { theLocation });
					}

					url = null;
				}

				if (url == null) {
					url = ResourceLoader.getResource(theLocation);
				}
			}

			// No strategy resolved the location, so this throws instead of returning null.
			if (url == null) {
				final Object[] args = { theLocation };

				if (logEnable) {
					CommonIoLoggerTracer.getInstance().bite("CZ2022", null, args, ILogger.INTERNAL_CONTEXT, null);
				}

				final String message = CommonIoResource.getInstance().getMessage("CZ2022", args);
				throw new RuntimeException(message);
			}

			super.setUrl(url);
		}

		return url;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.impl.UrlStreamSource#setUrl(java.net.URL)
	 */
	@Override
	public void setUrl(final URL url) {
		// do nothing
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.impl.UrlStreamSource#getName()
	 */
	@Override
	public String getName() {
		String name;

		try {
			// The parent's getName calls the overridden getUrl, which resolves the location and
			// may throw; the raw location is the fallback name.
			name = super.getName();
		} catch (final Exception e) {
			name = getLocation();
		}

		return name;
	}
}
