package com.briviza.ops.shared.reporting;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * <code> TraceLevel</code> extends the level of the logger. The 
 * default priority values have been inverted to allow user to easily manage the trace.
 * In Airbus FastPub, there are 5 different trace level.
 * The trace level priority is :
 * 
 * LEVEL5:      10000
 * LEVEL4:      20000
 * LEVEL3:      30000
 * LEVEL2:      40000
 * LEVEL1:      50000
 * 
 * 
 */
public class TraceLevel extends Level
{
	/**
	 * Priorities are inverted against the level number. LEVEL_1 at 50000 compares equal to FATAL,
	 * and LEVEL_5 at 10000 compares equal to DEBUG.
	 */
	public static final TraceLevel LEVEL_1 = new TraceLevel(50000, "LEVEL1", 1);
	public static final TraceLevel LEVEL_2 = new TraceLevel(40000, "LEVEL2", 2);
	public static final TraceLevel LEVEL_3 = new TraceLevel(30000, "LEVEL3", 3);
	public static final TraceLevel LEVEL_4 = new TraceLevel(20000, "LEVEL4", 4);
	public static final TraceLevel LEVEL_5 = new TraceLevel(10000, "LEVEL5", 5);

	
	protected TraceLevel(int level, String levelStr, int syslogEquivalent)
	{
		super(level, levelStr, syslogEquivalent);
	}
    
    /**
     * Lookup is by name, so any Level named "LEVEL3" maps to LEVEL_3. An unmapped level gives
     * null.
     */
    public static Level toLevel(Level level)
    {
        return (Level) levels.get(level.toString());
    }
	
	static final Map levels = new HashMap();
	
	static
	{
	    levels.put(LEVEL_1.toString(), LEVEL_1);
	    levels.put(LEVEL_2.toString(), LEVEL_2);
	    levels.put(LEVEL_3.toString(), LEVEL_3);
	    levels.put(LEVEL_4.toString(), LEVEL_4);
	    levels.put(LEVEL_5.toString(), LEVEL_5);
        // Standard levels map by priority: FATAL to LEVEL_1, down to DEBUG to LEVEL_5.
        levels.put(FATAL.toString(), LEVEL_1);
        levels.put(ERROR.toString(), LEVEL_2);
        levels.put(WARN.toString(), LEVEL_3);
        levels.put(INFO.toString(), LEVEL_4);
        levels.put(DEBUG.toString(), LEVEL_5);
        Level trace;
        try 
        {
            // Unlike the other standard levels, TRACE maps to itself rather than to a LEVEL_n.
            trace = (Level) (Level.class.getField("TRACE").get(null));
            levels.put(trace.toString(), trace);
        } 
        catch (Throwable e) 
        {
            // Without a TRACE field, the name "TRACE" maps to DEBUG.
            levels.put("TRACE", DEBUG);
        }
        levels.put(ALL.toString(), LEVEL_5);
	}
}
