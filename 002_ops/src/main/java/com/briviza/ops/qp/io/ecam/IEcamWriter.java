package com.briviza.ops.qp.io.ecam;

import com.briviza.ops.ct.shared.domain.ecam.IEcamAlert;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;

/**
 * Classes implementing this interface must be able to create ecam files and
 * write them out to a stream
 */
public interface IEcamWriter
{

	/**
	 * Writes out a Collection of eCam.
	 *
	 * @param out the OutputStream to write out
	 * @param ecamTranslations a list of eCams to write to the OutputStream
	 * @throws IOException error writing the eCams
	 */
	public void write(OutputStream out, Collection<IEcamAlert> ecamTranslations)
			throws IOException;

}
