/*
 * Wraps a tracing implementation chosen at run time, as BasicLogger does for logging. When the
 * inherited isActivated flag is set, the constructor reads tracer.config and instantiates the
 * class named by tracerClassName with the value stored under the caller's name key. The trace
 * overloads differ in whether they start from a resource code or from literal text, whether they
 * fill MessageFormat arguments, and whether they add method context. All of them end in
 * trace(String, int), which maps the level to level1..level5 on the implementation.
 */
package com.briviza.ops.shared.reporting;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Properties;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;

/**
 * <p>
 * This class uses the library Log4j.
 * </p>
 */
public class BasicTracer extends AbstractTracer {

    private final IResource resource;

    /**
     * the location of file that contains all parameters to load for logger and tracer access
     */
    private static final String TRACER_PROPERTIES = "tracer.config";

    /**
     * the keyword to find the name of TracerImpl class
     */
    private static final String TRACER_CLASS_NAME = "tracerClassName";

    /**
     * the tracer implementation
     */
    protected ITrace tracer;

    public BasicTracer(String name, IResource messageResource) {
        resource = messageResource;

        try {
            // When tracing is off no file is read and tracer stays null, so isLoggable returns
            // false and trace(String, int) drops every message without output.
            if (isActivated) {

                // Read again on every construction; unlike BasicLogger, this class does not cache
                // the properties.
                Properties properties = new Properties();

                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

                // create InputStream
                InputStream in = classLoader.getResourceAsStream(TRACER_PROPERTIES);
                try {
                    // A missing tracer.config leaves in null and makes load throw; the catch below
                    // reports it, and the null check keeps close from throwing a second exception.
                    properties.load(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }

                String tracerClassName = properties.getProperty(TRACER_CLASS_NAME);
                String tracerName = properties.getProperty(name);

                Class tracerClass = Class.forName(tracerClassName);
                Class[] constructorSignature = new Class[] { String.class };
                Constructor tracerConstructor = tracerClass.getConstructor(constructorSignature);
                Object[] arguments = new Object[] { tracerName };
                tracer = (ITrace) tracerConstructor.newInstance(arguments);

            }
        } catch (Exception e) {
            // Any failure leaves tracer null; trace(String, int) then prints to stderr for as long
            // as tracing is activated.
            e.printStackTrace();
            // need service to log trace messages
            String pattern = "[{0}] The trace service is not available. Cause: {1}";
            Object[] arguments = { name, e.getMessage() };
            String message = MessageFormat.format(pattern, arguments);
            System.err.println(message);
        }
    }

    public boolean isLoggable(int level) {
        // False whenever construction failed or tracing is deactivated; otherwise the
        // implementation decides per level.
        return (tracer != null) && isActivated && tracer.isLoggable(level);
    }

    /**
     * @param message
     *            the message to log
     * @param level
     *            the level to use to log
     * @see AbstractTracer
     */
    public final void trace(String message, int level) {

        // This overload checks only activation, not isLoggable; the other overloads check
        // isLoggable first, so no message is built for a disabled level.
        if (isActivated) {

            if (tracer == null) {

                StringBuffer buffer = new StringBuffer();
                buffer.append("Trace message not logged: [");
                buffer.append("level " + level);
                buffer.append("] ");
                buffer.append(message);
                System.err.println(buffer.toString());

            } else {

                switch (level) {

                case ITrace.LEVEL1:
                    tracer.level1(message);
                    break;

                case ITrace.LEVEL2: {
                    tracer.level2(message);
                    break;
                }
                case ITrace.LEVEL3: {
                    tracer.level3(message);
                    break;
                }
                case ITrace.LEVEL4: {
                    tracer.level4(message);
                    break;
                }

                case ITrace.LEVEL5: {
                    tracer.level5(message);
                    break;
                }

                // Levels outside LEVEL1..LEVEL5 are traced at LEVEL5.
                default: {
                    tracer.level5(message);
                }
                }

            }
        }

    }

    /**
     * add an appender and force level to INFO in order to match the import file logger.config
     * 
     * @param system.out.print appender
     */
    public void addAppender(Appender appender) {
        // Does nothing when construction failed; otherwise the level is set to INFO before the
        // appender is attached.
        if (tracer != null) {
            tracer.setLevel(Level.INFO);
            tracer.addAppender(appender);
        }
    }

    /**
     * The message is looked up only after isLoggable passes, so a disabled level costs no resource
     * lookup and no formatting.
     */
    public final void trace(int level, String code, String className, String methodName, String methodArguments) {
        if (isLoggable(level)) {
            String message = resource.getMessage(code);
            trace(message, className, methodName, methodArguments, level);
        }
    }

    /**
     * Same as above without method arguments, giving "Class.method(): text".
     */
    public final void trace(int level, String code, String className, String methodName) {
        if (isLoggable(level)) {
            String message = resource.getMessage(code);
            trace(message, className, methodName, level);
        }
    }

    public final void trace(int level, String code, Object[] arguments, String className, String methodName,
            String methodArguments) {
        if (isLoggable(level)) {
            String message = MessageFormat.format(resource.getMessage(code), arguments);
            trace(message, className, methodName, methodArguments, level);
        }
    }

    public final void trace(int level, String code, Object[] arguments, String className, String methodName) {
        if (isLoggable(level)) {
            String message = MessageFormat.format(resource.getMessage(code), arguments);
            trace(message, className, methodName, level);
        }
    }

    /**
     * Literal-text overloads take the level second and code-based ones take it first, which is how
     * trace(String, int, String, String) is told apart from trace(int, String, String, String).
     */
    public final void trace(String message, int level, String className, String methodName, String methodArguments) {
        if (isLoggable(level)) {
            trace(message, className, methodName, methodArguments, level);
        }
    }

    public final void trace(String message, Object[] messageArguments, int level, String className, String methodName,
            String methodArguments) {
        if (isLoggable(level)) {
            // "Loaded {0} rows" with [12] becomes "Loaded 12 rows" before the method context is
            // added.
            trace(MessageFormat.format(message, messageArguments), className, methodName, methodArguments, level);
        }
    }

    public final void trace(String message, Object[] messageArguments, int level, String className, String methodName) {
        if (isLoggable(level)) {
            trace(MessageFormat.format(message, messageArguments), className, methodName, level);
        }
    }

    public final void trace(String message, int level, String className, String methodName) {
        if (isLoggable(level)) {
            trace(message, className, methodName, level);
        }
    }

    /**
     * Produces "className.methodName(methodArguments): message", for example "Parser.read(file=a):
     * done", and a null part appears as "null". Only the activation check in trace(String, int)
     * applies from here on.
     */
    public final void trace(String message, String className, String methodName, String methodArguments, int level) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(className);
        buffer.append('.');
        buffer.append(methodName);
        buffer.append('(');
        buffer.append(methodArguments);
        buffer.append("): ");
        buffer.append(message);

        trace(buffer.toString(), level);
    }

    public final void trace(String message, String className, String methodName, int level) {
        // Empty arguments give "Parser.read(): done".
        trace(message, className, methodName, "", level);
    }
}
