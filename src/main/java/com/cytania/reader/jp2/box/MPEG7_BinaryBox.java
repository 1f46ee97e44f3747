/*
 * Carries an opaque binary payload, either as an in-memory array or as a blob, and writes
 * whichever one is set after the header.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The MPEG-7 Binary box contains binary MPEG-7 metadata.
 * Small payloads are held in memory, larger ones are accessed through a blob.
 */
public class MPEG7_BinaryBox extends Box {

	JpBlob blob;
	byte[] data;

	public MPEG7_BinaryBox(byte[] data) {
		super(data.length, Signature.MPEG7_BINARY);
		this.data = data;
	}

	public MPEG7_BinaryBox(JpBlob blob) {
		super(blob.getLength(), Signature.MPEG7_BINARY);
		this.blob = blob;
	}

	public MPEG7_BinaryBox(IOParameterBlock t) throws IOException {
		super(t);
	}

	public MPEG7_BinaryBox(IOParameterBlock t, long length) throws IOException {
		super(t, length);
	}

	@Override
	protected void readData() throws IOException {
		long dataLength = getDataLength();
		if (dataLength < 0) {
			throw new IOException("Invalid box length: " + dataLength);
		}
		// Payloads of up to Short.MAX_VALUE (32767) bytes are read into memory. A 40000-byte
		// payload instead gets a blob built on this box, and its bytes are not read here.
		if (dataLength <= Short.MAX_VALUE) {
			data = new byte[(int) dataLength];
			rai.readFully(data);
		} else {
			blob = new MPEG7DataBlob(this);
		}
	}

	@Override
	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		// Each of the two building constructors and readData sets exactly one of data and blob,
		// leaving the other null.
		if (data != null) {
			output.write(data);
		} else {
			IOutils.copy(blob.getLength(), blob.getInputStream(), output);
		}
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.MPEG7_BINARY);
	}
}
