package com.briviza.ops.formatter.ts;

import com.briviza.ops.shared.reporting.AbstractTracer;
import com.briviza.ops.shared.reporting.ITrace;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * Tracer class, serve for all the exchange.
 * <P>
 * The method trace(String s, int level) must be used instead
 * of using System.out.println. See the constants in ITrace interface.
 */
public class FormatterTracer extends AbstractTracer {

    // tracer properties file
    private static final String TRACER_PROPERTIES = "tracer.config";

    // class name of the tracer property
    private static final String TRACER_CLASS_NAME = "tracerClassName";

    // tracer name
    private static final String TRACER_NAME = "TracerName.Formatter";

    // tracer used
    protected static ITrace tracer = null;

    /**
     * Tracer properties initialization.
     */
    static {


        try {
            // Nothing is loaded unless isActivated is already set when this class initializes.
            // Otherwise tracer stays null and isLoggable always returns false.
            if (isActivated) {
                Properties properties = new Properties();
                InputStream in = FormatterTracer.class.getClassLoader().getResourceAsStream(TRACER_PROPERTIES);
                try {
                    // If tracer.config is missing, the stream is null. The failure is caught below
                    // and tracer stays null.
                    properties.load(in);
                } finally {
                    in.close();
                }
                String tracerClassName = properties.getProperty(TRACER_CLASS_NAME);
                String tracerName = properties.getProperty(TRACER_NAME);

                Class tracerClass = Class.forName(tracerClassName);
                Class[] constructorSignature = {String.class};
                Constructor tracerConstructor = tracerClass.getConstructor(constructorSignature);
                Object[] arguments = {tracerName};
                tracer = (ITrace) tracerConstructor.newInstance(arguments);
            }
        } catch (Exception ex) {
            String pattern = "[{0}] The trace service is not available. Cause: {1}";
            Object[] arguments = {FormatterTracer.class.getName(), ex.getMessage()};
            String message = MessageFormat.format(pattern, arguments);
            System.err.println(message);
        }
    }

    /**
     * Returns true iif the tracer will result in a trace for the required level.
     *
     * @param traceLevel The trace level to test.
     */
    public static boolean isLoggable(int traceLevel) {
        // Unlike FormatterLogger, a missing tracer makes every level non-loggable.
        if (tracer == null) {
            return false;
        }
        return tracer.isLoggable(traceLevel);
    }

    /**
     * Traces a message.
     *
     * @param message The message to trace.
     * @param level   The level of the message to trace. If it is not a known
     *                level, the level 5 is applied.
     */
    public static final void trace(String message, int level) {
        // When tracing is not activated, messages are dropped entirely, with no stderr output.
        if (isActivated) {
            if (tracer != null) {
                // trace according to the level
                switch (level) {
                    case ITrace.LEVEL1:
                        tracer.level1(message);
                        break;
                    case ITrace.LEVEL2:
                        tracer.level2(message);
                        break;
                    case ITrace.LEVEL3:
                        tracer.level3(message);
                        break;
                    case ITrace.LEVEL4:
                        tracer.level4(message);
                        break;
                    case ITrace.LEVEL5:
                        tracer.level5(message);
                        break;

                    // Any unknown level is traced as level 5.
                    default:
                        tracer.level5(message);
                        break;
                }
            } else {
                // The level is activated but no tracer exists, so the message goes to stderr with
                // its numeric level.
                StringBuffer buffer = new StringBuffer();
                buffer.append("Trace message not logged: [");
                buffer.append("level = " + level);
                buffer.append("] ");
                buffer.append(message);
                System.err.println(buffer.toString());
            }
        }
    }

    /**
     * Adds an appender to the tracer.
     *
     * @param appender The appender to add to the tracer.
     */
    public static void addAppender(Appender appender) {
        if (tracer != null) {
            // Adding an appender also resets the level to INFO. It does nothing when no tracer was
            // created.
            tracer.setLevel(Level.INFO);
            tracer.addAppender(appender);
        }
    }


    /**
     * Protected constructor.
     */
    protected FormatterTracer() {
        super();
    }

}
