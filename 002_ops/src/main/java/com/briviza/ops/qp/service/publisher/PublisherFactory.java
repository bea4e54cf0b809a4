package com.briviza.ops.qp.service.publisher;

import com.briviza.ops.qp.io.context.PublishContext;
import com.briviza.ops.qp.service.publisher.ts.PublisherLogger;
import com.briviza.ops.shared.error.ErrorManager;
import com.briviza.ops.shared.reporting.AbstractLogger;
import com.briviza.ops.shared.error.IErrorHandler;

/**
 * Resolves a publisher class from publisher.config. The key is this class name followed by the
 * input format, version and output format, joined by dots. For example,
 * "com.briviza.ops.qp.service.publisher.PublisherFactory.ATA.4.2.FOCT" maps ATA 4.2 input to FOCT
 * output.
 */
public class PublisherFactory
    {
        /** classic classname. */
        public static final String CLASSNAME = PublisherFactory.class.getName();

        /** version 5.0 of the data. */
        public static final String VERSION_5_0 = "5.0";
        
        /** version 4.2 of the data. */
        public static final String VERSION_4_2 = "4.2";

       /** version 4.1 of the data. */
        public static final String VERSION_4_1 = "4.1";
        
        /** version 3.2 of the data. */
        public static final String VERSION_3_2 = "3.2";

        /** version 0.3 of the data. */
        public static final String VERSION_0_3 = "0.3";

        /** ATA format input data. */
        public static final String ATA_INPUT_FORMAT = "ATA";

        /** EXCHANGE format input data. */
        public static final String EXCHANGE_INPUT_FORMAT = "EXCHANGE";
        
        /** LEGACY format input data. */
        public static final String LEGACY_INPUT_FORMAT = "LEGACY";


        /** Ops library browser output format for a specified product (technical data). */
        public static final String OPS_LIBRARY_BROWSER_OUTPUT_FORMAT = "FOCT";


        /** PDF format output data. */
        public static final String PDF_OUTPUT_FORMAT = "PDF";


        /**
         * Returns a publisher instance.
         *
         * @param inputFormat - input format
         * @param inputFormatVersion - input format version
         * @param outputFormat - output format
         * @param CGMConverterPath - the CGM Converter Path (from Exchange context)
         * @return a publisher instance
         * @throws PublisherException - exception
         * @throws NullPointerException - when an argument is null
         */
        public IPublisher newPublisher(final String inputFormat, final String inputFormatVersion, final String outputFormat, final String CGMConverterPath) throws PublisherException
        {

                String className = null;
                Class cls = null;
                IPublisher publisher = null;

                // CGMConverterPath is not checked here and is passed on as given. A missing format
                // argument is logged at level 3, reported as error 2, then thrown as
                // NullPointerException rather than PublisherException.
                if (inputFormat == null || inputFormatVersion == null || outputFormat == null)
                {

                        String message = "Null argument";
                        if  (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
                        {
                            PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
                        }


                        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                        NullPointerException exception = null;
                        exception = new NullPointerException(message);
                        throw exception;
                }


                // The publisher class is looked up in the configuration and instantiated by reflection.
                final String message = "Unable to find formatter class";
                try
                {

                        // The key must match the configuration exactly, including the version
                        // text, e.g. "4.2" rather than "4.20".
                        className = PublisherConfigurationLoader.getInstance().getString((CLASSNAME + '.' + inputFormat + '.' + inputFormatVersion + '.' + outputFormat));

                        if (className == null)
                        {

                                if  (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
                                {
                                    PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
                                }


                                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                                throw new PublisherException(message);

                        }

                        cls = Class.forName(className);
                        // The class needs a public no-argument constructor. A class that does not
                        // implement IPublisher fails this cast, and the ClassCastException is
                        // wrapped by the catch below.
                        publisher = (IPublisher) cls.newInstance();

                }
                catch (final PublisherException e)
                {
                        throw e;
                }
                catch (final Exception e)
                {

                        if  (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
                        {
                            PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
                        }


                        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                        throw new PublisherException(message, e);
                }

                // Called outside the try, so a PublisherException from the publisher reaches the
                // caller unwrapped and without the factory's logging.
                publisher.setCGMConverterPath(CGMConverterPath);
                return publisher;

        }

        /**
         * Returns a publisher instance.
         *
         * @param inputFormat - input format
         * @param inputFormatVersion - input format version
         * @param outputFormat - output format
         * @param context - publish context
         * @return a publisher instance
         * @throws PublisherException - exception
         * @throws NullPointerException - when an argument is null
         */
        public IPublisher newPublisher(final String inputFormat, final String inputFormatVersion, final String outputFormat, final PublishContext context) throws PublisherException
        {

                String className = null;
                Class cls = null;
                IPublisher publisher = null;

                if (inputFormat == null || inputFormatVersion == null || outputFormat == null)
                {

                        final String message = "Null argument";
                        if  (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
                        {
                            PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
                        }


                        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                        NullPointerException exception = null;
                        exception = new NullPointerException(message);
                        throw exception;
                }

                String message = "Unable to find publisher class";
                try
                {

                        // Same key as the other overload, so both resolve to the same class. This
                        // overload sets the context instead of the CGM converter path.
                        className = PublisherConfigurationLoader.getInstance().getString((CLASSNAME + '.' + inputFormat + '.' + inputFormatVersion + '.' + outputFormat));

                        if (className == null)
                        {

                                if  (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
                                {
                                    PublisherLogger.log(message, AbstractLogger.ERROR_LEVEL);
                                }


                                ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                                throw new PublisherException(message);

                        }

                        cls = Class.forName(className);
                        publisher = (IPublisher) cls.newInstance();
                        // Inside the try, so a failure while setting the context is logged and
                        // wrapped like a lookup failure.
                        publisher.setContext(context);
                }
                catch (final PublisherException e)
                {
                        throw e;
                }
                catch (final Exception e)
                {

                        // The message names the class.
                        message = message + " : " + className;
                        if  (PublisherLogger.isLoggable(AbstractLogger.ERROR_LEVEL))
                        {
                            PublisherLogger.log(message + ": " + e.getMessage(), AbstractLogger.ERROR_LEVEL);
                        }


                        ErrorManager.getInstance().getErrorHandler().processError(IErrorHandler.ERROR);
                        throw new PublisherException(message, e);
                }

                return publisher;

        }

}
