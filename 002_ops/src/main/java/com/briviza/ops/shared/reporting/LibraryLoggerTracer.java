package com.briviza.ops.shared.reporting;

/**
 * Prefixes each message key with the library code and a message type digit, then forwards to the
 * shared ApplicationLoggerTracer. For example, library "SU" and warning key "012" give "SU4012".
 */
public class LibraryLoggerTracer implements ILogger {

    /**
     * These defaults carry the "NS" prefix (for example "NS2") until setLibraryCode runs in the
     * constructor.
     */
    private String LIBRARY_CODE_BITE = LibraryCode.NOT_INITIALIZED + MessageTypeCode.BITE;

    private String LIBRARY_CODE_SECURITY = LibraryCode.NOT_INITIALIZED + MessageTypeCode.SECURITY;

    private String LIBRARY_CODE_FATAL = LibraryCode.NOT_INITIALIZED + MessageTypeCode.FATAL;

    private String LIBRARY_CODE_ERROR = LibraryCode.NOT_INITIALIZED + MessageTypeCode.ERROR;

    private String LIBRARY_CODE_WARNING = LibraryCode.NOT_INITIALIZED + MessageTypeCode.WARNING;

    private String LIBRARY_CODE_INFO = LibraryCode.NOT_INITIALIZED + MessageTypeCode.INFO;

    /**
     * One static instance is cached for every library logger, so all of them share the same level
     * configuration.
     */
    private static ApplicationLoggerTracer instance;

    /**
     * The logger and tracer names are ignored.
     */
    public LibraryLoggerTracer(String libraryCode, String loggerName, String tracerName, IResource messageResource) {
        this(libraryCode, messageResource);
    }

    public LibraryLoggerTracer(String libraryCode, IResource messageResource) {
        // The message resource is registered under the library code before the prefixes are built.
        getInstance().addResource(messageResource, libraryCode);
        setLibraryCode(libraryCode);
    }

    private static ApplicationLoggerTracer getInstance() {
        if (instance == null) {
            instance = ApplicationLoggerTracer.getInstance();
        }
        return instance;
    }

    private void setLibraryCode(String libraryCode) {
        // BITE and SECURITY both map to '2', and FATAL and ERROR both map to '3'. Within each
        // pair, only the message key tells the prefixes apart.
        LIBRARY_CODE_BITE = libraryCode + MessageTypeCode.BITE;
        LIBRARY_CODE_SECURITY = libraryCode + MessageTypeCode.SECURITY;
        LIBRARY_CODE_FATAL = libraryCode + MessageTypeCode.FATAL;
        LIBRARY_CODE_ERROR = libraryCode + MessageTypeCode.ERROR;
        LIBRARY_CODE_WARNING = libraryCode + MessageTypeCode.WARNING;
        LIBRARY_CODE_INFO = libraryCode + MessageTypeCode.INFO;
    }

    /**
     * The application/library becomes unusable. It has an internal state that
     * prevent to continue in any way.
     */
    @Override
    public void bite(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,
            Throwable throwable) {
        getInstance().bite(LIBRARY_CODE_BITE + logMessageKey, additionnalTraceMessage, parameters, contextType,
                throwable);
    }

    /** Reported at BITE level with the security code prefix. */
    @Override
    public void security(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,
            Throwable throwable) {
        // Security messages go to the shared BITE level.
        getInstance().bite(LIBRARY_CODE_SECURITY + logMessageKey, additionnalTraceMessage, parameters, contextType,
                throwable);
    }

    /** Reported at ERROR level with the fatal code prefix. */
    @Override
    public void fatal(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,
            Throwable throwable) {
        // Fatal messages go to the shared ERROR level, not to BITE.
        getInstance().error(LIBRARY_CODE_FATAL + logMessageKey, additionnalTraceMessage, parameters, contextType,
                throwable);
    }

    /**
     * All unexpected errors (Throwable) thrown by the application or its users.
     */
    @Override
    public void error(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,
            Throwable throwable) {
        getInstance().error(LIBRARY_CODE_ERROR + logMessageKey, additionnalTraceMessage, parameters, contextType,
                throwable);
    }

    /**
     * Warning is to be used in all situation where the user/administrator
     * should be notified of a situation. Contrarily to error and other,
     * warnings are not expected to occur. A warning happen when there can be
     * operations undertaken by an administrator/user to solve a real incident
     * such as a full disk, read only disk, LDAP unavailable, shortage of
     * licenses and such.
     */
    @Override
    public void warning(String logMessageKey, String additionnalTraceMessage, Object[] parameters, int contextType,
            Throwable throwable) {
        getInstance().warning(LIBRARY_CODE_WARNING + logMessageKey, additionnalTraceMessage, parameters, contextType,
                throwable);
    }

    /** Level used to indicate acceptable application state */
    @Override
    public void info(String logMessageKey, Object[] parameters) {
        getInstance().info(LIBRARY_CODE_INFO + logMessageKey, parameters);
    }

    /** Debug is for development */
    @Override
    public void debug(String message, Object[] parameters) {
        // The message is passed through unchanged, with no library prefix.
        getInstance().debug(message, parameters);
    }

    /**
     * All enablement checks reflect the shared instance, not this library alone.
     */
    @Override
    public boolean isBiteEnabled() {
        return getInstance().isBiteEnabled();
    }

    @Override
    public boolean isDebugEnabled() {
        return getInstance().isDebugEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return getInstance().isErrorEnabled();
    }

    @Override
    public boolean isFatalEnabled() {
        return getInstance().isFatalEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return getInstance().isInfoEnabled();
    }

    @Override
    public boolean isTraceEnabled() {
        return getInstance().isTraceEnabled();
    }

    @Override
    public boolean isWarningEnabled() {
        return getInstance().isWarningEnabled();
    }

    @Override
    public void trace(String message, Object[] parameters) {
        getInstance().trace(message, parameters);
    }
}
