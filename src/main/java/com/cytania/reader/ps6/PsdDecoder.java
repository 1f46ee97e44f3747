/*
 * Decodes a rectangle of the merged PSD image for the ImageDecoder framework, one image row per
 * tile. loadTile asks readChannels for one row of every channel and copies the requested x span
 * out of each plane. Raw data is read by seeking into planes stored one after another past the
 * 2-byte compression field. PackBits data uses per-row offset and length tables built once by
 * initPackBits in the constructor. Zip data is inflated in full on first use by decodeZip and
 * cached in zipRows.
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
import java.util.zip.InflaterInputStream;

public class PsdDecoder extends ImageDecoder {
	PSDReader psdReader;

	// size of one uncompressed channel plane in bytes
	int planeSize;
	protected RandomAccessInput in;

	private static final String[] strings;

	static {
		String[] ss = new String[3];
		ss[0] = decodeString("");
		ss[1] = decodeString("");
		ss[2] = decodeString("");
		strings = ss;
	}

	private static String decodeString(String s) {
		char[] cs = s.toCharArray();
		for(int i = 0; i < cs.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 125;
					break;
				case 2:
					key = 68;
					break;
				case 3:
					key = 79;
					break;
				default:
					key = 82;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	/**
	 * planeSize depends on scanline and imageHeight from the superclass, so it must follow super.
	 * The PackBits tables must exist before any PackBits row is read.
	 */
	public PsdDecoder(PSDReader reader, int x, int y, int width, int height) throws IOException {
		super(reader, x, y, width, height);
		this.psdReader = reader;
		// For example, scanline 100 and imageHeight 50 give a plane of 5000 bytes.
		planeSize = scanline * this.imageHeight;
		this.in = psdReader.getInput();
		if(psdReader.fileInfo.compression == 1) initPackBits();
	}

	@Override
	public int getTileWidth() {
		return width;
	}

	/**
	 * Bits are rounded up to whole bytes: 10 pixels at depth 1 give (10+7)/8 = 2, and 3 pixels at
	 * depth 16 give 6.
	 */
	@Override
	protected int getRowLength(int w) {
		return (w * ((PSDReader) reader).fileInfo.fileHeader.depth + 7) / 8;
	}

	@Override
	public int getTileHeight() {
		return 1;
	}

	/**
	 * Each row is read in full for all channels, then the span starting at byte x*bits/8 is copied
	 * out. For example, x = 4, 16-bit, tileW 10 copies 20 bytes from offset 8.
	 */
	@Override
	protected DecoderTile loadTile(int x, int y, int tileW, int tileH) throws IOException {
		byte[][] data = new byte[samplesPerPixel][];
		for(int i = 0; i < samplesPerPixel; i++) {
			int size = (tileW * bitsPerSample[i] + 7) / 8;
			data[i] = new byte[tileH * size];
		}
		for(int j = 0; j < tileH;) {
			byte[][] planes = readChannels(y + j);
			for(int plane = 0; plane < samplesPerPixel; plane++) {
				int rowSize = (tileW * bitsPerSample[plane] + 7) / 8;
				int off = x * bitsPerSample[plane] / 8;
				System.arraycopy(planes[plane], off, data[plane], j * rowSize, rowSize);
			}
			j++;
		}
		return new DecoderTile(new IRectangle(x, y, tileW, tileH), data);
	}

	/**
	 * Rows are delivered only through loadTile, so the single-row path is rejected.
	 */
	@Override
	protected byte[] getRow(int rowNum) throws IOException {
		throw new RuntimeException(strings[0]);
	}

	/*
	 * Reads one row of every channel
	 */
	private byte[][] readChannels(int rowNum) throws IOException {
		switch(psdReader.fileInfo.compression) {
			case 0:// just copy the data over
				return readRawChannels(rowNum);
			case 1:
				return readPackBitsChannels(rowNum);
			case 2:
			case 3:
				return readZipChannels(rowNum);
			default:
				throw new IllegalArgumentException(strings[1] + psdReader.fileInfo.compression);
		}
	}

	private byte[][] readZipChannels(int rowNum) throws IOException {
		decodeZip();
		byte[][] retval = new byte[samplesPerPixel][];
		for(int i = 0; i < retval.length; i++) {
			// rowNum - y maps an image row to its index in the cached window, which holds rows y
			// to y+height-1.
			retval[i] = (byte[]) zipRows[i][rowNum - y];
		}
		return retval;
	}

	private byte[][] readRawChannels(int rowNum) throws IOException {
		byte[][] dst = PSDReader.createDst(samplesPerPixel, scanline);
		for(int i = 0; i < dst.length; i++) {
			// Skips the compression field, whole earlier planes, then earlier rows. For example,
			// dataPointer 1000, scanline 100, imageHeight 50, channel 1, row 3 gives
			// 1000+2+5000+300 = 6302.
			long offset = psdReader.fileInfo.dataPointer + 2 + (planeSize * i) + (scanline * rowNum);
			in.seek(offset);
			try {
				in.readFully(dst[i]);
			} catch(UnexpectedEOFException e) {
				Debug.error(strings[2] + rowNum);
			}
		}
		return dst;
	}

	private byte[][] readPackBitsChannels(int rowNum) throws IOException {
		byte[][] dst = PSDReader.createDst(samplesPerPixel, scanline);
		for(int i = 0; i < dst.length; i++) {
			byte[] ret = dst[i];
			// Length and start come from the tables built by initPackBits; the row expands into a
			// buffer of scanline bytes.
			int compressedLen = ((int[]) rowLengths[i])[rowNum];
			byte[] buf = new byte[compressedLen];
			long offset = ((long[]) rowOffsets[i])[rowNum];
			in.seek(offset);
			in.readFully(buf, 0, compressedLen);
			PackBitsInputStream pbis = new PackBitsInputStream(new ByteArrayInputStream(buf, 0, compressedLen));
			IOutils.readFully(pbis, ret);
		}
		return dst;
	}

	/**
	 * decodes all rows of every channel, as the planes follow one another in the stream,
	 * and keeps those of the requested area
	 *
	 * @throws IOException
	 */
	protected void decodeZip() throws IOException {
		// The flag is set before inflation begins, so a later call returns at once even if this
		// one threw.
		if(!zipDecoded) {
			zipDecoded = true;
			zipRows = new Object[samplesPerPixel][height];
			// The deflate stream starts after the compression field and can only be read in order.
			// Every row of every channel is consumed, and only rows inside the window are kept.
			InflaterInputStream in = new InflaterInputStream(this.in.createInputStream(psdReader.fileInfo.dataPointer + 2));
			int tmpy = this.y;
			for(int ch = 0; ch < samplesPerPixel; ch++) {
				for(int y = 0; y < imageHeight; y++) {
					byte[] row = new byte[scanline];
					IOutils.readFully(in, row);
					if(y >= tmpy && y < tmpy + height) {
						if(psdReader.fileInfo.compression == 3) {
							// depth/8 gives 1 for 8-bit and 2 for 16-bit; prediction works within
							// one row, so rows can be restored independently.
							PSDReader.predictRow(row, psdReader.fileInfo.fileHeader.depth / 8);
						}
						zipRows[ch][y - tmpy] = row;
					}
				}
			}
		}
	}

	/**
	 * PackBits row byte counts and, per channel, the offset and length of each row
	 */
	int[] rowByteCounts;
	Object[] rowOffsets;
	Object[] rowLengths;

	long dataStart; // pointer to data part

	/**
	 * Read arrays with row offsets and length.
	 *
	 * @throws IOException
	 */
	protected void initPackBits() throws IOException {
		// The count table starts right after the compression field: one unsigned short per row,
		// all rows of channel 0 first.
		in.seek(this.psdReader.fileInfo.dataPointer + 2);
		rowByteCounts = new int[samplesPerPixel * imageHeight];
		for(int i = 0; i < rowByteCounts.length; i++) {
			rowByteCounts[i] = in.readUnsignedShort();
		}
		// For example, 3 channels of 50 rows give 150 counts, that is 300 bytes, so row data
		// starts at dataPointer + 302.
		dataStart = psdReader.fileInfo.dataPointer + rowByteCounts.length * 2 + 2;
		rowOffsets = new Object[samplesPerPixel];
		rowLengths = new Object[samplesPerPixel];

		// Offsets accumulate across channels, so row i of channel ch starts at dataStart plus all
		// earlier counts.
		long offset = dataStart;
		for(int ch = 0, n = 0; ch < rowOffsets.length; ch++) {
			long[] offsets = new long[imageHeight];
			int[] lengths = new int[imageHeight];
			rowOffsets[ch] = offsets;
			rowLengths[ch] = lengths;
			for(int i = 0; i < offsets.length; i++) {
				offsets[i] = offset;
				int len = rowByteCounts[n++];
				lengths[i] = len;
				offset += len;
			}
		}
	}

	/**
	 * Set once by decodeZip; zipRows[channel][row - y] then holds each kept row.
	 */
	boolean zipDecoded;
	Object[][] zipRows;
}
