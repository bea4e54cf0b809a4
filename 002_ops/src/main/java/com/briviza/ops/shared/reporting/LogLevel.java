package com.briviza.ops.shared.reporting;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * LogLevel, based on {@link Level} of Apache Log4J. This are the levels used
 * for generating informations into the log file for application support
 * people.
 * <ul>
 * <li>ALL: no filter</li>
 * 
 * <li>BITE: means that the application or SW equipment network indicates
 * that it cant process anymore. FATAL events are reported as BITE.</li>
 * 
 * <li>ERROR: indicates severe situations which should be avoided at all
 * cost.</li>
 * 
 * <li>WARN: indicates a situation which should be resolved by the admin
 * (but should never happen)</li>
 * 
 * <li>INFO: informs about normal application behavior.</li>
 * 
 * </ul>
 */
public class LogLevel extends Level {

    /** This level is used to indicate a BITE state of the application. */
    public static final LogLevel BITE = new LogLevel(Level.FATAL_INT, "BITE", 1);

    /**
     * SECURITY shares FATAL_INT with BITE, so threshold filtering treats them alike. They differ
     * only in name and syslog equivalent (2 versus 1).
     */
    public static final LogLevel SECURITY = new LogLevel(Level.FATAL_INT, "SECURITY", 2);

    protected LogLevel(int level, String levelStr, int syslogEquivalent) {
        super(level, levelStr, syslogEquivalent);
    }

    public static Level toLevel(Level level) {
        // Lookup is by level name. Names without an entry, such as "LEVEL3", return null.
        return (Level) levels.get(level.toString());
    }

    static final Map levels = new HashMap();

    static {
        levels.put(BITE.toString(), BITE);
        levels.put(SECURITY.toString(), SECURITY);
        // FATAL is mapped to BITE, so FATAL events are printed with the name BITE.
        levels.put(FATAL.toString(), BITE);
        levels.put(ERROR.toString(), ERROR);
        levels.put(WARN.toString(), WARN);
        levels.put(INFO.toString(), INFO);
        levels.put(DEBUG.toString(), DEBUG);

        // TRACE only exists in newer log4j versions
        try {
            // The field is looked up by reflection so the class loads even when Level has no
            // TRACE. Catching Throwable also covers linkage errors.
            Field traceField = Level.class.getField("TRACE");
            Level traceLevel = (Level) traceField.get(null);
            levels.put(traceLevel.toString(), traceLevel);
        } catch (Throwable t) {
            levels.put("TRACE", DEBUG);
        }
        // ALL keeps its own name here, whereas TraceLevel prints it as LEVEL5.
        levels.put(ALL.toString(), ALL);
    }

}
