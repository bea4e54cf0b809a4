package com.briviza.ops.shared.reporting;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * <code>LogLevel</code> extends the level of the logger to add BITE and Security tag. 
 * Both <code>LogLevel.BITE</code> and <code>LogLevel.SECURITY</code> use the priority 50000,
 * with syslog equivalents 1 and 2 respectively.
 */
public class LogLevel extends Level
{
	/**
	 * BITE and SECURITY share the integer 50000, the same as FATAL, so threshold comparisons treat
	 * all three as equal.
	 */
	public static final LogLevel BITE = new LogLevel(50000, "BITE", 1);

	public static final LogLevel SECURITY = new LogLevel(50000, "SECURITY", 2);
	

	protected LogLevel(int level, String levelStr, int syslogEquivalent)
	{
		super(level, levelStr, syslogEquivalent);
	}
    
    public static Level toLevel(Level level)
    {
        // Lookup is by name, and an unmapped level gives null.
        return (Level) levels.get(level.toString());
    }

	static final Map levels = new HashMap();

	static
	{
        levels.put(BITE.toString(), BITE);
        levels.put(SECURITY.toString(), SECURITY);
        // FATAL is mapped to BITE, so toLevel(FATAL) returns BITE, not FATAL.
        levels.put(FATAL.toString(), BITE);
        levels.put(ERROR.toString(), ERROR);
        levels.put(WARN.toString(), WARN);
        levels.put(INFO.toString(), INFO);
        levels.put(DEBUG.toString(), DEBUG);
        Level trace;
        try {
            // TRACE is read by reflection so this class still loads when Level has no TRACE field;
            // "TRACE" then maps to DEBUG.
            trace = (Level) (Level.class.getField("TRACE").get(null));
            levels.put(trace.toString(), trace);
        } catch (Throwable e) {
            levels.put("TRACE", DEBUG);
        }
        levels.put(ALL.toString(), ALL);
	}
}
