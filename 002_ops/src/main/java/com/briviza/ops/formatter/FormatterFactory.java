package com.briviza.ops.formatter;

import com.briviza.ops.formatter.ts.FormatterLogger;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;
import com.briviza.ops.shared.reporting.ITrace;

/**
 * <strong>Classe</strong> <code>FormatterFactory</code>.
 *
 * <p>Chaque méthode de création d'un <code>IFormatter</code> retourne un <code>IFormatter</code>
 * en fonction de ses arguments et de la configuration de publication.</p>
 */
public class FormatterFactory  {

	/** Fully qualified name de la classe. */
	public static final String CLASSNAME = FormatterFactory.class.getName();

	/** Version 8.0. */
	public static final String VERSION_8_0 = "8.0";

	/** Version 9.0. */
	public static final String VERSION_9_0 = "9.0";

	/** Version 10.0. */
	public static final String VERSION_10_0 = "10.0";

	/** Valeur <code>EXCHANGE</code> du nom du format source. */
	public static final String EXCHANGE_INPUT_FORMAT = "EXCHANGE";

	/** Valeur <code>FOCT</code> du nom du format pour le libraryBrowser. */
	public static final String OPS_LIBRARY_BROWSER_OUTPUT_FORMAT = "FOCT";

	/** Valeur <code>FOCT</code> du nom du format pour le FAP. */
	public static final String FAP_OUTPUT_FORMAT = "FOCT";

