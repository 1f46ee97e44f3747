/*
 * Adapts a read-only random-access source to the javax.imageio ImageInputStream interface, passing
 * nearly every read, seek and length call straight to the source. Byte order is kept by the source
 * as a numeric code that setByteOrder and getByteOrder translate to and from ByteOrder. Bit
 * offset, the mark stack and the flushed position are the only stream state held in this class.
 * Flushing frees buffered data only when the source is a RandomAccessBufferRO, and close flushes
 * before it releases the source and the readers.
 */
package com.cytania.uio.imageio;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessBufferRO;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.buffer.BufferManager;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Stack;

import javax.imageio.stream.IIOByteBuffer;
import javax.imageio.stream.ImageInputStream;

public class UioImageInputStream implements ImageInputStream {
	/**
	 * The shared source; the byte and bit readers built in the constructor wrap this same object,
	 * so reads through any of them move one file pointer.
	 */
	RandomAccessRO source;
	ByteReader byteReader;
	BitReader bitReader;

	/**
	 * Bit position within the current byte, kept in 0 to 7 by setBitOffset and saved and restored
	 * by mark and reset.
	 */
	int bitOffset;

	/**
	 * Holds MarkEntry objects so that nested mark calls unwind last in, first out.
	 */
	Stack markStack = new Stack();

	/**
	 * Highest buffer start released by flushBefore; it never decreases because of the Math.max
	 * there.
	 */
	long flushedPosition;
	boolean cachedFlag;
	public static int chunkCounter = 0;

	public UioImageInputStream(RandomAccessRO source) {
		this.source = source;
		byteReader = new ByteReader(this, source);
		bitReader = new BitReader(this, byteReader);

		if (chunkCounter != 0) {
			AbstractChunk.stateFlag = !AbstractChunk.stateFlag;
		}

	}

    // 19789 = 'MM' (big endian), 18761 = 'II' (little endian)
    public void setByteOrder(ByteOrder byteOrder) {
		if (chunkCounter == 0) {
			if (byteOrder == ByteOrder.BIG_ENDIAN)
				source.setByteOrder(19789);
			else if (byteOrder == ByteOrder.LITTLE_ENDIAN)
				source.setByteOrder(18761);
			else
				throw new IllegalArgumentException(String.valueOf(byteOrder));
		} else
			throw new IllegalArgumentException(String.valueOf(byteOrder));
	}

    public ByteOrder getByteOrder() {
		// Any code other than the two handled here falls through to the exception below.
		switch (source.getByteOrder()) {
		case 19789:
			return ByteOrder.BIG_ENDIAN;

		case 18761:
			return ByteOrder.LITTLE_ENDIAN;
		}
		throw new RuntimeException(messages[0]);
    }

	public int read() throws IOException {
		return source.read();
	}
	
	public int read(byte buffer[]) throws IOException {
		return source.read(buffer);
	}
	
	public int read(byte[] buffer, int offset, int nBytes) throws IOException {
		return source.read(buffer, offset, nBytes);
	}
	
	public void readBytes(IIOByteBuffer buffer, int nBytes) throws IOException {
		// Rejected before allocating so a negative count cannot reach the array size.
		if (nBytes < 0)
			throw new IllegalArgumentException(messages[1] + nBytes);
		// The buffer receives a fresh array of exactly nBytes, so offset 0 and length nBytes
		// describe all of it.
		buffer.setOffset(0);
		byte[] data = new byte[nBytes];
		source.readFully(data);
		buffer.setData(data);
		buffer.setLength(nBytes);
	}
	
	public boolean readBoolean() throws IOException {
		return source.readBoolean();
	}
	
	public byte readByte() throws IOException {
		return source.readByte();
	}
	
	public int readUnsignedByte() throws IOException {
		return source.readUnsignedByte();
	}
	
	public short readShort() throws IOException {
		return source.readShort();
	}
	
	public int readUnsignedShort() throws IOException {
		return source.readUnsignedShort();
	}
	
	public char readChar() throws IOException {
		return source.readChar();
	}
	
	public int readInt() throws IOException {
		return source.readInt();
	}
	
	public long readUnsignedInt() throws IOException {
		// Widening sign-extends, and the mask clears the upper 32 bits; for example, an int of -1
		// becomes 4294967295.
		return 0xFFFFFFFFL & (long) source.readInt();
	}
	
	public long readLong() throws IOException {
		return source.readLong();
	}
	
	public float readFloat() throws IOException {
		return source.readFloat();
	}
	
	public double readDouble() throws IOException {
		return source.readDouble();
	}
	
	public String readLine() throws IOException {
		return source.readLine();
	}
	
	public String readUTF() throws IOException {
		return source.readUTF();
	}
	
	public void readFully(byte[] buffer, int offset, int length)
			throws IOException {
		source.readFully(buffer, offset, length);
	}
	
	public void readFully(byte[] buffer) throws IOException {
		source.readFully(buffer);
	}
	
	public void readFully(short[] data, int offset, int length)
			throws IOException {
		source.readFully(data, offset, length);
	}
	
	public void readFully(char[] buffer, int offset, int length)
			throws IOException {
		source.readFully(buffer, offset, length);
	}
	
	public void readFully(int[] data, int offset, int length)
			throws IOException {
		source.readFully(data, offset, length);
	}
	
	public void readFully(long[] data, int offset, int length)
			throws IOException {
		source.readFully(data, offset, length);
	}
	
	public void readFully(float[] data, int offset, int length)
			throws IOException {
		source.readFully(data, offset, length);
	}
	
