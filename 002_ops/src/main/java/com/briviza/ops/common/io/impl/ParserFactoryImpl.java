package com.briviza.ops.common.io.impl;

import com.briviza.ops.common.io.ClassLoaderSingleton;
import com.briviza.ops.common.io.IParserFactory;
import com.briviza.ops.common.io.Utils;
import com.briviza.ops.common.io.reporting.CommonIoLoggerTracer;
import com.briviza.ops.common.io.reporting.CommonIoResource;

import java.util.HashMap;
import java.util.Map;
import com.briviza.ops.shared.reporting.ILogger;

/**
 * The Class ParserFactoryImpl.
 */
public class ParserFactoryImpl implements IParserFactory {

	/** The parser class names. */
	private final Map<String, String> parserClassNames = new HashMap<String, String>();

	/**
	 * Instantiates a new parser factory impl.
	 */
	public ParserFactoryImpl() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.ops.common.io.IParserFactory#getParser(java.lang.String)
	 */
	@Override
	public Object getParser(final String version) {
		Object parser;

		// A null version yields null without any lookup; every other miss throws.
		if (version == null) {
			parser = null;
		} else {
			final Class parserClass = getParserClass(version);

			try {
				// A new instance is created on each call, so the class needs an accessible
				// no-argument constructor.
				parser = parserClass.newInstance();
			} catch (final Exception e) {
				final Object[] args = { parserClass.getName() };
				CommonIoLoggerTracer.getInstance().bite("CZ2021", null, args, ILogger.INTERNAL_CONTEXT, e);
				final String message = CommonIoResource.getInstance().getMessage("CZ2021", args) + e.getMessage();
				throw new RuntimeException(message, e);
			}
		}

		return parser;
	}

	/**
	 * Gets the parser class names, as a map with version associated to the name of the parser class.
	 * 
	 * @return the parser class names
	 */
	public Map<String, String> getParserClassNames() {
		// Returns the live map, so changes made by callers affect later lookups.
		return parserClassNames;
	}

	/**
	 * Put a parser for a version.
	 * 
	 * @param version
	 *            the version
	 * @param className
	 *            the parser class name
	 */
	public void putParser(final String version, final String className) {
		// A later put for the same version replaces the earlier class name.
		parserClassNames.put(version, className);
	}

	/**
	 * Gets the parser class.
	 * 
	 * @param version
	 *            the version
	 * @return the parser class
	 */
	private Class getParserClass(final String version) {
		assert version != null;

		final String parserClassName = getParserClassName(version);
		final ClassLoader classLoader = ClassLoaderSingleton.getInstance().getClassLoader();

		Class parserClass;

		if (parserClassName != null) {
			try {
				CommonIoLoggerTracer.getInstance().trace("Use parser class: {0}", new Object[] { parserClassName });
				// Loads and initializes the class through the shared class loader, so its static
				// initializers run here on first use.
				parserClass = Class.forName(parserClassName, true, classLoader);
			} catch (final Exception e) {
				final Object[] args = { parserClassName };

				CommonIoLoggerTracer.getInstance().bite("CZ2019", null, args, ILogger.INTERNAL_CONTEXT, e);
				final String message = CommonIoResource.getInstance().getMessage("CZ2019", args) + e.getMessage();
				throw new RuntimeException(message, e);
			}
		} else {
			// A version with no registered class name is an error (CZ2020) rather than a null
			// parser.
			final Object[] args = { version };
			CommonIoLoggerTracer.getInstance().bite("CZ2020", null, args, ILogger.INTERNAL_CONTEXT, null);
			final String message = CommonIoResource.getInstance().getMessage("CZ2020", args);
			throw new RuntimeException(message);
		}

		return parserClass;
	}

	/**
	 * Gets the parser class name for a version.
	 * 
	 * @param version
	 *            the version
	 * @return the parser class name
	 */
	private String getParserClassName(final String version) {
		assert version != null;

		return (String) checkParserClassNames().get(version);
	}

	/**
	 * Check parser class names.
	 * 
	 * @return the map
	 */
	protected Map checkParserClassNames() {
		return (Map) Utils.checkInitializedMember("Parser class names", getParserClassNames());
	}
}