	/**
	 * Retourne un <code>IFormatter</code> correspondant au format source et au format cible passés en arguments.
	 * Le formateur retourné est celui spécifié dans le fichier de propriétés de configuration pour les arguments passées.
	 *
	 * <p>Le nom de la propriété est <code>com.briviza.ops.formatter.FormatterFactory.[inputFormat].[inputFormatVersion].[outputFormat]</code></p>
	 *
	 * <p>Le formateur créé ne s'occupe pas de traiter le transfert des companions/images. Pour pouvoir le faire, il faut utiliser
	 * la méthode {@link #newFormatter(String, String, String, String)}.</p>
	 *
	 * @param inputFormat le format d'entrée
	 * @param inputFormatVersion la version de la DTD pour le format d'entrée
	 * @param outputFormat le format de sortie, pour le FAP, on a <code>FAP_OUTPUT_FORMAT</code> et pour le LibraryBrowser on a <code>OPS_LIBRARY_BROWSER_OUTPUT_FORMAT</code> 
	 * @return l'IFormatter correspondant aux arguments passés
	 * @throws FormatterException si l'un des paramètres est null ou si la propriété de configuration n'est pas trouvée ou si le formatter n'a pas pu être créé
	 */
	public IFormatter newFormatter(final String inputFormat, final String inputFormatVersion, final String outputFormat) throws FormatterException {
		// All three keys are required, because each is one segment of the configuration property
		// name. The error is reported to the error handler before the exception is thrown.
		if (inputFormat == null || inputFormatVersion == null || outputFormat == null) {
			final String message = "Null argument";
			if (FormatterLogger.isLoggable(ITrace.ERROR)) {
				FormatterLogger.log(message, ITrace.ERROR);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new FormatterException(message);
		}
		String formatterClassName = null;
		// Recherche du fully qualified name du formateur qui correspond aux paramètres généraux
		try {
			// The property key is the class name plus the three arguments, joined by dots. For
			// example, EXCHANGE, 9.0, FOCT gives
			// com.briviza.ops.formatter.FormatterFactory.EXCHANGE.9.0.FOCT.
			formatterClassName = FormatterConfigurationLoader.getInstance().getString(CLASSNAME + '.' + inputFormat + '.' + inputFormatVersion + '.' + outputFormat);
			// The exception thrown here is caught by the handler below, which rethrows it wrapped,
			// with the full property key in the message.
			if (formatterClassName == null) {
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new FormatterException("Unable to find formatter class");
			}
		} catch (Exception e) {
			// The message repeats the full key, so a missing entry in the configuration file can
			// be found from the log alone.
			final String message = "Unable to find formatter class : " + CLASSNAME + '.' + inputFormat + '.' + inputFormatVersion + '.' + outputFormat;
			if (FormatterLogger.isLoggable(ITrace.ERROR)) {
				FormatterLogger.log(message, ITrace.ERROR);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new FormatterException(message, e);
		}

		// Construction du formateur
		try {
			// The configured class must have a public no-argument constructor and implement
			// IFormatter. A failed cast is caught below like any other creation error.
			Class formatterClass = Class.forName(formatterClassName);
			// Each call builds a new formatter; no instance is cached or shared between callers.
			return (IFormatter)formatterClass.newInstance();
		} catch (Exception e) {
			final String message = "Unable to create instance of formatter class : " + formatterClassName;
			if (FormatterLogger.isLoggable(ITrace.ERROR)) {
				FormatterLogger.log(message, ITrace.ERROR);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new FormatterException(message, e);
		}
	}

	/**
	 * Retourne un <code>IFormatter</code> correspondant au format source et au format cible passés en arguments.
	 * Le formateur retourné est celui spécifié dans le fichier de propriétés de configuration pour les arguments passées.
	 *
	 * <p>Le nom de la propriété est <code>com.briviza.ops.formatter.FormatterFactory.[inputFormat].[inputFormatVersion].[outputFormat]</code></p>
	 *
	 * <p>Le formateur créé s'occupe aussi du traitement des companions/images.</p>
	 *
	 *
	 * @param inputFormat le format d'entrée
	 * @param inputFormatVersion la version de la DTD pour le format d'entrée
	 * @param outputFormat le format de sortie, pour le FAP, on a <code>FAP_OUTPUT_FORMAT</code> et pour le LibraryBrowser on a <code>OPS_LIBRARY_BROWSER_OUTPUT_FORMAT</code>
	 * @param CGM2SVGConverterPath le chemin vers le convertisseur CGM -> SVG, peut être null
	 * @return l'IFormatter qui s'occupe des companions
	 * @throws FormatterException si l'un des paramètres est null ou si la propriété de configuration n'est pas trouvée ou si le formatter n'a pas pu être créé
	 */
	public IFormatter newFormatter(final String inputFormat, final String inputFormatVersion, final String outputFormat, final String CGM2SVGConverterPath) throws FormatterException {
		// Only the three format keys are checked; CGM2SVGConverterPath may be null and is passed
		// on as is.
		if (inputFormat == null || inputFormatVersion == null || outputFormat == null) {
			final String message = "Null argument";
			if (FormatterLogger.isLoggable(ITrace.ERROR)) {
				FormatterLogger.log(message, ITrace.ERROR);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new FormatterException(message);
		}
		// Recherche du fully qualified name du formateur qui correspond aux paramètres généraux
		String formatterClassName = null;
		IFormatter formatter;
		try {
			formatterClassName = FormatterConfigurationLoader.getInstance().getString(CLASSNAME + '.' + inputFormat + '.' + inputFormatVersion + '.' + outputFormat);
			if (formatterClassName == null) {
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new FormatterException("Unable to find formatter class");
			}
			// Lookup and instantiation share one catch, so a failure in either one is reported as
			// "Unable to find formatter class". The class name is appended, and it is null if the
			// lookup failed.
			Class formatterClass = Class.forName(formatterClassName);
			formatter = (IFormatter)formatterClass.newInstance();
		} catch (Exception e) {
			final String message = "Unable to find formatter class : " + CLASSNAME + '.' + inputFormat + '.' + inputFormatVersion + '.' + outputFormat + " class: " + formatterClassName;
			if (FormatterLogger.isLoggable(ITrace.ERROR)) {
				FormatterLogger.log(message, ITrace.ERROR);
			}
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new FormatterException(message, e);
		}

		// This call is outside the try, so a FormatterException from it reaches the caller
		// unwrapped and without a processError call.
		formatter.setCGMConverterPath(CGM2SVGConverterPath);
		return formatter;
	}

}
