/*
 * Static facade for publisher tracing: each trace overload, as well as addAppender and isLoggable,
 * passes its arguments unchanged to one BasicTracer created when the class loads. The overloads
 * differ only in argument order and in which optional parts they carry: either message text or a
 * message id with a parameter array, and optionally class, method and method-parameter names.
 * Callers pick the overload whose order matches their arguments, since the level may come first,
 * right after the message or parameters, or last.
 */
package com.briviza.ops.qp.service.publisher.ts;

import com.briviza.ops.qp.io.reporting.FpIoResource;
import com.briviza.ops.shared.reporting.AbstractTracer;
import com.briviza.ops.shared.reporting.BasicTracer;

import org.apache.log4j.Appender;

public class PublisherTracer extends AbstractTracer {

    private static final String A_TRACER_NAME = "TracerName.Publisher";
    /**
     * The tracer is given the FpIoResource instance rather than PublisherResource, so that is the
     * resource passed along for message-id lookups.
     */
    private static final BasicTracer BASIC_TRACER = new BasicTracer(A_TRACER_NAME, FpIoResource.getInstance());

    /**
     * The appender goes to the single shared tracer, not to a per-caller object.
     */
    public static void addAppender(
        Appender appender) {
        BASIC_TRACER.addAppender(appender);
    }

    public static boolean isLoggable(
        int level) {
        return BASIC_TRACER.isLoggable(level);
    }

    /**
     * Level-first form: a message id and parameter array, followed by the class and method names.
     */
    public static final void trace(
        int level,
        String messageId,
        Object[] messageParameters,
        String className,
        String methodName) {
        BASIC_TRACER.trace(level, messageId, messageParameters, className, methodName);

    }

    public static final void trace(
        int level,
        String messageId,
        Object[] messageParameters,
        String className,
        String methodName,
        String methodParameters) {
        BASIC_TRACER.trace(level, messageId, messageParameters, className, methodName, methodParameters);

    }

    public static final void trace(
        int level,
        String messageId,
        String className,
        String methodName) {
        BASIC_TRACER.trace(level, messageId, className, methodName);
    }

    public static final void trace(
        int level,
        String messageId,
        String className,
        String methodName,
        String methodParameters) {
        BASIC_TRACER.trace(level, messageId, className, methodName, methodParameters);

    }

    /**
     * Simplest form: a literal message and a level, with no class or method context.
     */
    public static final void trace(
        String message,
        int level) {
        BASIC_TRACER.trace(message, level);
    }

    public static final void trace(
        String message,
        int level,
        String className,
        String methodName) {
        BASIC_TRACER.trace(message, level, className, methodName);
    }

    public static final void trace(
        String message,
        int level,
        String className,
        String methodName,
        String methodParameters) {
        BASIC_TRACER.trace(message, level, className, methodName, methodParameters);
    }

    /**
     * Carries the same content as the level-first id overloads, but with the level placed after
     * the parameter array.
     */
    public static final void trace(
        String messageId,
        Object[] messageParameters,
        int level,
        String className,
        String methodName) {
        BASIC_TRACER.trace(messageId, messageParameters, level, className, methodName);

    }

    public static final void trace(
        String messageId,
        Object[] messageParameters,
        int level,
        String className,
        String methodName,
        String methodParameters) {
        BASIC_TRACER.trace(messageId, messageParameters, level, className, methodName, methodParameters);

    }

    /**
     * Level-last form: message text followed by the class and method names, then the level.
     */
    public static final void trace(
        String message,
        String className,
        String methodName,
        int level) {
        BASIC_TRACER.trace(message, className, methodName, level);
    }

    public static final void trace(
        String message,
        String className,
        String methodName,
        String methodParameters,
        int level) {
        BASIC_TRACER.trace(message, className, methodName, methodParameters, level);
    }

}
