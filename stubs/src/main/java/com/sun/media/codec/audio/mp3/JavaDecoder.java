// Stub: stand-in for the JMF MP3 decoder plug-in (Sun's separate mp3plugin, served by no registry); see the class comment.
package com.sun.media.codec.audio.mp3;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Format;
import javax.media.format.AudioFormat;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Stand-in for the JMF MP3 decoder plug-in that AudioVideoComponent registers by name with the JMF
 * PlugInManager. It is a javax.media.Codec from MPEG audio ("mpeglayer3", "mpegaudio", as the JMF
 * MPEG parser delivers them) to 16-bit signed little-endian linear PCM, and hands the decoding on to
 * JLayer (javazoom:jlayer). The input buffers may cut frames anywhere: bytes are kept until a whole
 * frame is there, then whole frames go to one JLayer Bitstream and Decoder kept for the stream (Layer
 * III frames depend on the ones before them).
 */
public class JavaDecoder implements Codec {

	private static final Format[] INPUT_FORMATS = { new AudioFormat(AudioFormat.MPEGLAYER3),
			new AudioFormat(AudioFormat.MPEG) };

	private Format inputFormat;
	private Format outputFormat;

	/** Received bytes not yet handed to the Bitstream (they do not make a whole frame yet). */
	private byte[] pending = new byte[0];
	/** Whole frames handed to the Bitstream and not yet read by it. */
	private final FrameStream frames = new FrameStream();
	private Bitstream bitstream;
	private Decoder decoder;
	/** Bytes of an ID3v2 tag at the start of the stream still to drop. */
	private int tagBytes = -1;

	@Override
	public String getName() {
		return "MP3 Decoder";
	}

	@Override
	public Format[] getSupportedInputFormats() {
		return INPUT_FORMATS;
	}

	/**
	 * For null or a format of no encoding, the general output; for a supported MPEG audio format,
	 * linear PCM of its rate and channels; otherwise none.
	 */
	@Override
	public Format[] getSupportedOutputFormats(Format input) {
		if (input == null || input.getEncoding() == null) {
			return new Format[] { new AudioFormat(AudioFormat.LINEAR) };
		}
		if (!(input instanceof AudioFormat) || matching(input) == null) {
			return new Format[0];
		}
		AudioFormat in = (AudioFormat) input;
		return new Format[] { new AudioFormat(AudioFormat.LINEAR, in.getSampleRate(), 16, in.getChannels(),
				AudioFormat.LITTLE_ENDIAN, AudioFormat.SIGNED) };
	}

	@Override
	public Format setInputFormat(Format format) {
		if (matching(format) == null) {
			return null;
		}
		inputFormat = format;
		return format;
	}

	@Override
	public Format setOutputFormat(Format format) {
		if (format == null || !format.matches(new AudioFormat(AudioFormat.LINEAR, Format.NOT_SPECIFIED, 16,
				Format.NOT_SPECIFIED, AudioFormat.LITTLE_ENDIAN, AudioFormat.SIGNED))) {
			return null;
		}
		outputFormat = format;
		return format;
	}

	private static Format matching(Format format) {
		for (int i = 0; format != null && i < INPUT_FORMATS.length; i++) {
			if (format.matches(INPUT_FORMATS[i])) {
				return INPUT_FORMATS[i];
			}
		}
		return null;
	}

	@Override
	public void open() {
		reset();
	}

	@Override
	public void close() {
		pending = new byte[0];
		frames.clear();
		bitstream = null;
		tagBytes = -1;
		decoder = null;
	}

	@Override
	public void reset() {
		close();
		decoder = new Decoder();
	}

	@Override
	public Object[] getControls() {
		return new Object[0];
	}

	@Override
	public Object getControl(String controlType) {
		return null;
	}

