/*
 * Decodes a frame-definition chunk into fields that start at defaults and are overwritten as
 * parseFrame() walks the payload in order: a mode byte, a zero-terminated name, four change flags,
 * the optional values those flags enable, and a trailing list of 32-bit sync ids. Running out of
 * bytes stops the walk quietly, so any field not yet reached keeps its default.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class FRAMchunk extends AbstractChunk {
	public static final String NAME;
	/**
	 * These initial values are what the getters return when the payload is too short or the
	 * matching change flag is zero.
	 */
	int framingMode = 1;
	String subframeName = "";
	int changeInterframeDelay;
	int changeTimeoutAndTermination = 1;
	int changeLayerClippingBoundaries;
	int changeSyncIdList;
	int interframeDelay = 1;
	int timeout = Integer.MAX_VALUE;
	boolean delta;
	int left, right, top, bottom;
	int[] syncIds = new int[0];

	static {
		// NAME is stored encoded and decoded once when the class loads
		char[] cs = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 109;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 96;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		} while (i < cs.length);
		NAME = new String(cs).intern();
	}

	public FRAMchunk(int length, byte[] name, long offset) {
		super(length, name, offset);
	}

	public FRAMchunk(int length, RandomAccessInput fis, long crc, int i) throws IOException {
		super(length, fis, crc, i);
		fillData();
		parseFrame();
	}

	private void parseFrame() {
		int pos = 0;
		try {
			// This is a signed read, so a mode byte above 0x7F becomes negative.
			framingMode = data[pos++];

			// zero-terminated subframe name
			int start = pos;
			// Scans forward to the first zero byte; if there is none, the scan runs off the end,
			// and the caught exception leaves only framingMode set.
			boolean find = true;
			while (find) {
				if (data[pos] != 0) {
					pos++;
				} else {
					find = false;
				}
			}
			if (start != pos) {
				byte[] sName = new byte[pos - start];
				for (int i = 0; i < sName.length; i++) {
					sName[i] = data[start++];
				}
				// Decodes with the platform default charset; an empty name leaves the default
				// empty string.
				subframeName = new String(sName);
			}
			// Steps over the terminator so that pos points at the first change flag.
			pos++;

			changeInterframeDelay = data[pos++];
			changeTimeoutAndTermination = data[pos++];
			changeLayerClippingBoundaries = data[pos++];
			changeSyncIdList = data[pos++];
			// each of the following fields is present only if its change flag is nonzero
			if (changeInterframeDelay != 0)
				interframeDelay = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			if (changeTimeoutAndTermination != 0)
				timeout = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			// The clipping block is 17 bytes: one delta byte, then four big-endian ints.
			if (changeLayerClippingBoundaries != 0) {
				delta = data[pos++] != 0;
				left = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
				right = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
				top = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
				bottom = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			}

			// Whatever follows is read as sync ids of four bytes each, with any remainder ignored:
			// 10 bytes left give 2 ids. If parsing stops before this point, syncIds stays the
			// empty default array.
			int count = (data.length - pos) / 4;
			syncIds = new int[count];
			for (int i = 0; i < count; i++) {
				syncIds[i] = (data[pos++] & 0xff) << 24 | (data[pos++] & 0xff) << 16 | (data[pos++] & 0xff) << 8 | (data[pos++] & 0xff);
			}
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
	}

	public int getFramingMode() {
		return framingMode;
	}

	public String getSubfameName() {
		return subframeName;
	}

	public int getChangeInterframeDelay() {
		return changeInterframeDelay;
	}

	public int getInterframeDelay() {
		return interframeDelay;
	}

	public int getChangeTimeoutAndTermination() {
		return changeTimeoutAndTermination;
	}

	public int getChangeLayerClippingBoundaries() {
		return changeLayerClippingBoundaries;
	}

	public int getChangeSyncIdList() {
		return changeSyncIdList;
	}

	public int getTimeout() {
		return timeout;
	}

	public boolean isDelta() {
		return delta;
	}

	public int getLeft() {
		return left;
	}

	public int getRight() {
		return right;
	}

	public int getTop() {
		return top;
	}

	public int getBottom() {
		return bottom;
	}

	public int getSyncIdCount() {
		return syncIds.length;
	}

	public int getSyncId(int index) {
		return syncIds[index];
	}
}
