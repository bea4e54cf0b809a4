/*
 * Contract for reading a CRT from an XML stream, either with its aircraft entries or without them.
 */
package com.briviza.ops.ct.io.effectivity;

import com.briviza.ops.ct.shared.domain.effectivity.ICrt;

import java.io.IOException;
import java.io.InputStream;

public interface ICrtReader {
	public abstract ICrt read(InputStream stream) throws IOException;
	 public abstract ICrt readForCrtWithoutMsn(InputStream stream) throws IOException;
}
