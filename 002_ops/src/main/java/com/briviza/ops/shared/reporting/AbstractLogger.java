package com.briviza.ops.shared.reporting;

/**
 * Lower numbers are more severe, from BITE_LEVEL 1 to INFO_LEVEL 6.
 */
public abstract class AbstractLogger {

    public static final int BITE_LEVEL = 1;
    public static final int SECURITY_LEVEL = 2;
    public static final int ERROR_LEVEL = 3;
    public static final int WARNING_LEVEL = 4;
    public static final int NOTICE_LEVEL = 5;
    public static final int INFO_LEVEL = 6;

    protected AbstractLogger() {
        super();
    }

    /**
     * Name of the level a message of this code is logged at: BITE, SECURITY, ERROR, WARN, and INFO
     * for any other code.
     */
    protected static String levelName(int level) {
        switch (level) {
            case BITE_LEVEL: return "BITE";
            case SECURITY_LEVEL: return "SECURITY";
            case ERROR_LEVEL: return "ERROR";
            case WARNING_LEVEL: return "WARN";
            default: return "INFO";
        }
    }


}
