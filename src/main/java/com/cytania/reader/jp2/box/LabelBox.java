/*
 * Holds a text label as the whole data part of a box, encoded with the class's charset in both
 * directions. The byte length is measured in that charset at construction, so the header length
 * matches what writeBox emits.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * This box contains a text string used to label the association.
 */
public class LabelBox extends Box {
	String text;

	public LabelBox(String text) throws IOException {
		super(byteLength(text), Signature.LABEL);
		this.text = text;
	}

	private static long byteLength(String text) throws UnsupportedEncodingException{
		return text.getBytes(charset).length;
	}
	
	public LabelBox(IOParameterBlock t) throws IOException {
		super(t);
	}

	public LabelBox(IOParameterBlock t, long length) throws IOException {
		super(t, length);
	}

	LabelBox(long signature, long fp, byte[] uuid,
			IOParameterBlock ioParams) throws IOException {
		super(signature, fp, uuid, ioParams);
	}
	
	@Override
	protected void readData() throws IOException {
		// The data length comes from the box header and is checked before allocation, so a
		// negative or oversized length raises an IOException instead of failing in array creation.
		byte[] buf = new byte[checkedLength(getDataLength())];
		rai.readFully(buf);
		text = new String(buf, charset);
	}

	@Override
	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		output.write(text.getBytes(charset));
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.LABEL);
	}

	private static int checkedLength(long length) throws IOException {
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IOException("Invalid box length: " + length);
		}
		return (int) length;
	}

	private static final String charset = "".intern();
}
