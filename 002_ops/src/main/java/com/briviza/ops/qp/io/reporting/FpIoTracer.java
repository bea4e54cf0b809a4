/*
 * Static tracing facade: every trace overload and isLoggable forwards unchanged to one BasicTracer
 * created at class load from the tracer name and the FpIoResource singleton, the same resource
 * instance FpIoLogger uses. The overloads differ only in argument order and content: literal
 * message text or a message id with optional parameters, the level placed first, second or last,
 * and an optional arguments string after the class and method names. Although the class extends
 * AbstractTracer, all its shown members are static.
 */
package com.briviza.ops.qp.io.reporting;

import com.briviza.ops.shared.reporting.AbstractTracer;
import com.briviza.ops.shared.reporting.BasicTracer;

import org.apache.log4j.Appender;

public class FpIoTracer extends AbstractTracer {
    private static final String TRACER_NAME = "TracerName.FpIo";

    /**
     * Built once during class initialization; FpIoResource.getInstance is synchronized, so
     * concurrent first use still yields a single resource.
     */
    private static final BasicTracer BASIC_TRACER = new BasicTracer(TRACER_NAME,
            FpIoResource.getInstance());

    public static boolean isLoggable(int aLevel) {
        return BASIC_TRACER.isLoggable(aLevel);
    }

    /**
     * Attaches a log4j Appender to the single tracer that every caller of this class shares.
     */
    public static void addAppender(Appender aAppender) {
        BASIC_TRACER.addAppender(aAppender);
    }

    public static final void trace(String aMessage, int aLevel) {
        BASIC_TRACER.trace(aMessage, aLevel);
    }

    public static final void trace(int aLevel, String aMessageId, String aClassName,
            String aMethodName, String aArguments) {
        BASIC_TRACER.trace(aLevel, aMessageId, aClassName, aMethodName, aArguments);
    }

    public static final void trace(int aLevel, String aMessageId, String aClassName,
            String aMethodName) {
        BASIC_TRACER.trace(aLevel, aMessageId, aClassName, aMethodName);
    }

    public static final void trace(int aLevel, String aMessageId, Object[] aParams,
            String aClassName, String aMethodName, String aArguments) {
        BASIC_TRACER.trace(aLevel, aMessageId, aParams, aClassName, aMethodName, aArguments);
    }

    public static final void trace(int aLevel, String aMessageId, Object[] aParams,
            String aClassName, String aMethodName) {
        BASIC_TRACER.trace(aLevel, aMessageId, aParams, aClassName, aMethodName);
    }

    /**
     * Overload used by the service bulletin writers' error path: text first, then level, class
     * name, method name and argument names.
     */
    public static final void trace(String aMessage, int aLevel, String aClassName, String aMethodName,
            String aArguments) {
        BASIC_TRACER.trace(aMessage, aLevel, aClassName, aMethodName, aArguments);
    }

    public static final void trace(String aMessage, int aLevel, String aClassName, String aMethodName) {
        BASIC_TRACER.trace(aMessage, aLevel, aClassName, aMethodName);
    }

    public static final void trace(String aMessageId, Object[] aParams, int aLevel, String aClassName,
            String aMethodName, String aArguments) {
        BASIC_TRACER.trace(aMessageId, aParams, aLevel, aClassName, aMethodName, aArguments);
    }

    public static final void trace(String aMessageId, Object[] aParams, int aLevel, String aClassName,
            String aMethodName) {
        BASIC_TRACER.trace(aMessageId, aParams, aLevel, aClassName, aMethodName);
    }

    public static final void trace(String aMessage, String aClassName, String aMethodName,
            String aArguments, int aLevel) {
        BASIC_TRACER.trace(aMessage, aClassName, aMethodName, aArguments, aLevel);
    }

    public static final void trace(String aMessage, String aClassName, String aMethodName, int aLevel) {
        BASIC_TRACER.trace(aMessage, aClassName, aMethodName, aLevel);
    }

}
