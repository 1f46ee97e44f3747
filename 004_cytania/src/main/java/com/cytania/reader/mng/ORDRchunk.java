package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Order(Z-axis) chunk
 */
public class ORDRchunk extends AbstractChunk {

	public final static String NAME = decode("", new int[]{56, 107, 109, 105, 60});
	/**
	 * The specified object can be placed anywhere with respect to those
	 * specified in the Sequence (including before the first and after the last).
	 */
	public final static int ANYWHERE = 0x00000000;
	/**
	 * The specified object is placed after all of the objects in the sequence.
	 */
	public final static int AFTER = 0x00000001;
	/**
	 * The specified image is placed before the object in the sequence.
	 */
	public final static int BEFORE = 0x00000002;
	/**
	 * The object can be placed anywhere BUT not before the object specified in
	 * the sequence.
	 */
	public final static int NOT_BEFORE = 0x00000003;
	/**
	 * The object can be placed anywhere BUT not after the object specified in
	 * the sequence.
	 */
	public final static int NOT_AFTER = 0x00000004;

	Object[] names;
	int[] orderTypes;

	public ORDRchunk(int dataLength, byte[] type, long pos) {
		super(dataLength, type, pos);
	}

	public ORDRchunk(int dataLength, RandomAccessInput ro, long pos, int crc) throws IOException {
		super(dataLength, ro, pos, crc);
		fillData();
		parseSequences();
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

	public int getSequenceCount() {
		return orderTypes.length;
	}

	public byte[] getName(int i) {
		return (byte[]) names[i];
	}

	public int getOrderType(int i) {
		return orderTypes[i];
	}

	private void parseSequences() {
		int idx = 0;
		int count = data.length / 5;
		names = new Object[count];
		orderTypes = new int[count];
		for (int i = 0; i < count; i++) {
			byte[] id = new byte[4];
			for (int j = 0; j < id.length; j++) {
				id[j] = data[idx++];
			}
			names[i] = id;
			orderTypes[i] = data[idx++];
		}
	}
}
