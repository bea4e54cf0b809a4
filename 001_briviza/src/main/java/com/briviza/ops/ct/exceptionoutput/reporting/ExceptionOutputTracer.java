/*
 * Static facade over one BasicTracer, built at class load with a tracer name key and the
 * application session message resource. Every trace overload passes its arguments unchanged and in
 * the same order, so the overloads differ only in where the severity sits, whether an errorParam
 * array comes before the strings, and whether two or three string parameters follow. isLoggable
 * lets callers skip building a message, and addAppender attaches a log4j appender to that same
 * tracer.
 */
package com.briviza.ops.ct.exceptionoutput.reporting;

import com.briviza.ops.common.io.reporting.BasicTracer;
import com.briviza.ops.shared.reporting.AbstractTracer;

import org.apache.log4j.Appender;

public class ExceptionOutputTracer extends AbstractTracer {

    private static final String TRACER_NAME = "TracerName.CtApplicationSession";
    /**
     * Created during class initialisation, which also creates the shared resource singleton.
     */
    private static final BasicTracer BASIC_TRACER =
        new BasicTracer(
            TRACER_NAME,
            ExceptionOutputResource.getInstance());

    public static boolean isLoggable(int l) {
        return BASIC_TRACER.isLoggable(l);
    }

    public static void addAppender(Appender a) {
        BASIC_TRACER.addAppender(a);
    }

    public static final void trace(String msg, int level) {
        BASIC_TRACER.trace(msg, level);
    }

    /**
     * Severity-first overloads: severity, resource key, then two or three strings.
     */
    public static final void trace(
        int severity,
        String resourceProperty,
        String p1,
        String p2,
        String p3) {

        BASIC_TRACER.trace(severity, resourceProperty, p1, p2, p3);
    }

    public static final void trace(
        int severity,
        String resourceProperty,
        String p1,
        String p2) {

        BASIC_TRACER.trace(severity, resourceProperty, p1, p2);
    }

    /**
     * Same order, with the errorParam array placed before the strings.
     */
    public static final void trace(
        int severity,
        String resourceProperty,
        Object[] errorParam,
        String p1,
        String p2,
        String p3) {

        BASIC_TRACER.trace(severity, resourceProperty, errorParam, p1, p2, p3);
    }

    public static final void trace(
        int severity,
        String resourceProperty,
        Object[] errorParam,
        String p1,
        String p2) {

        BASIC_TRACER.trace(severity, resourceProperty, errorParam, p1, p2);
    }

    /**
     * Resource key first, severity second.
     */
    public static final void trace(
        String resourceProperty,
        int severity,
        String p1,
        String p2,
        String p3) {  

        BASIC_TRACER.trace(resourceProperty, severity, p1, p2, p3);
    }

    public static final void trace(
        String resourceProperty,
        int severity,
        String p1,
        String p2){  

        BASIC_TRACER.trace(resourceProperty, severity, p1, p2);
    }

    public static final void trace(
        String resourceProperty,
        Object[] errorParam,
        int severity,
        String p1,
        String p2,
        String p3) {

        BASIC_TRACER.trace(resourceProperty, errorParam, severity, p1, p2, p3);
    }

    public static final void trace(
        String resourceProperty,
        Object[] errorParam,
        int severity,
        String p1,
        String p2){

        BASIC_TRACER.trace(resourceProperty, errorParam, severity, p1, p2);
    }

    /**
     * Severity last; with only String arguments around it, the position of the int is all that
     * separates these overloads from the ones above.
     */
    public static final void trace(
        String resourceProperty,
        String p1,
        String p2,
        String p3,
        int severity){

        BASIC_TRACER.trace(resourceProperty, p1, p2, p3, severity);
    }

    public static final void trace(
        String resourceProperty,
        String p1,
        String p2,
        int severity){ 

        BASIC_TRACER.trace(resourceProperty, p1, p2, severity);
    }
}
