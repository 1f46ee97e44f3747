package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Header chunk for MNG.
 */
public class MHDRchunk extends AbstractChunk {

	public final static String NAME = decode("", new int[]{80, 116, 121, 29, 82});

	/**
	 * Validity bit of the simplicity profile.
	 */
	public final static int VALIDITY_23_MASK = 1;
	/**
	 * MNG-LC compatibility.
	 */
	public final static int MNG_LC_MASK = 2;
	/**
	 * MNG uses features of the complex MNG definition.
	 */
	public final static int MNG_COMPLEX_MASK = 4;
	/**
	 * MNG file employs transparent images.
	 */
	public final static int INTERNAL_TRANSPARENCY_MASK = 8;
	/**
	 * MNG file employs JNG images
	 */
	public final static int JNG_MASK = 16;
	/**
	 * MNG file employs delta-PNG images
	 */
	public final static int DELTA_PNG_MASK = 32;
	/*
	 * The remaining mask values are used only in the presence of VALIDITY_789_MASK.
	 */
	public final static int VALIDITY_789_MASK = 64;
	/**
	 * When set, the background is not opaque.
	 */
	public final static int BACKGROUND_TRANSPARENCY_MASK = 128;
	/**
	 * MNG file employs semi-transparency.
	 */
	public final static int SEMI_TRANSPARENCY_MASK = 256;
	/**
	 * MNG file contains stored object buffers.
	 * This bit is valid only when the MNG_COMPLEX_MASK bit is set.
	 */
	public final static int STORED_OBJECT_BUFFERS_MASK = 512;
	int frameWidth;
	int frameHeight;

	int ticksPerSecond;
	int nominalLayerCount;
	int nominalFrameCount;
	int nominalPlayTime;

	int flags;

	public MHDRchunk(int dataLength, byte[] type, long pos) {
		super(dataLength, type, pos);
	}

	public MHDRchunk(int dataLength, RandomAccessInput ro, long pos, int crc) throws IOException {
		super(dataLength, ro, pos, crc);
		fillData();

		if (data == null || data.length < 28) {
			throw new IOException("MHDR chunk too short");
		}
		parseHeader();
	}

	/**
	 * XORs every character with a repeating key.
	 */
	private static String decode(String s, int[] key) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	private void parseHeader() {
		int idx = 0;
		frameWidth = (data[idx++] & 0xff) << 24 | (data[idx++] & 0xff) << 16 | (data[idx++] & 0xff) << 8 | (data[idx++] & 0xff);
		frameHeight = (data[idx++] & 0xff) << 24 | (data[idx++] & 0xff) << 16 | (data[idx++] & 0xff) << 8 | (data[idx++] & 0xff);
		ticksPerSecond = (data[idx++] & 0xff) << 24 | (data[idx++] & 0xff) << 16 | (data[idx++] & 0xff) << 8 |
				(data[idx++] & 0xff);
		nominalLayerCount = (data[idx++] & 0xff) << 24 | (data[idx++] & 0xff) << 16 | (data[idx++] & 0xff) << 8 |
				(data[idx++] & 0xff);
		nominalFrameCount = (data[idx++] & 0xff) << 24 | (data[idx++] & 0xff) << 16 | (data[idx++] & 0xff) << 8 |
				(data[idx++] & 0xff);
		nominalPlayTime = (data[idx++] & 0xff) << 24 | (data[idx++] & 0xff) << 16 | (data[idx++] & 0xff) << 8 |
				(data[idx++] & 0xff);
		flags = (data[idx++] & 0xff) << 24 | (data[idx++] & 0xff) << 16 | (data[idx++] & 0xff) << 8 |
				(data[idx++] & 0xff);
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	public int getTicksPerSecond() {
		return ticksPerSecond;
	}

	public int getNominalLayerCount() {
		return nominalLayerCount;
	}

	public int getNominalFrameCount() {
		return nominalFrameCount;
	}

	public int getNominalPlayTime() {
		return nominalPlayTime;
	}

	/**
	 * 0 - simple MNG<br>
	 * 1 - MNG-LC<br>
	 * 2 - full MNG<br>
	 */
	public int getComplexity() {
		if ((flags & VALIDITY_23_MASK) == 0) {
			return 0;
		}
		if ((flags & MNG_COMPLEX_MASK) != 0) {
			return 0;
		}
		return (flags & MNG_LC_MASK) != 0 ? 1 : 2;
	}

	public boolean hasTransparency() {
		return (flags & INTERNAL_TRANSPARENCY_MASK) != 0;
	}

	public boolean hasJNG() {
		return (flags & JNG_MASK) != 0;
	}

	public boolean hasDeltaPNG() {
		return (flags & DELTA_PNG_MASK) != 0;
	}

	public boolean isBackgroundOpaque() {
		if ((flags & VALIDITY_789_MASK) == 0) {
			return true;
		}
		return (flags & BACKGROUND_TRANSPARENCY_MASK) == 0;
	}

	public boolean hasSemiTransparency() {
		if ((flags & VALIDITY_789_MASK) == 0) {
			return false;
		}
		return (flags & SEMI_TRANSPARENCY_MASK) != 0;
	}

	public boolean hasObjectBuffers() {
		if ((flags & VALIDITY_789_MASK) == 0) {
			return false;
		}
		if ((flags & MNG_COMPLEX_MASK) == 0) {
			return false;
		}
		return (flags & STORED_OBJECT_BUFFERS_MASK) != 0;
	}
}
