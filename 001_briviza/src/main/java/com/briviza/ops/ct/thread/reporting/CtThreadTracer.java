package com.briviza.ops.ct.thread.reporting;

import com.briviza.ops.common.io.reporting.BasicTracer;
import com.briviza.ops.shared.reporting.AbstractTracer;

import org.apache.log4j.Appender;

/**
 * Static facade over one BasicTracer; every overload forwards to the BasicTracer method with the
 * same parameter order. Overloads differ only by argument order, and that order decides whether a
 * string is message text or a resource key.
 */
public class CtThreadTracer extends AbstractTracer {

    /**
     * Tracer name
     */
    private static final String TRACER_NAME = "TracerName.CtAppliSession";

    /**
     * Basic tracer
     * <p>
     * We use a tracer name and a resource to initialize the basic tracer
     */
    private static final BasicTracer BASIC_TRACER = new BasicTracer(CtThreadTracer.TRACER_NAME, CtThreadResource
            .getInstance());

    public CtThreadTracer() {

    }

    /**
     * Test if the Tracer is traceable for the wanted level
     * 
     * @param level
     *            the level (debug, info, trace ...)
     * @return <code>true</code> if the tracer is traceable for the wanted level, <code>false</code> otherwise.
     */
    public static boolean isLoggable(int level) {
        // Reports the tracer's level, which is held apart from CtThreadLogger's.
        return BASIC_TRACER.isLoggable(level);
    }

    /**
     * Add an appender to the tracing system.
     * 
     * @param appender
     *            the appender to add
     */
    public static void addAppender(Appender appender) {
        // The appender is attached to the single static tracer, so it receives traces from every
        // caller of this class.
        BASIC_TRACER.addAppender(appender);
    }

    /**
     * Write a message to the basic tracer.
     * 
     * @param aLogLevel
     *            log level
     * @param aMessage
     *            the message to be traced
     * @param aClassName
     *            the class name from which the message is thrown.
     * @param aMethodName
     *            the method name from which the message is thrown.
     * @param aVariableName
     *            the variable name if the message trace a variable value, otherwise an empty String or <code>null</code>
     *            .
     */
    public static final void trace(
            final int aLogLevel,
            final String aMessage,
            final String aClassName,
            final String aMethodName,
            final String aVariableName) {
        // Level first, then text: the string is traced as given, not looked up.
        BASIC_TRACER.trace(aLogLevel, aMessage, aClassName, aMethodName, aVariableName);
    }

    /**
     * Write a message to the basic tracer, without variable name.
     * 
     * @param aLogLevel
     *            log level
     * @param aMessage
     *            the message to be traced
     * @param aClassName
     *            the class name from which the message is thrown.
     * @param aMethodName
     *            the method name from which the message is thrown.
     */
    public static final void trace(
            final int aLogLevel,
            final String aMessage,
            final String aClassName,
            final String aMethodName) {
        // Text form without variable name; trace("x", 3, cls, method) reaches the text path too,
        // but trace(key, cls, method, 3) treats the first string as a key.
        BASIC_TRACER.trace(aLogLevel, aMessage, aClassName, aMethodName);
    }

    /**
     * Write a message retrieved from the resource to the basic tracer.
     * 
     * @param aLogLevel
     *            log level
     * @param aMsgKey
     *            the identifier of the message to be traced, the message will be retrieved from the resource.
     * @param anObjectList
     *            the optional message parameter list
     * @param aClassName
     *            the class name from which the message is thrown.
     * @param aMethodName
     *            the method name from which the message is thrown.
     * @param aVariableName
     *            the variable name if the message trace a variable value, otherwise an empty String or <code>null</code>
     *            .
     */
    public static final void trace(
            final int aLogLevel,
            final String aMsgKey,
            final Object[] anObjectList,
            final String aClassName,
            final String aMethodName,
            final String aVariableName) {
        // With an Object array after the string, the string is a resource key and the array
        // supplies its parameters.
        BASIC_TRACER.trace(aLogLevel, aMsgKey, anObjectList, aClassName, aMethodName, aVariableName);
    }

    /**
     * Write a message retrieved from the resource to the basic tracer, without variable name.
     * 
     * @param aLogLevel
     *            log level
     * @param aMsgKey
     *            the identifier of the message to be traced, the message will be retrieved from the resource.
     * @param anObjectList
     *            the message parameter list.
     * @param aClassName
     *            the class name from which the message is thrown.
     * @param aMethodName
     *            the method name from which the message is thrown.
     */
    public static final void trace(
            final int aLogLevel,
            final String aMsgKey,
            final Object[] anObjectList,
            final String aClassName,
            final String aMethodName) {
        // Key form with parameters, without a variable name.
        BASIC_TRACER.trace(aLogLevel, aMsgKey, anObjectList, aClassName, aMethodName);
    }

