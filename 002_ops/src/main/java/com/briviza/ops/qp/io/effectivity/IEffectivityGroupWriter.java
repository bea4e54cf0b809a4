package com.briviza.ops.qp.io.effectivity;

import com.briviza.ops.ct.shared.domain.effectivity.IEffectivityGroup;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

/***************************************************************************
 * Interface for the writer.
 */
public interface IEffectivityGroupWriter {
	/***************************************************************************
	 * Writes out a Collection of effectivity groups.
	 * 
	 * @param out	Stream to write out
	 * @param effectivityGroups	Collection
	 * @throws IOException error writing the effectivity groups
	 */
	public void write(OutputStream out, Collection<IEffectivityGroup> effectivityGroups)
			throws IOException;
}
