package com.briviza.ops.ct.io.dispatch;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * <p>
 * Dispatch links reader interface
 * </p>
 */


public interface IDispatchLinksReader {

	/**
	 * Sets flag whether dispatch readers are to be called by AFM.
	 * 
	 * @param afmMode
	 *            true indicates AFM mode, false indicates non-AFM. Default is
	 *            non-AFM.
	 */
	public void setAfmMode(boolean afmMode);

	/**
	 * Sets the manual UID needed for use in AFM mode.
	 * 
	 * @param manualUID
	 *            the manual UID for use in AFM mode
	 */
	public void setManualUniqueKey(String manualUID);

	/**
	 * Reads dispatch links, or base data, parsed from a {@link InputStream}.
	 * 
	 * @param in
	 *            The {@link InputStream} of dispatch links data to read from.
	 * 
	 * @return A {@link Collection} of dispatch items parsed.
	 * 
	 * @throws IOException
	 *             in case of failure
	 */

	public Collection read(InputStream in) throws IOException;
}