    /**
     * Write a message to the basic tracer.
     * 
     * @param aMessage
     *            the message to be traced
     * @param aLogLevel
     *            log level
     * @param aClassName
     *            the class name from which the message is thrown.
     * @param aMethodName
     *            the method name from which the message is thrown.
     * @param aVariableName
     *            the variable name if the message trace a variable value, otherwise an empty String or <code>null</code>
     *            .
     */
    public static final void trace(
            final String aMessage,
            final int aLogLevel,
            final String aClassName,
            final String aMethodName,
            final String aVariableName) {
        // Form used by CtAbstractLongTreatmentAction, which passes text already resolved by
        // CtThreadLogger.
        BASIC_TRACER.trace(aMessage, aLogLevel, aClassName, aMethodName, aVariableName);
    }

    /**
     * Write a message to the basic tracer, without variable name.
     * 
     * @param aMessage
     *            the message to be traced
     * @param aLogLevel
     *            log level
     * @param aClassName
     *            the class name from which the message is thrown.
     * @param aMethodName
     *            the method name from which the message is thrown.
     */
    public static final void trace(
            final String aMessage,
            final int aLogLevel,
            final String aClassName,
            final String aMethodName) {
        // Text form without variable name; moving the level to the last position selects the key
        // form instead.
        BASIC_TRACER.trace(aMessage, aLogLevel, aClassName, aMethodName);
    }

    /**
     * Write a message to the basic tracer.
     * 
     * @param aMessageKey
     *            the identifier of the message to be traced
     * @param aClassName
     *            the class name from which the message is thrown.
     * @param aMethodName
     *            the method name from which the message is thrown.
     * @param aVariableName
     *            the variable name if the message trace a variable value, otherwise an empty String or <code>null</code>
     *            .
     * @param aLogLevel
     *            log level
     */
    public static final void trace(
            final String aMessageKey,
            final String aClassName,
            final String aMethodName,
            final String aVariableName,
            final int aLogLevel) {
        // Level last: the first string is a message key, not text.
        BASIC_TRACER.trace(aMessageKey, aClassName, aMethodName, aVariableName, aLogLevel);
    }

    /**
     * Write a message to the basic tracer, without variable name.
     * 
     * @param aMessageKey
     *            the identifier of the message to be traced
     * @param aClassName
     *            the class name from which the message is thrown.
     * @param aMethodName
     *            the method name from which the message is thrown.
     * @param aLogLevel
     *            log level
     */
    public static final void trace(
            final String aMessageKey,
            final String aClassName,
            final String aMethodName,
            final int aLogLevel) {
        // Key form without variable name; it takes the same strings and level as trace(String,
        // int, String, String), and only the position of the level picks the key lookup.
        BASIC_TRACER.trace(aMessageKey, aClassName, aMethodName, aLogLevel);
    }

    /**
     * Write a trace message to the basic tracer.
     * 
     * @param aMsgKey
     *            the identifier of the trace to issue
     * @param anObjectList
     *            the optional message parameter list
     * @param aLogLevel
     *            the wanted log level
     * @param aClassName
     *            the name of the class (context)
     * @param aMethodName
     *            name of the method (context)
     * @param aVariableName
     *            name of the variable (context)
     */
    public static final void trace(
            final String aMsgKey,
            final Object[] anObjectList,
            final int aLogLevel,
            final String aClassName,
            final String aMethodName,
            final String aVariableName) {
        // Key with parameters, level placed after the array.
        BASIC_TRACER.trace(aMsgKey, anObjectList, aLogLevel, aClassName, aMethodName, aVariableName);
    }

    /**
     * Write a trace message to the basic tracer, without variable name.
     * 
     * @param aMsgKey
     *            the identifier of the trace to issue
     * @param anObjectList
     *            the optional message parameter list
     * @param aLogLevel
     *            the wanted log level
     * @param aClassName
     *            the name of the class (context)
     * @param aMethodName
     *            name of the method (context)
     */
    public static final void trace(
            final String aMsgKey,
            final Object[] anObjectList,
            final int aLogLevel,
            final String aClassName,
            final String aMethodName) {
        // Key with parameters, without a variable name.
        BASIC_TRACER.trace(aMsgKey, anObjectList, aLogLevel, aClassName, aMethodName);
    }

    /**
     * Write a trace message to the basic tracer, without class, method or variable information.
     * 
     * @param aMessage
     *            the message to be traced
     * @param aLogLevel
     *            log level
     */
    public static final void trace(
            final String aMessage,
            final int aLogLevel) {
        // Only text and level; no class or method context reaches the tracer.
        BASIC_TRACER.trace(aMessage, aLogLevel);
    }
}
