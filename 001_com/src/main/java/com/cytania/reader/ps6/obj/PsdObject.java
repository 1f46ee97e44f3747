/*
 * Base for tagged blocks read from a random-access source: a 4-byte signature, a 4-byte key and a
 * non-negative int body length, followed by a body that subclasses parse in readBody. The
 * constructor reads the header, runs readBody, and then seeks by bodyLength whether the subclass
 * read all, part or none of the body, or threw. The source is kept, so read() can parse the body
 * again, and the default writeBody copies the raw body back from it. That source must therefore
 * stay open until writing.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;

public class PsdObject {
	protected RandomAccessRO ro;
	long filePosition;
	String signature;
	String key;
	int bodyLength;

	// when set, loops in subclasses run their first pass without the bound check
	public static boolean flag = false;

	public PsdObject(RandomAccessRO ro) throws IOException {
		readHeader(ro);
		try {
			readBody();
		} finally {
			seekToNext();
		}
	}

	private final void readHeader(RandomAccessRO ro) throws IOException {
		this.ro = ro;
		filePosition = ro.getFilePointer();
		byte[] bs = new byte[4];
		ro.readFully(bs);
		signature = new String(bs);
		ro.readFully(bs);
		key = new String(bs);
		bodyLength = ro.readInt();
		// A negative length would send the seek past the body backwards and make the readData
		// array impossible to allocate, so it is rejected here.
		if (bodyLength < 0) {
			throw new IOException("Invalid length: " + bodyLength);
		}
	}

	public final void read() throws IOException {
		ro.seek(filePosition + 8);
		try {
			readBody();
		} finally {
			seekToNext();
		}
	}

	protected void readBody() throws IOException {
	}

	private final void seekToNext() throws IOException {
		// The target depends only on the recorded position and length, never on how far readBody
		// advanced.
		ro.seek(filePosition + 8 + bodyLength);
	}

	protected final byte[] readData() throws IOException {
		byte[] bs = new byte[bodyLength];
		ro.seek(filePosition + 8);
		ro.readFully(bs);
		return bs;
	}

	public final void write(DataOutput w) throws IOException {
		writeHeader(w);
		writeBody(w);
	}

	/**
	 * A subclass that does not override this gets its body copied byte for byte from the source.
	 */
	protected void writeBody(DataOutput w) throws IOException {
		w.write(readData());
	}

	private final void writeHeader(DataOutput w) throws IOException {
		w.write(signature.getBytes(charset));
		w.write(key.getBytes(charset));
		w.writeInt(bodyLength);
	}

	public String getSignature() {
		return signature;
	}

	public String getKey() {
		return key;
	}

	public int getLength() {
		return bodyLength;
	}

	private static String charset = "".intern();
}
