package com.briviza.ops.ct.io.deferreditem;

import com.briviza.ops.ct.domain.deferredItem.IDeferredItem;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>
 * ADCT-CT Next
 * </p>
 * <p>
 * Deferred item writer interface
 * </p>
 */

public interface IDeferredItemsWriter {

	/**
	 * Writes a deferred item as XML to an {@link java.io.OutputStream}.
	 * 
	 * @param out
	 *          {@link OutputStream} to write results to.
	 * @param deferredItem
	 *          {@link IDeferredItem}.
	 * 
	 * @throws IOException
	 *           in case of failure
	 */
	
	public void write(OutputStream out, IDeferredItem deferredItem) throws IOException;
}
