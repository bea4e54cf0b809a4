package com.briviza.ops.preview.reporting;

import com.briviza.ops.shared.reporting.AbstractTracer;
import com.briviza.ops.shared.reporting.ITrace;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Priority;

/**
 * Définit les paramètres d'accés à la trace pour le preview.
 */
public class PreviewTracer extends AbstractTracer
{
	/** Le nom du fichier de configuration de la trace en cours. */
	private static final String TRACER_PROPERTIES = "tracer.config";

	/** L'identifiant de la propriété donnant le nom de la classe de trace à utiliser. */
	private static final String TRACER_CLASS_NAME = "tracerClassName";

	/** L'identifiant de la propriété donnant le nom de la trace à utiliser dans le fichier de trace. */
	private static final String TRACER_NAME = "TracerName.AbstractPreview";

	/** Instance de la trace. */
	protected static ITrace tracer = null;

	static {
		// This uses the same reflective setup as PreviewLogger: the named class must be an ITrace
		// with a public String constructor. On any failure tracer stays null.
		try
		{
			Properties properties = new Properties();

			final InputStream in = PreviewTracer.class.getClassLoader().getResourceAsStream(TRACER_PROPERTIES);
			try
			{
				properties.load(in);
			} finally {
				// The stream is closed even when load fails. A missing resource leaves it null,
				// and that failure also ends in the outer catch.
				in.close();
			}

			final String tracerClassName = properties.getProperty(TRACER_CLASS_NAME);
			final String tracerName = properties.getProperty(TRACER_NAME);

			// Création d'une instance du tracer.
			final Class tracerClass = Class.forName(tracerClassName);
			final Class[] constructorSignature = { String.class };
			final Constructor tracerConstructor = tracerClass.getConstructor(constructorSignature);
			final Object[] argumentsListe = { tracerName };
			tracer = (ITrace) tracerConstructor.newInstance(argumentsListe);
		}
		catch (final Exception e)
		{
			final String message = "[{0}] The trace service is not available. Cause: {1}";
			final Object[] param = { PreviewTracer.class.getName(), e.getMessage() };
			System.err.println(MessageFormat.format(message, param));
		}
	}

	/**
	 * Indicates if at least one tracer is enabled.
	 *
	 * @param pLevel le niveau de trace testé
	 * @return <code>true</code> if at least one tracer is enabled, else return <code>false</code>.
	 */
	public static boolean isLoggable(final int pLevel)
	{
		if (null == tracer)
		{
			// Unlike PreviewLogger, having no tracer means nothing is loggable, so guarded trace
			// calls are skipped.
			return false;
		}
		return tracer.isLoggable(pLevel);
	}

	/**
	 * envoi d'un message de log
	 * 
	 * @param pMessage
	 *            le message de log
	 * @param pLevel
	 *            le niveau de log
	 */
	public static final void trace(final String pMessage, final int pLevel)
	{
		if (null != tracer)
		{
			// Codes 1 to 4 map to level1 to level4. Code 5 and every other value go to level5.
			switch (pLevel)
			{
				case ITrace.LEVEL1:
					tracer.level1(pMessage);
					break;
				case ITrace.LEVEL2:
					tracer.level2(pMessage);
					break;
				case ITrace.LEVEL3:
					tracer.level3(pMessage);
					break;
				case ITrace.LEVEL4:
					tracer.level4(pMessage);
					break;
				case ITrace.LEVEL5:
				default:
					tracer.level5(pMessage);
					break;
			}
		}
		else
		{
			// Priority.toPriority(int) expects log4j numeric values, so codes such as 2 print as
			// DEBUG.
			System.err.println(new StringBuffer().append("Trace message not logged: [").append(
					Priority.toPriority(pLevel).toString()).append("] ").append(pMessage));
		}
	}

	/**
	 * Add an appender (see package log4j config for more details)
	 * 
	 * @param pAppender
	 *            the appender to add
	 */
	public static void addAppender(final Appender pAppender)
	{
		if (null != tracer)
		{
			// INFO is forced before the appender is added. Without a tracer the call does nothing.
			tracer.setLevel(Level.INFO);
			tracer.addAppender(pAppender);
		}
	}

	/**
	 * proteged constructor to not instantiate an instance of the tracer
	 */
	protected PreviewTracer()
	{
		super();
	}
	
}
