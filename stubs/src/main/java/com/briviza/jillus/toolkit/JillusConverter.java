// Stub: stand-in for the proprietary Jillus illustration converter (not obtainable); see the class comment.
package com.briviza.jillus.toolkit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;
import org.apache.batik.transcoder.image.PNGTranscoder;

/**
 * Stand-in for the proprietary Jillus illustration converter (not obtainable). It reads vector
 * illustrations given as SVG (for instance the output of the CGM stand-in stubs/bin/cgm2svg) and
 * hands the rendering to Batik; binary CGM is not read and gives an IOException.
 */
public class JillusConverter {

	/** Renders the SVG read from in as a PNG written to out, with the given size or resolution (the formatter never rotates). */
	public void convert2PNG(InputStream in, OutputStream out, PNGConverterOptions options) throws IOException {
		ByteArrayOutputStream source = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			source.write(buffer, 0, n);
		}
		String head = new String(source.toByteArray(), 0, Math.min(source.size(), 512), "ISO-8859-1");
		if (!head.contains("<svg")) {
			throw new IOException("Only SVG illustrations can be converted by this converter");
		}
		PNGTranscoder transcoder = new PNGTranscoder();
		if (options.getOutputSizeInPixels() != null) {
			transcoder.addTranscodingHint(ImageTranscoder.KEY_WIDTH, Float.valueOf(options.getOutputSizeInPixels().width));
			transcoder.addTranscodingHint(ImageTranscoder.KEY_HEIGHT, Float.valueOf(options.getOutputSizeInPixels().height));
		} else {
			transcoder.addTranscodingHint(ImageTranscoder.KEY_PIXEL_UNIT_TO_MILLIMETER,
					Float.valueOf(25.4f / options.getOutputResolution()));
		}
		try {
			transcoder.transcode(new TranscoderInput(new ByteArrayInputStream(source.toByteArray())), new TranscoderOutput(out));
		} catch (TranscoderException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
