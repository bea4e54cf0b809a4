package com.briviza.ops.qp.io.media;

import com.briviza.ops.ct.shared.domain.embeddedmedia.IEmbeddedMedia;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Serialises one embedded media item to the given stream, reporting any failure as an IOException.
 */
public interface IEmbeddedMediaWriter
{

	/**
	 * Writes the embedded media as an XHTML document
	 * @param out
	 * @param embeddedMedia
	 * @param isDynamic
	 * @param isFullWidth
	 * @throws IOException
	 */
	public void write(OutputStream out, IEmbeddedMedia embeddedMedia, boolean isDynamic, boolean isFullWidth)
			throws IOException;
    
}
