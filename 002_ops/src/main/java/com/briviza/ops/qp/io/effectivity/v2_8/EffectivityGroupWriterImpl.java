package com.briviza.ops.qp.io.effectivity.v2_8;

import com.briviza.ops.ct.shared.domain.effectivity.IAircraft;
import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;
import com.briviza.ops.ct.shared.io.effectivity.v2_8.AbstractEffectivityGroupParser;
import com.briviza.ops.qp.io.effectivity.IEffectivityGroupWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

/**
 * Concrete implementation of an EffectivityGroup Writer. 
 * This implementation will produce files that are valid to the specification for effectivity group,
 * version 2.8.
 */
public class EffectivityGroupWriterImpl extends AbstractEffectivityGroupParser 
                                        implements IEffectivityGroupWriter
{
	/** 
	 * Writes out a Collection of effectivity groups.
          * @param     out                 Stream to write out
	 * @param     effectivityGroups       Collection to write out
	 * 
	 * @throws IOException 
	 */
	public void write(OutputStream out, Collection<IEffectivityGroup> effectivityGroups)
			throws IOException
	{
		// Produces a properties file with one entry per group: the key is the identifier and the
		// value lists the MSNs separated by spaces, e.g. G1=0012 0034.
		Properties properties = new Properties();
        Iterator<IEffectivityGroup> i = effectivityGroups.iterator();
        while (i.hasNext())
        {
			IEffectivityGroup effectivityGroup = i.next();
			StringBuffer buffer = new StringBuffer();
			Iterator j = effectivityGroup.getAircrafts().iterator();
			while (j.hasNext())
			{
				IAircraft aircraft = (IAircraft)j.next();
				buffer.append(aircraft.getMsn()).append(" ");
			}
			// trim drops the trailing separator. A group with no aircraft gets an empty value.
			String value = buffer.toString().trim();
			// A duplicate identifier replaces the earlier group's value. A null identifier or MSN
			// list throws NullPointerException.
			properties.setProperty(effectivityGroup.getIdentifier(), value);
		}
		// Writes the comment and a timestamp line, then the entries in no fixed order, using ISO
		// 8859-1 escapes. The stream is flushed, not closed.
		properties.store(out, "CT - Effectivity groups");
	}
}
