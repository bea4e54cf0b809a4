package com.briviza.ops.shared.reporting;

/**
 * Level of reporting for application external communication. If a communication
 * message goes across process or platform boundaries it should be dealed with
 * this facility. The role of trace facility is (but not exhaustively) to report
 * routing state of the application and to inform about communications with the
 * outside world (network messages and such).
 */
public interface ITrace extends IReporting {

    public static final int LEVEL1 = 1;
    public static final int LEVEL2 = 2;
    public static final int LEVEL3 = 3;
    public static final int LEVEL4 = 4;
    public static final int LEVEL5 = 5;

    /** Logger levels, as in AbstractLogger; DEBUG comes after INFO. */
    public static final int BITE = AbstractLogger.BITE_LEVEL;
    public static final int SECURITY = AbstractLogger.SECURITY_LEVEL;
    public static final int ERROR = AbstractLogger.ERROR_LEVEL;
    public static final int WARNING = AbstractLogger.WARNING_LEVEL;
    public static final int INFO = AbstractLogger.INFO_LEVEL;
    public static final int DEBUG = AbstractLogger.INFO_LEVEL + 1;

    /**
     * Five verbosity levels, matching TraceLevel LEVEL_1 to LEVEL_5, which sit on the log4j FATAL
     * down to DEBUG thresholds.
     */
    public void level1(String message);

    public void level2(String message);

    public void level3(String message);

    public void level4(String message);

    public void level5(String message);

}
