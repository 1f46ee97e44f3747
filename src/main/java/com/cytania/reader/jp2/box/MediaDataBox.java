/*
 * Represents a box whose data is never loaded into memory. readData only wraps the box in a blob,
 * and writeBox streams the payload after the header.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The Media data box contains the JPEG2000 codestream.
 */
public class MediaDataBox extends Box {
	JpBlob blob;

	public MediaDataBox(JpBlob blob) throws IOException {
		super(blob.getLength(), Signature.MEDIA_DATA);
		this.blob = blob;
	}

	public MediaDataBox(IOParameterBlock t) throws IOException {
		super(t);
	}

	public MediaDataBox(IOParameterBlock t, long length) throws IOException {
		super(t, length);
	}

	public MediaDataBox(long signature, long fp, byte[] uuid,
			IOParameterBlock ioParams) throws IOException {
		super(signature, fp, uuid, ioParams);
	}

	@Override
	protected void readData() throws IOException {
		blob = new MediaDataBlob(this);
	}

	@Override
	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		// When canCopy allows it, the bytes go through copyData. Otherwise the blob's input stream
		// is copied for the blob's full length.
		if (canCopy()) {
			copyData(output);
		} else {
			IOutils.copy(blob.getLength(), blob.getInputStream(), output);
		}
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.MEDIA_DATA);
	}
}
