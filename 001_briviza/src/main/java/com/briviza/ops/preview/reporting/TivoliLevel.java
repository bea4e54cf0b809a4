/*
 * Defines four custom log4j levels and a lookup table. The table maps their own names and the
 * standard log4j level names onto these four, so a standard level can be shown in the Tivoli
 * vocabulary.
 */
package com.briviza.ops.preview.reporting;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * Extension de classe des niveaux de LOG pour Tivoli
 *
 */
public class TivoliLevel extends Level
{
	public static final TivoliLevel TIVOLI_CRITICAL = new TivoliLevel(50000, "CRITICAL", 0);
	public static final TivoliLevel TIVOLI_SEVERE = new TivoliLevel(40000, "SEVERE", 3);
	public static final TivoliLevel TIVOLI_WARNING = new TivoliLevel(30000, "WARNING", 4);
	public static final TivoliLevel TIVOLI_INFORMATION = new TivoliLevel(20000, "INFORMATION", 6);
	
	protected TivoliLevel(final int pLevel, final String pLevelStr, final int pSyslogEquivalent)
	{
		super(pLevel, pLevelStr, pSyslogEquivalent);
	}
	
	/**
	 * @param pLevel : le niveau du LOG
	 * @return TivoliLevel correspondante
	 */
	public static TivoliLevel toLevel(final Level pLevel)
	{
		// Looks up by the level's name, so a level whose name is not in the table, such as TRACE,
		// yields null, and a null argument throws.
		return levels.get(pLevel.toString());
	}
	
	/**
	 * Must stay above the static block below, because static initializers run in textual order and
	 * the block writes into this map.
	 */
	private static Map<String, TivoliLevel> levels = new HashMap<String, TivoliLevel>(); 
	
	static
	{
		levels.put(TIVOLI_CRITICAL.toString(), TIVOLI_CRITICAL);
		levels.put(TIVOLI_SEVERE.toString(), TIVOLI_SEVERE);
		levels.put(TIVOLI_WARNING.toString(), TIVOLI_WARNING);
		levels.put(TIVOLI_INFORMATION.toString(), TIVOLI_INFORMATION);
		levels.put(Level.OFF.toString(), TIVOLI_CRITICAL);
		levels.put(Level.FATAL.toString(), TIVOLI_CRITICAL);
		levels.put(Level.ERROR.toString(), TIVOLI_SEVERE);
		levels.put(Level.WARN.toString(), TIVOLI_WARNING);
		levels.put(Level.INFO.toString(), TIVOLI_INFORMATION);
		levels.put(Level.DEBUG.toString(), TIVOLI_INFORMATION);
		levels.put(Level.ALL.toString(), TIVOLI_INFORMATION);
	}
	
}
