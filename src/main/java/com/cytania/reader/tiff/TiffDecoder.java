/*
 * Turns the compressed strips and tiles of a TIFF image directory into readable pixel streams,
 * choosing a decoder from the numeric compression value. Strip and tile data are found through the
 * directory entries for tags 273 and 324, each indexed by strip or tile number. `createFilter`
 * wraps a blob in a decompressing stream for lazy codecs. For fax-style codecs it decodes the
 * whole blob into a byte array up front and returns a stream over that array.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.PackBitsInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class TiffDecoder extends ImageDecoder2 {

	/**
	 * Assertion message pieces used only by `isWhiteIsZero`: index 1 for a null argument, and
	 * indexes 2 and 0 around the rejected value's text.
	 */
	private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

	ImageFileDirectory directory;

	/**
	 * Decodes an encoded message by XOR-ing it with a rotating key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with period 5 over the character index, so index 7 gives 7 % 5 = 2
			// and key 35. XOR is its own inverse, so applying the same pass twice restores the
			// input.
			switch (i % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 25;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one instance.
		return new String(chars).intern();
	}

	public TiffDecoder(IFDReader reader, int width, int height, int type, int subsamples) {
		super(reader, width, height, type, subsamples);
		// Cached here because every tag lookup in this class and its subclasses goes through
		// `directory`.
		this.directory = reader.ifd;
	}

	@Override
	protected DecoderOptions createOptions() {
		return new DecoderOptions.TiffDecoderOptions((IFDReader) reader);
	}

	@Override
	protected Blob getTileBlob(int index) {
		Blob data = null;
		// TileOffsets tag
		IFD_Entry entry = directory.get.entryByTag(324);
		// A missing entry yields null rather than an exception, so callers must handle a null
		// blob.
		if (entry != null)
			data = entry.get.blob(index);
		return data;
	}

	/**
	 * Returns true if <code>pi</code> PI_WHITE_IS_ZERO.
	 * 
	 * @param pi
	 *            PhotometricInterpretation
	 * @return boolean
	 */
	static boolean isWhiteIsZero(PhotometricInterpretation pi) {
		assert (pi != null) : MESSAGES[1];
		assert (pi == PhotometricInterpretation.PI_BLACK_IS_ZERO || pi == PhotometricInterpretation.PI_WHITE_IS_ZERO) : MESSAGES[2] + pi.toString() + MESSAGES[0];
		// With assertions disabled, any value other than white-is-zero, including null, returns
		// false.
		if (pi == PhotometricInterpretation.PI_WHITE_IS_ZERO) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected InputStream createFilter(Blob data, int height) throws IOException {
		int value = compression.value;
		if (value == 3 || value == 4) {
			// CCITT T.4 and T.6 data are decoded by the fax controller
			FaxController faxController = new FaxController(value, fillOrder.value, imageWidth, height);
			// The whole blob is read into one array, with its length cast to int.
			InputStream faxStream = faxController.getStream(data.get(0L, (int) data.getLength()), scanline);
			directory.get.photometricInterpretation();
			return faxStream;
		}
		InputStream stream = null;
		switch (value) {
		case 8:
		case 32946:
			// Codes 8 and 32946 are both deflate streams, decoded lazily as the caller reads.
			stream = new InflaterInputStream(data.getInputStream());
			break;
		case 2:
			// The output buffer is `scanline * height` bytes, where height is the strip or tile
			// height passed in, not the full image height.
			IFaxDecoder g3Decoder = new IFaxDecoder(width, height, isWhiteIsZero(directory.get.photometricInterpretation()));
			int dataLength = (int) data.getLength();
			byte[] buf = new byte[scanline * height];
			byte[] cmp = new byte[dataLength];
			data.get(0L, cmp);
			g3Decoder.decodeImage(cmp, buf);
			stream = new ByteArrayInputStream(buf);
			break;
		case 3:
			// never reached, T.4 data are handled by the fax controller above
			IFaxDecoder g4Decoder = new IFaxDecoderT4(width, height, isWhiteIsZero(directory.get.photometricInterpretation()), directory.get.t4Options());
			dataLength = (int) data.getLength();
			buf = new byte[scanline * height];
			cmp = new byte[dataLength];
			data.get(0L, cmp);
			g4Decoder.decodeImage(cmp, buf);
			stream = new ByteArrayInputStream(buf);
			break;
		case 5:
			stream = new LZWInputStream(data.getInputStream());
			break;
		case 1:
			// Uncompressed data is returned as the blob's own stream.
			stream = data.getInputStream();
			break;
		case 32773:
			stream = new PackBitsInputStream(data.getInputStream());
			break;
		case 32809:
			stream = new ThunderInputStream(imageWidth, imageHeight, data.getInputStream());
			break;
		}
		// Any compression value not listed leaves the stream null.
		return stream;
	}

	@Override
	protected Blob getStripBlob(int index) {
		Blob data = null;
		// StripOffsets tag
		IFD_Entry entry = directory.get.entryByTag(273);
		// As with tiles, an absent entry makes the result null.
		if (entry != null)
			data = entry.get.blob(index);
		return data;
	}
}
