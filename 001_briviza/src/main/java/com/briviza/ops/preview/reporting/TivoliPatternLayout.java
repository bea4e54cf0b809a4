/*
 * Formats log4j events as semicolon-separated lines carrying the date, host name, log file path,
 * project name, level, process name and message. The pattern is built from these values at
 * construction and rebuilt before each event. Each event's level is first translated through
 * TivoliLevel. Host name, file path and process name are computed once and then cached in fields.
 */
package com.briviza.ops.preview.reporting;

import com.briviza.ops.preview.PreviewConfigurationLoader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Pattern de Layout pour les logs Tivoli
 *
 */
public class TivoliPatternLayout extends PatternLayout
{
	/** Pattern de conversion */
	private String conversionPattern;
	
	/** Informations à inclure dans les logs */
	/** Nom de l'hôte courant */
	private String hostname;
	/** Nom du fichier de logs */
	private String logFilename;
	/** Nom du process */
	private String processName;
	
	/**
	 * Constructeur
	 */
	public TivoliPatternLayout()
	{
		super();
		
		refreshConversionPattern();
	}
	
	private final void refreshConversionPattern()
	{
		// Quoted braces survive MessageFormat as literal braces, so %d{MMM dd HH:mm:ss} reaches
		// log4j while {0} to {3} are filled with host, file, project and process.
		final String loggingSpecs = "%d'{'MMM dd HH:mm:ss'}';{0};{1};%p;{2};{3};%m%n";
		final Object[] arguments = {getHostname(), getLogFilename(), Project.getInstance().getName(), getProcessName()};
		conversionPattern = MessageFormat.format(loggingSpecs, arguments);
		setConversionPattern(conversionPattern);
	}
	
	/**
	 * @see org.apache.log4j.PatternLayout#format(org.apache.log4j.spi.LoggingEvent)
	 */
	@Override
	public String format(LoggingEvent event)
	{
		final Level tivoliLevel = TivoliLevel.toLevel(event.getLevel());
		final Level level = (null != tivoliLevel) ? tivoliLevel : event.getLevel();
		refreshConversionPattern();		
		
		// The copied event keeps the category, logger, message and translated level but passes no
		// throwable, so exception details are not formatted.
		return super.format(new LoggingEvent(event.fqnOfCategoryClass, Logger.getLogger(event.getLoggerName()), level, event.getRenderedMessage(), null));
	}
	
	/**
	 * @see org.apache.log4j.PatternLayout#getConversionPattern()
	 */
	@Override
	public String getConversionPattern() 
	{
		return conversionPattern;
	}

	/**
	 * @return nom de l'hote
	 */
	public String getHostname()
	{
		// Tries the canonical name, then the plain name, then the address, and falls back to
		// "Unknown Host" when all three fail.
		if (null == hostname)
		{
			try {
				hostname = InetAddress.getLocalHost().getCanonicalHostName();
			} catch (UnknownHostException e1) {
				try {
					hostname = InetAddress.getLocalHost().getHostName();
				} catch (UnknownHostException e2) {
					try {
						hostname = InetAddress.getLocalHost().getHostAddress();
					} catch (UnknownHostException e3) {
						hostname = "Unknown Host";
					}
				}
			}
		}
		
		return hostname;
	}
	
	/**
	 * @return nom du fichier de logs
	 */
	public String getLogFilename()
	{
		if (null == logFilename)
		{
			final String directory = PreviewConfigurationLoader.getInstance().getString("LOG_PATH");
			
			logFilename = directory;
			// Example: LOG_PATH "/var/log" becomes "/var/log/" followed by the configured file
			// name; a path already ending in "/" gets no second slash.
			if (!(directory.endsWith("/")))
			{
				logFilename += "/";
			}
			
			logFilename += PreviewConfigurationLoader.getInstance().getString(CLASSNAME + ".filename");
		}
		
		return logFilename;
	}
	
	/**
	 * @return nom du process
	 */
	public String getProcessName()
	{
		if (null == processName)
		{
			processName = PreviewConfigurationLoader.getInstance().getString(CLASSNAME + ".process");
		}
		
		return processName;
	}

	private final static String CLASSNAME = TivoliPatternLayout.class.getName();
}
