package com.briviza.ops.ct.io.dispatch;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Reader for the dispatch result of a single item. Unlike the other dispatch readers, it has no
 * AFM mode switch.
 */
public interface IDispatchAssessmentReader {

	/**
	 * Sets the manual UID needed for use in AFM mode.
	 * 
	 * @param manualUID
	 *            the manual UID for use in AFM mode
	 */
	public void setManualUniqueKey(String manualUID);

	/**
	 * Reads dispatch result for one single item.
	 * 
	 * @param in The {@link InputStream} of mono file to read results from.
	 * 
	 * @return A {@link Collection} of dispatch conditions.
	 */
	public Collection read(InputStream in) throws IOException;
}