	/**
	 * Decodes the whole frames received so far into the output buffer. Returns
	 * OUTPUT_BUFFER_NOT_FILLED while no whole frame is there yet.
	 */
	@Override
	public int process(Buffer in, Buffer out) {
		if (in.isDiscard()) {
			out.setDiscard(true);
			return BUFFER_PROCESSED_OK;
		}
		if (decoder == null) {
			reset();
		}
		if (in.getData() instanceof byte[] && in.getLength() > 0) {
			int old = pending.length;
			pending = Arrays.copyOf(pending, old + in.getLength());
			System.arraycopy((byte[]) in.getData(), in.getOffset(), pending, old, in.getLength());
		}
		short[] pcm = new short[0];
		int count = 0;
		try {
			for (int frameLength; (frameLength = takeFrame()) > 0;) {
				if (bitstream == null) {
					bitstream = new Bitstream(frames);
				}
				Header header = bitstream.readFrame();
				if (header == null) {
					break;
				}
				SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
				bitstream.closeFrame();
				if (pcm.length < count + samples.getBufferLength()) {
					pcm = Arrays.copyOf(pcm, 2 * (count + samples.getBufferLength()));
				}
				System.arraycopy(samples.getBuffer(), 0, pcm, count, samples.getBufferLength());
				count += samples.getBufferLength();
			}
		} catch (JavaLayerException e) {
			return BUFFER_PROCESSED_FAILED;
		}
		if (in.isEOM()) {
			pending = new byte[0];
			out.setEOM(true);
		} else if (count == 0) {
			return OUTPUT_BUFFER_NOT_FILLED;
		}
		byte[] data = out.getData() instanceof byte[] && ((byte[]) out.getData()).length >= 2 * count
				? (byte[]) out.getData() : new byte[2 * count];
		for (int i = 0; i < count; i++) {
			data[2 * i] = (byte) pcm[i];
			data[2 * i + 1] = (byte) (pcm[i] >> 8);
		}
		out.setData(data);
		out.setOffset(0);
		out.setLength(2 * count);
		out.setFormat(outputFormat);
		out.setTimeStamp(in.getTimeStamp());
		return BUFFER_PROCESSED_OK;
	}

	/**
	 * Moves the next whole frame of pending (skipping bytes before its sync word) to the frame
	 * stream and returns its length, or returns 0 when no whole frame is pending. The frame length
	 * comes from the header with JLayer's bit rate and sample rate tables.
	 */
	private int takeFrame() {
		// an ID3v2 tag ("ID3", version, flags, size in 4 bytes of 7 bits) may open the stream
		if (tagBytes < 0 && pending.length >= 10) {
			tagBytes = pending[0] != 'I' || pending[1] != 'D' || pending[2] != '3' ? 0
					: 10 + ((pending[6] & 0x7F) << 21 | (pending[7] & 0x7F) << 14 | (pending[8] & 0x7F) << 7 | pending[9] & 0x7F);
		}
		if (tagBytes != 0) {
			int drop = Math.min(Math.max(tagBytes, 0), pending.length);
			pending = Arrays.copyOfRange(pending, drop, pending.length);
			tagBytes = tagBytes < 0 ? tagBytes : tagBytes - drop;
			if (tagBytes != 0) {
				return 0;
			}
		}
		for (int p = 0; p + 4 <= pending.length; p++) {
			int b1 = pending[p + 1] & 0xFF, b2 = pending[p + 2] & 0xFF;
			int versionBits = (b1 >> 3) & 3, layer = 4 - ((b1 >> 1) & 3);
			int bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3, padding = (b2 >> 1) & 1;
			if ((pending[p] & 0xFF) != 0xFF || (b1 & 0xE0) != 0xE0 || versionBits == 1 || layer == 4
					|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
				continue;
			}
			// JLayer's table rows: 0 MPEG-2 LSF, 1 MPEG-1, 2 MPEG-2.5
			int version = versionBits == 3 ? Header.MPEG1 : versionBits == 2 ? Header.MPEG2_LSF : Header.MPEG25_LSF;
			int bitrate = Header.bitrates[version][layer - 1][bitrateIndex];
			int rate = Header.frequencies[version][rateIndex];
			int length;
			if (layer == 1) {
				length = (12 * bitrate / rate + padding) * 4;
			} else if (layer == 3 && version != Header.MPEG1) {
				length = 72 * bitrate / rate + padding;
			} else {
				length = 144 * bitrate / rate + padding;
			}
			if (p + length > pending.length) {
				return 0;
			}
			frames.add(pending, p, length);
			pending = Arrays.copyOfRange(pending, p + length, pending.length);
			return length;
		}
		return 0;
	}

	/** The bytes of whole frames, read by the JLayer Bitstream; empty (end of stream) in between. */
	private static class FrameStream extends InputStream {
		private byte[] bytes = new byte[0];
		private int position;

		void add(byte[] source, int offset, int length) {
			byte[] rest = Arrays.copyOfRange(bytes, position, bytes.length + length);
			System.arraycopy(source, offset, rest, bytes.length - position, length);
			bytes = rest;
			position = 0;
		}

		void clear() {
			bytes = new byte[0];
			position = 0;
		}

		@Override
		public int read() throws IOException {
			return position < bytes.length ? bytes[position++] & 0xFF : -1;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			if (position >= bytes.length) {
				return -1;
			}
			int n = Math.min(len, bytes.length - position);
			System.arraycopy(bytes, position, b, off, n);
			position += n;
			return n;
		}

		@Override
		public int available() {
			return bytes.length - position;
		}
	}
}
