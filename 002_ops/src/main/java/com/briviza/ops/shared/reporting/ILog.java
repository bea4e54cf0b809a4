package com.briviza.ops.shared.reporting;

/**
 * Level of reporting for application internal usage. All communications of
 * informations within the application boundaries should be done using this
 * facility.
 * <ul>
 * <li>{@code warn} informs about a recoverable uses of system resources, at
 * most of the time indicating a suboptimal system configuration or an
 * unexpected uses (while allowed) of application logical flow.</li>
 * </ul>
 */
public interface ILog extends IReporting {

    /**
     * Indicates that the application has no way to recover from the current
     * state.
     */
    void bite(String message);

    /**
     * LogLevel defines SECURITY with the same numeric severity as BITE, so level filters cannot
     * tell these two apart.
     */
    void security(String message);

    /**
     * Indicates that an error happened for which the application has no
     * recovery.
     */
    void error(String message);

    /**
     * Indicates there was a recoverable error. Automatic recovery might or
     * not have been managed by the application through the execution.
     */
    void warn(String message);

    /**
     * used to detect acceptable application state.
     */
    void info(String message);
}
