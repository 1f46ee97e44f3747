/*
 * Decodes a fixed 18-byte payload of big-endian fields into plain ints with getters: two 16-bit
 * object ids, a method byte, six 16-bit values and a second method byte. Every read masks with
 * 0xff, so all fields are unsigned.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MAGNchunk extends AbstractChunk {
	public static final String NAME;
	int firstObjectID, lastObjectID;
	int xMethod, mx, my, ml, mr, mt, mb, yMethod;

	static {
		// NAME is stored encoded and decoded once when the class loads
		char[] cs = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 71;
				break;
			case 1:
				key = 5;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 88;
				break;
			default:
				key = 25;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
			i++;
		} while (i < cs.length);
		NAME = new String(cs).intern();
	}

	public MAGNchunk(int length, byte[] name, long offset) {
		super(length, name, offset);
	}

	public MAGNchunk(int length, RandomAccessInput fis, long crc, int i) throws IOException {
		super(length, fis, crc, i);
		fillData();
		parseMagn();
	}

	private void parseMagn() {
		int pos = 0;
		// A short payload stops parsing at the first missing byte; fields read before it keep
		// their values and the rest stay zero, so 5 bytes set only the two ids and xMethod.
		try {
			// Bytes are combined high byte first, so 0x01 0x2C gives 300. The order of reads fixes
			// the offsets: the ids at bytes 0-3, xMethod at 4, the six 16-bit fields at 5-16 and
			// yMethod at 17.
			firstObjectID = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
			lastObjectID = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
			xMethod = data[pos++] & 0xff;
			mx = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
			my = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
			ml = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
			mr = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
			mt = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
			mb = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
			yMethod = data[pos++] & 0xff;
		} catch (ArrayIndexOutOfBoundsException ex) {
		}
	}

	public int getFirstObjectID() {
		return firstObjectID;
	}

	public int getLastObjectID() {
		return lastObjectID;
	}

	public int getxMethod() {
		return xMethod;
	}

	public int getMx() {
		return mx;
	}

	public int getMy() {
		return my;
	}

	public int getMl() {
		return ml;
	}

	public int getMr() {
		return mr;
	}

	public int getMt() {
		return mt;
	}

	public int getMb() {
		return mb;
	}

	public int getyMethod() {
		return yMethod;
	}
}
