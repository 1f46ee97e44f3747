/*
 * Splits the payload into a list of sequences, storing each in a PendingChunk used as a record.
 * Its buffer holds four bytes, its offset a polarity byte and its name the keyword text. The
 * getters index that list by position n, from 0 to getSequenceCount() - 1.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.util.Vector;

import java.io.IOException;

/**
	 * Chunk that holds named keyword sequences, each with a polarity.
	 */
public class DBYKchunk extends AbstractChunk {
	public static final String NAME;
	public static final int POLARITY_ONLY = 0;
	public static final int POLARITY_ALL_BUT = 1;
	Vector sequences = new Vector();

	// chunk name is stored XOR-encoded
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 99;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		NAME = new String(chars).intern();
	}

	public DBYKchunk(int size, byte[] buffer, long offset) {
		super(size, buffer, offset);
	}

	public DBYKchunk(int size, RandomAccessInput in, long offset, int length)
		throws IOException {
		super(size, in, offset, length);
		fillData();
		parseSequences();
	}

	public int getSequenceCount() {
		return sequences.size();
	}

	public byte[] getName(int n) {
		return ( (PendingChunk) sequences.elementAt(n)).buffer;
	}

	public int getPolarity(int n) {
		return ( (PendingChunk) sequences.elementAt(n)).offset;
	}

	public String getKeyword(int n) {
		return ( (PendingChunk) sequences.elementAt(n)).name;
	}

	/**
	 * Each record is 4 bytes, then 1 polarity byte, then keyword bytes up to a zero byte or the
	 * end of data. For the bytes 'a','b','c','d',1,'k','e','y',0 the loop adds one record with
	 * polarity 1 and keyword "key", then stops.
	 */
	private void parseSequences() {
		int pos = 0;
		while (pos < data.length) {
			PendingChunk seq = new PendingChunk();
			// The record is added to the list before its bytes are read. A trailing fragment
			// shorter than five bytes therefore throws after an incomplete entry is already in the
			// list.
			sequences.add(seq);
			byte[] b = new byte[4];
			for (int i = 0; i < b.length; i++)
				b[i] = data[pos++];
			seq.buffer = b;
			// The polarity is a signed byte cast, so 0xFF reads as -1.
			seq.offset = (int) data[pos++];
			int start = pos;
			while (pos < data.length && data[pos] != 0)
				pos++;
			// This String constructor decodes the keyword with the platform default charset.
			seq.name = new String(data, start, pos - start);
			// Steps past the zero terminator. A final keyword with no terminator ends the loop at
			// data.length instead.
			if (pos < data.length && data[pos] == 0) {
				pos++;
			}
		}
	}
}
