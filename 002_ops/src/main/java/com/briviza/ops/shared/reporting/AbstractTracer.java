package com.briviza.ops.shared.reporting;

/**
 * Base of the tracers. Tracing is activated by the system property {@code trace} ("true" or
 * "false"); when that property is not defined, the value given to
 * {@link #setTraceActivatedWithUndefinedTraceSystemProperty(boolean)} applies (true until then).
 */
public abstract class AbstractTracer {

    public static final String TRACE_SYSTEM_PROPERTY = "trace";

    protected static boolean isActivated = computeActivated(true);

    protected AbstractTracer() {
        super();
    }

    private static boolean computeActivated(boolean whenUndefined) {
        String value = System.getProperty(TRACE_SYSTEM_PROPERTY);
        return value == null ? whenUndefined : Boolean.parseBoolean(value);
    }

    public static void setTraceActivatedWithUndefinedTraceSystemProperty(boolean activated) {
        isActivated = computeActivated(activated);
    }
}
