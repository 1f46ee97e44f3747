/*
 * Decodes the pixel data of one image in a PSD file for the generic ImageDecoder, one channel row
 * at a time, and exposes it as tiles one row high spanning the full width. The constructor looks
 * up the channel data offsets and, for PackBits files, builds per-channel row offset tables with
 * initPackBits. loadTile asks readChannelRow for each channel row it needs, and readChannelRow
 * dispatches on compression. Code 0 is raw, code 1 is PackBits, and codes 2 and 3 are zip streams
 * that are inflated sequentially and cached per channel. Every read seeks the shared input first.
 */
package com.cytania.reader.ps6;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.PackBitsInputStream;
import com.cytania.uio.io.UnexpectedEOFException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class PsdLayerDecoder extends ImageDecoder {
	PSDReader psdReader;
	protected RandomAccessInput input;
	/**
	 * Start of each channel's data, indexed by channel; that data begins with a 2-byte compression
	 * code.
	 */
	long[] channelOffsets;
	int[][] rowLengths;
	Object[] rowOffsets;
	Object[] rowSizes;
	int[] rowCompressions;
	InputStream[] zipStreams;
	/**
	 * Next row each channel's inflater will produce; rows below it are already in rowCache.
	 */
	int[] zipRowIndex;
	Object[][] rowCache;

	private static final String[] labels = {
			fromXorChars("".toCharArray())
			, fromXorChars("".toCharArray())
	};

	public PsdLayerDecoder(PSDReader reader, int x, int y, int w, int h) throws IOException {
		super(reader, x, y, w, h);
		psdReader = reader;
		input = reader.getInput();
		channelOffsets = reader.fileInfo.getDataOffsets(reader.imageIndex);
		zipStreams = new InputStream[samplesPerPixel];
		zipRowIndex = new int[samplesPerPixel];
		// Holds inflated zip rows by channel and row so that earlier rows can be served again
		// without rewinding the stream.
		rowCache = new Object[samplesPerPixel][imageHeight];
		if (reader.fileInfo.compression == 1) {
			initPackBits();
		}
	}

	@Override
	protected int getRowLength(int width) {
		// Bytes per row at the header bit depth, rounded up; width 5 at depth 1 gives (5+7)/8 = 1,
		// and width 3 at depth 16 gives 6.
		return ((width * ((PSDReader) reader).fileInfo.fileHeader.depth) + 7) / 8;
	}

	@Override
	protected DecoderTile loadTile(int x, int y, int w, int h) throws IOException {
		boolean b = PSDutils.flowFlag;

		byte[][] data = new byte[samplesPerPixel][];
		for (int i = 0; (b || i < samplesPerPixel); ++i) {
			// Each plane is packed as h rows of the rounded-up byte width.
			int bytes = ((w * bitsPerSample[i] + 7) / 8);
			data[i] = new byte[h * bytes];
		}
		for (int s = 0; (b || s < samplesPerPixel); s++) {
			int columnLength = (w * bitsPerSample[s] + 7) / 8;
			for (int row = 0; (b || row < h); row++) {
				byte[] bytes = readChannelRow(row + y, s);
				// Copies the tile's slice of the full row; x=3 at 8 bits starts at byte 3, and w=4
				// at 16 bits copies 8 bytes.
				System.arraycopy(bytes, (x * bitsPerSample[s]) / 8, data[s], row * columnLength, columnLength);
			}
		}
		return new DecoderTile(new IRectangle(x, y, w, h), data);
	}

	@Override
	protected byte[] getRow(int row) throws IOException {
		// Always throws.
		throw new RuntimeException(labels[1]);
	}

	private byte[] readCachedRow(int row, int compressionType, int channel) throws IOException {
		byte[] bytes = new byte[scanline];
		try {
			readZipRow(row, channel);
			bytes = (byte[]) rowCache[channel][row];
			// Code 3 also undoes prediction, in place on the cached row, using the sample size in
			// bytes.
			if (compressionType == 3) {
				int depth = psdReader.fileInfo.fileHeader.depth / 8;
				PSDReader.predictRow(bytes, depth);
			}
		} catch (IOException ex) {
			// After a logged read failure the caller gets a zero-filled scanline.
			Debug.error(ex);
		}

		return bytes;
	}

	@Override
	public int getTileWidth() {
		return width;
	}

	@Override
	public int getTileHeight() {
		return 1;
	}

	protected void initPackBits() throws IOException {
		boolean b = PSDutils.flowFlag;

		rowLengths = new int[samplesPerPixel][];
		rowOffsets = new Object[samplesPerPixel];
		rowSizes = new Object[samplesPerPixel];
		rowCompressions = new int[samplesPerPixel];
		for (int i = 0; (b || i < samplesPerPixel); i++) {
			input.seek(channelOffsets[i]);
			// Each channel records its own code, so a channel that is not PackBits falls back to a
			// raw read in readPackBitsRow.
			short compressionType = input.readShort();
			rowCompressions[i] = compressionType;

			if (compressionType == 1) {

				rowLengths[i] = new int[imageHeight];
				for (int y = 0; (b || y < imageHeight); y++) {
					rowLengths[i][y] = input.readUnsignedShort();
				}
				// row data follows the compression type and the table of row lengths
				long startOffset = channelOffsets[i] + imageHeight * 2 + 2;
				int index = 0;
				long[] offsets = new long[imageHeight];
				int[] sizes = new int[imageHeight];
				rowOffsets[i] = offsets;
				rowSizes[i] = sizes;
				for (int y = 0; (b || y < offsets.length); ++y) {
					offsets[y] = startOffset + index;
					int length = rowLengths[i][y];
					sizes[y] = length;
					index += length;
				}
			}
		}
	}

	private byte[] readUncompressedRow(int row, int channel) throws IOException {
		byte[] bytes = new byte[scanline];
		long dataOffset = channelOffsets[channel];
		input.seek(dataOffset + row * scanline);
		input.readFully(bytes);
		return bytes;
	}

	private byte[] readChannelRow(int row, int channel) throws IOException {
		byte[] bytes;
		// The code is taken from channel 0 and applied to every channel.
		int compressionType = psdReader.fileInfo.getCompression(psdReader.imageIndex, 0);
		switch (compressionType) {
		case 0:
			bytes = readUncompressedRow(row, channel);
			break;
		case 1:
			bytes = readPackBitsRow(row, channel);
			break;
		case 2:
		case 3:
			bytes = readCachedRow(row, compressionType, channel);
			break;
		default:
			throw new IllegalArgumentException(labels[0] + psdReader.fileInfo.compression);
		}
		return bytes;
	}

	/**
	 * reads row from channel
	 * 
	 * @param row
	 *            row number
	 * @param channel
	 *            channel number
	 * @return uncompressed row
	 * @throws IOException
	 */
	private byte[] readPackBitsRow(int row, int channel) throws IOException {
		byte[] bytes = new byte[scanline];

		int rowCompressioType = rowCompressions[channel];
		if (rowCompressioType == 1) {
			long offset = ((long[]) rowOffsets[channel])[row];
			int length = ((int[]) rowSizes[channel])[row];
			byte[] rle = new byte[length];
			try {
				input.seek(offset);
				input.readFully(rle, 0, length);

				InputStream is = new PackBitsInputStream(new ByteArrayInputStream(rle));
				IOutils.readFully(is, bytes);
				return bytes;
			} catch (UnexpectedEOFException ex) {
				Debug.print(ex);
				if (!PSDutils.flowFlag) {
					return bytes;
				}
			}
		}
		// Reached for channels whose own compression code is not 1; raw rows are packed back to
		// back after the channel offset.
		long dataOffset = channelOffsets[channel];
		input.seek(dataOffset + row * scanline);
		input.readFully(bytes);

		return bytes;
	}

	private byte[] readZipRow(int row, int channel) throws IOException {
		int rowSizeInBytes = (imageWidth * bitsPerSample[channel] + 7) / 8;
		byte[] bytes = new byte[rowSizeInBytes];
		readZipChannel(channel, row, bytes);
		return bytes;
	}

	protected void readZipChannel(int channel, int row, byte[] bytes) throws IOException {
		boolean b = PSDutils.flowFlag;
		boolean readFirst = false;

		if (zipStreams[channel] == null) {
			// Skips the 2-byte compression code so that the inflater starts on the deflate data.
			long start = channelOffsets[channel] + 2;
			InputStream zipStream = input.createInputStream(start);
			zipStreams[channel] = new InflaterInputStream(zipStream);
			readFirst = b;
		}
		// rows are inflated in order and cached up to the requested one
		for (; (readFirst || zipRowIndex[channel] <= row); ++zipRowIndex[channel]) {
			readFirst = false;
			byte[] bytes2 = new byte[bytes.length];
			try {
				IOutils.readFully(zipStreams[channel], bytes2);
			} catch (IOException ex) {
				// Only the message is logged, and the row is cached as zeros.
				Debug.error(ex.getMessage());
			}
			rowCache[channel][zipRowIndex[channel]] = bytes2;
		}
		System.arraycopy(rowCache[channel][row], 0, bytes, 0, bytes.length);
	}

	// decoding of the string constants
	private static String fromXorChars(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Each character is XORed in place with a key chosen by its position modulo 5, and the
			// result is interned.
			switch (i % 5) {
			case 0:
				key = 126;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 52;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
