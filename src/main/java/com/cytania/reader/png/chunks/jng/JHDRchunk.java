/*
 * Header chunk holding the image size, color type and depth, compression and interlace, plus
 * matching depth, compression, filter and interlace fields for alpha. One constructor serializes
 * these fields into the payload and computes its checksum. The other two parse the same layout:
 * two 4-byte integers, then eight single bytes, in that order.
 */
package com.cytania.reader.png.chunks.jng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class JHDRchunk extends PngChunk {
	public static final String NAME = "".intern();

	public static final int TYPE = name2int(NAME);

	/**
	 * Allowed colorType values; each alpha variant is its base value plus 4.
	 */
	public static final int Y = 8;
	public static final int YCBCR = 10;
	public static final int Y_ALPHA = 12;
	public static final int YCBCR_ALPHA = 14;

	public final int width, height;
	public final int colorType;
	public final int colorDepth;
	public final int compression, interlace;
	public final int alphaDepth, alphaCompression, alphaFilter, alphaInterlace;

	public JHDRchunk(int type, int width, int height, int colorType, int colorDepth, int compression, int interlace, int alphaDepth, int alphaCompression, int alphaFilter, int alphaInterlace) {
		// The payload is 4+4+8 = 16 bytes, matching the size passed here, so the writes below fill
		// data exactly.
		super(type, 16);
		this.width = width;
		this.height = height;
		this.colorType = colorType;
		this.colorDepth = colorDepth;
		this.compression = compression;
		this.interlace = interlace;
		this.alphaDepth = alphaDepth;
		this.alphaCompression = alphaCompression;
		this.alphaFilter = alphaFilter;
		this.alphaInterlace = alphaInterlace;
		data = new byte[length];
		// Each write advances through data, so this order must match the read order in both
		// parsing constructors.
		writeInt(width);
		writeInt(height);
		writebyte(colorType);
		writebyte(colorDepth);
		writebyte(compression);
		writebyte(interlace);
		writebyte(alphaDepth);
		writebyte(alphaCompression);
		writebyte(alphaFilter);
		writebyte(alphaInterlace);
		// The checksum is computed last so that it covers the fully written payload.
		checksum = computeChecksum();
	}

	public JHDRchunk(byte[] data) {
		super(TYPE, data);
		this.width = readInt();
		this.height = readInt();
		this.colorType = readByte();
		this.colorDepth = readByte();
		this.compression = readByte();
		this.interlace = readByte();
		this.alphaDepth = readByte();
		this.alphaCompression = readByte();
		this.alphaFilter = readByte();
		this.alphaInterlace = readByte();
	}

	public JHDRchunk(int length, RandomAccessInput in, long position, int offset) throws IOException {
		super(length, in, position, offset);
		this.width = readInt();
		this.height = readInt();
		this.colorType = readByte();
		this.colorDepth = readByte();
		this.compression = readByte();
		this.interlace = readByte();
		this.alphaDepth = readByte();
		this.alphaCompression = readByte();
		this.alphaFilter = readByte();
		this.alphaInterlace = readByte();
	}
}