	public void readFully(double[] data, int offset, int length)
			throws IOException {
		source.readFully(data, offset, length);
	}
	
	public long getStreamPosition() throws IOException {
		return source.getFilePointer();
	}
	
	public int getBitOffset() throws IOException {
		return bitOffset;
	}
	
	public void setBitOffset(int bitOffset) throws IOException {
		// Values outside 0 to 7 throw with messages[2] followed by the rejected value.
		if (bitOffset >= 0 && bitOffset <= 7) {
			this.bitOffset = bitOffset;
		} else
			throw new IllegalArgumentException(messages[2] + bitOffset);
	}
	
	public int readBit() throws IOException {
		return bitReader.read(1);
	}
	
	/**
	 * Reads eight bits at a time, most significant first, then the remainder; for 12 bits, the
	 * first 8 are read, shifted left by 4, and the last 4 are ORed in below them.
	 */
	public long readBits(int numBits) throws IOException {
		long bits = 0;
		while (numBits > 8) {
			bits = (bits << 8) | bitReader.read(8);
			numBits -= 8;
			if (chunkCounter != 0)
				return 0L;
		}
		bits = (bits << numBits) | bitReader.read(numBits);
		return bits;
	}
	
	public long length() throws IOException {
		return source.length();
	}
	
	public int skipBytes(int n) throws IOException {
		if (n < 0) { // javax.imageio readers back up with a negative skip
			seek(getStreamPosition() + n);
			// Returns the negative count itself, matching the distance moved backward.
			return n;
		}
		return source.skipBytes(n);
	}
	
	public long skipBytes(long n) throws IOException {
		// Zero or negative counts move nothing and report 0.
		if (n <= 0)
			return 0;
		long l = source.length();
		long p = source.getFilePointer();
		// Clamped to the end of the source; with p = 90, l = 100 and n = 20, the target is 100 and
		// 10 is returned.
		long target = p + n < l ? p + n : l;
		source.seek(target);
		return target - p;
	}
	
	public void seek(long pos) throws IOException {
		source.seek(pos);
	}
	
	public void mark() {
		// If reading the position fails, the error is printed and nothing is pushed, so a later
		// reset pops an older mark or does nothing.
		try {
			MarkEntry me = new MarkEntry(source.getFilePointer(), bitOffset);
			this.markStack.push(me);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void reset() throws IOException {
		// A reset with no mark is silently ignored instead of throwing.
		if (this.markStack.empty())
			return;
		MarkEntry c = (MarkEntry) this.markStack.pop();
		this.source.seek(c.position);
		setBitOffset(c.bitOffset);
	}
	
	public void flushBefore(long pos) throws IOException {
		if (this.source instanceof RandomAccessBufferRO) {
			RandomAccessBufferRO cra = (RandomAccessBufferRO) source;
			BufferManager bm = cra.getBufferManager();
			// Releases buffered data in the range below pos, then records the start of the buffer
			// holding pos, which can lie before pos.
			bm.clear(0L, pos);
			int index = bm.getIndex(pos);
			long flushedPos = bm.getBufferStart(index);
			this.flushedPosition = Math.max(this.flushedPosition, flushedPos);
		}
	}
	
	public void flush() throws IOException {
		flushBefore(this.source.getFilePointer());
	}
	
	public long getFlushedPosition() {
		return this.flushedPosition;
	}
	
	/**
	 * These three report in-memory caching whatever the source type is.
	 */
	public boolean isCached() {
		return true;
	}
	
	public boolean isCachedMemory() {
		return true;
	}
	
	public boolean isCachedFile() {
		return false;
	}
	
	public void close() throws IOException {
		// Flushing runs first because it needs the source, which is set to null below; any call
		// after close then fails with a NullPointerException.
		flush();
		IOutils.closeStream(source);
		IOutils.closeStream(bitReader);
		this.source = null;
		this.bitReader = null;
		this.byteReader = null;
	}

	private static String[] messages;

	// decodes the message strings (XOR with a 5-value key)
	static {
		// Builds the three exception message prefixes used by getByteOrder, readBytes and
		// setBitOffset.
		String[] arrstring = new String[3];

		char[] cArray = "".toCharArray();
		int n = cArray.length, n2 = 0;
		for (; n2 < n; n2++) {
			cArray[n2] = (char) (cArray[n2] ^ (n2 % 5 == 0 ? 67 : n2 % 5 == 1 ? 6 : n2 % 5 == 2 ? 126
					: n2 % 5 == 3 ? 83 : 65));
		}
		String s1 = new String(cArray).intern();
		arrstring[0] = s1;

		cArray = "".toCharArray();
		n = cArray.length;
		n2 = 0;
		for (; n2 < n; n2++) {
			cArray[n2] = (char) (cArray[n2] ^ (n2 % 5 == 0 ? 67 : n2 % 5 == 1 ? 6 : n2 % 5 == 2 ? 126
					: n2 % 5 == 3 ? 83 : 65));
		}
		s1 = new String(cArray).intern();
		arrstring[1] = s1;

		cArray = "".toCharArray();
		n = cArray.length;
		n2 = 0;
		for (; n2 < n; n2++) {
			cArray[n2] = (char) (cArray[n2] ^ (n2 % 5 == 0 ? 67 : n2 % 5 == 1 ? 6 : n2 % 5 == 2 ? 126
					: n2 % 5 == 3 ? 83 : 65));
		}
		s1 = new String(cArray).intern();
		arrstring[2] = s1;

		messages = arrstring;
	}
}
