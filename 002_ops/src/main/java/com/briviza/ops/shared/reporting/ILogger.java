/*
 * Declares reporting calls that take a message key, extra trace text, format parameters, a context
 * type and a throwable, plus level queries. LibraryLoggerTracer implements it by prefixing each
 * message key with its library code and a message type digit; debug and trace messages pass
 * through unprefixed.
 */
package com.briviza.ops.shared.reporting;

public interface ILogger {

    /**
     * Values for the contextType argument of the five reporting methods that take one.
     */
    public final static int INTERNAL_CONTEXT = 1;
    public final static int EXTERNAL_CONTEXT = 2;

    void bite(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,
            Throwable throwable);

    void fatal(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,
            Throwable throwable);

    void security(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,
            Throwable throwable);

    void error(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,
            Throwable throwable);

    void warning(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,
            Throwable throwable);

    void info(String logMessageKey, Object[] parameters);

    void debug(String message, Object[] parameters);

    void trace(String message, Object[] parameters);

    boolean isBiteEnabled();

    boolean isFatalEnabled();

    boolean isErrorEnabled();

    boolean isWarningEnabled();

    boolean isInfoEnabled();

    boolean isDebugEnabled();

    boolean isTraceEnabled();
}
