package com.briviza.ops.preview.reporting;

import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.reporting.ILog;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * Définit les paramètres d'accés au logues pour le preview.
 */
public class PreviewLogger extends AbstractLogger
{
	/** Le nom du fichier de configuration du logger en cours. */
	private static final String LOGGER_PROPERTIES = "logger.config";

	/** L'identifiant de la propriété donnant le nom de la classe du logger à utiliser. */
	private static final String LOGGER_CLASS_NAME = "loggerClassName";

	/** L'identifiant de la propriété donnant le nom du logger à utiliser dans le fichier de log. */
	private static final String LOGGER_NAME = "LoggerName.Preview";

	/** Instance du logger. */
	protected static ILog logger;

	static {
		// This runs once, when the class initialises. The named class must be an ILog with a
		// public constructor taking the logger name. If the resource is missing or any step fails,
		// logger stays null and logging falls back to System.err.
		try
		{
			// Lecture du fichier de configuration.
			Properties properties = new Properties();
			final InputStream configStream = PreviewLogger.class.getClassLoader().getResourceAsStream(LOGGER_PROPERTIES);
			try
			{
				properties.load(configStream);
			}
			finally
			{
				if (null != configStream)
				{
					configStream.close();
				}
			}

			// Détermination des paramètres du logger
			final String loggerClassName = properties.getProperty(LOGGER_CLASS_NAME);
			final String loggerName = properties.getProperty(LOGGER_NAME);

			// Création d'une instance du logger.
			final Class loggerClass = Class.forName(loggerClassName);
			final Class[] constructorSignature = { String.class };
			final Constructor loggerConstructor = loggerClass.getConstructor(constructorSignature);
			final Object[] argumentsListe = { loggerName };
			logger = (ILog) loggerConstructor.newInstance(argumentsListe);
		}
		catch (final Exception e)
		{
			final String message = "[{0}] The log service is not available. Cause: {1}";
			final Object[] param = { PreviewLogger.class.getName(), e.getMessage() };
			System.err.println(MessageFormat.format(message, param));
		}
	}

	/**
	 * envoi d'un message de log
	 * 
	 * @param pMessage
	 *            le message de log
	 * @param pLevel
	 *            le niveau de log
	 */
	public static final void log(final String pMessage, final int pLevel)
	{
		if (null != logger)
		{
			// Codes 1 to 4 select bite, security, error and warn. Codes 5 and 6, and any other
			// value, log as info.
			switch (pLevel)
			{
			case BITE_LEVEL:
				logger.bite(pMessage);
				break;
			case SECURITY_LEVEL:
				logger.security(pMessage);
				break;
			case ERROR_LEVEL:
				logger.error(pMessage);
				break;
			case WARNING_LEVEL:
				logger.warn(pMessage);
				break;
			case NOTICE_LEVEL:
			case INFO_LEVEL:
				logger.info(pMessage);
				break;
			default:
				logger.info(pMessage);
				break;
			}
		}
		else
		{
			System.err.println(new StringBuffer().append("Log message not logged: [").append(levelName(pLevel)).append(
					"] ").append(pMessage));
		}
	}

	/**
	 * Indicates if at least one logger is enabled.
	 * 
	 * @param pLevel
	 *            le niveau du log
	 * 
	 * @return <code>true</code> if at least one logger is enabled, else return <code>false</code>.
	 */
	public static boolean isLoggable(final int pLevel)
	{
		if (null == logger)
		{
			// Without a logger, codes up to 4 still report as loggable, so callers reach log() and
			// the message lands on System.err.
			return (pLevel <= 4);
		}
		
		return logger.isLoggable(pLevel);
	}

	/**
	 * Add an appender (see package log4j config for more details)
	 * 
	 * @param appender
	 *            the appender to add
	 */
	public static void addAppender(final Appender appender)
	{
		if (null != logger)
		{
			// The level is forced to INFO before each appender is added. Without a logger the call
			// does nothing.
			logger.setLevel(Level.INFO);
			logger.addAppender(appender);
		}
	}

	/**
	 * proteged constructor to not instantiate an instance of Log
	 */
	protected PreviewLogger()
	{
		super();
	}
}
