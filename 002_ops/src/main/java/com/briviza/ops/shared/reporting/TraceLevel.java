package com.briviza.ops.shared.reporting;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * TraceLevel, based on {@link Level} of Apache Log4J. This set 5 levels.
 * FATAL, ERROR, WARN, INFO and DEBUG are mapped to LEVEL1 to LEVEL5.
 * First 3 levels are used by endapplication(most of the time) to trace the flow
 * of business functions and data display.
 * <ul>
 * <li>LEVEL1: is used generally by UI developers to report of the way the
 * application behaves on the screen.</li>
 * <li>LEVEL2: is used result of business action happening on the business
 * level. It mostly refers to informations we received and informations we have
 * sent. We generally report every status change here.</li>
 * <li>LEVEL3: is used generally to trace the system behavior the developer
 * thinks of when he use the application. Such messages include data structures
 * input and output and important intermediary functions</li>
 * <li>LEVEL4: is used to provide informations about the low level functions of
 * the application and more internal application status like cache and tuning
 * data</li>
 * <li>LEVEL5: is used every time some technicality action in the code of the
 * master control algorithm are made.</li>
 * </ul>
 */
public class TraceLevel extends Level {

    /**
     * Each trace level reuses a standard log4j integer, so LEVEL_1 filters exactly like FATAL and
     * LEVEL_5 exactly like DEBUG. The syslog equivalents run from 1 to 5.
     */
    public static final TraceLevel LEVEL_1 = new TraceLevel(Level.FATAL_INT, "LEVEL1", 1);

    public static final TraceLevel LEVEL_2 = new TraceLevel(Level.ERROR_INT, "LEVEL2", 2);

    public static final TraceLevel LEVEL_3 = new TraceLevel(Level.WARN_INT, "LEVEL3", 3);

    public static final TraceLevel LEVEL_4 = new TraceLevel(Level.INFO_INT, "LEVEL4", 4);

    public static final TraceLevel LEVEL_5 = new TraceLevel(Level.DEBUG_INT, "LEVEL5", 5);

    protected TraceLevel(int level, String levelStr, int syslogEquivalent) {
        super(level, levelStr, syslogEquivalent);
    }

    public static Level toLevel(Level level) {
        // The result is null for names without an entry, such as BITE or SECURITY.
        return levels.get(level.toString());
    }

    static final Map<String, Level> levels = new HashMap<>();

    static {
        levels.put(LEVEL_1.toString(), LEVEL_1);
        levels.put(LEVEL_2.toString(), LEVEL_2);
        levels.put(LEVEL_3.toString(), LEVEL_3);
        levels.put(LEVEL_4.toString(), LEVEL_4);
        levels.put(LEVEL_5.toString(), LEVEL_5);
        // Standard names are translated so that events logged at plain log4j levels print as
        // LEVELn. For example, WARN becomes LEVEL3.
        levels.put(FATAL.toString(), LEVEL_1);
        levels.put(ERROR.toString(), LEVEL_2);
        levels.put(WARN.toString(), LEVEL_3);
        levels.put(INFO.toString(), LEVEL_4);
        levels.put(DEBUG.toString(), LEVEL_5);

        // TRACE only exists in newer log4j versions
        try {
            // When present, TRACE maps to itself rather than LEVEL_5. Otherwise "TRACE" maps to
            // DEBUG, so such events print as TRACE or DEBUG, never as LEVEL5.
            Field traceField = Level.class.getField("TRACE");
            Level traceLevel = (Level) traceField.get(null);
            levels.put(traceLevel.toString(), traceLevel);
        } catch (Throwable t) {
            levels.put("TRACE", DEBUG);
        }
        // ALL is printed as LEVEL5, unlike LogLevel, which keeps ALL.
        levels.put(ALL.toString(), LEVEL_5);
    }
}
