package com.briviza.ops.qp.service.prepare;

import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.error.IErrorHandler;

/**
 * Factory of IPrepare implementations.
 * 
 */
public class PrepareFactory {

	public static final String CLASSNAME = PrepareFactory.class.getName();

	/**
	 * 5.1 format version.
	 */
	public static final String VERSION_5_1 = "5.1";

	/**
	 * 5.0 format version.
	 */
	public static final String VERSION_5_0 = "5.0";

	/**
	 * 4.2 format version.
	 */
	public static final String VERSION_4_2 = "4.2";
	
	/**
	 * 4.1 format version.
	 */
	public static final String VERSION_4_1 = "4.1";

	/**
	 * 3.2 format version.
	 */
	public static final String VERSION_3_2 = "3.2";
	
	/**
	 * 0.3 format version.
	 */
	public static final String VERSION_0_3 = "0.3";

	/**
	 * Input format for ATA DU.
	 */
	public static final String ATA_INPUT_FORMAT = "ATA";
	
	/**
	 * Input format for EXCHANGE DU.
	 */
	public static final String EXCHANGE_INPUT_FORMAT = "EXCHANGE";

	/**
	 * Input format for Legacy DU.
	 */
	public static final String LEGACY_INPUT_FORMAT = "LEGACY";


	/**
	 * Factory for IPrepare instances.
	 * 
	 * @param inputFormatType
	 * @param inputFormatVersion
	 * @return IPrepare
	 */
	public IPrepare newPrepare(String inputFormatType, String inputFormatVersion) throws PrepareException {

		// implementation class from PrepareConfiguration
		try {
			
			// The key is this class's fully qualified name, so the configuration must hold an
			// entry under that name giving the IPrepare class.
			String prepareClassName = PrepareConfigurationLoader.getInstance().getString(CLASSNAME);
			if(prepareClassName == null) {
				ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
				throw new PrepareException("Unable to find Prepare class");
			} 
						
			// The class must be on the classpath, have an accessible no-argument constructor and
			// implement IPrepare. Otherwise the catch below reports it.
			Class prepareInstanceClass = Class.forName(prepareClassName);

			return (IPrepare) prepareInstanceClass.newInstance();

		} catch (PrepareException e) {
			throw e;
		} catch (Exception e) {
			// A failure to load, create or cast the class is reported as error 2 and rethrown
			// wrapped with its cause.
			ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
			throw new PrepareException("Unable to find Prepare class", e);
		}
	}
}
