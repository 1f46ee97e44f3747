/*
 * Wraps a media data payload as a JpBlob without reading it. readData only creates a MediaDataBlob
 * over this box, and writeBox either copies the data directly when canCopy() allows or streams
 * blob.getLength() bytes from the blob.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;

public class MediaDataBox extends Box {

	JpBlob blob;

	/**
	 * The box data length is taken from the blob, so the blob's stream must supply that many bytes
	 * when writeBox copies it.
	 */
	public MediaDataBox(JpBlob blob) throws IOException {
		super(blob.getLength(), Signature.MEDIA_DATA);
		this.blob = blob;
	}

	public MediaDataBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public MediaDataBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	public MediaDataBox(long boxOffset, long length, byte[] signature, RandomAccessInput rai) throws IOException {
		super(boxOffset, length, signature, rai);
	}

	protected void readData() throws IOException {
		blob = new MediaDataBlob(this);
	}


	public void writeBox(DataOutput dataOutput) throws IOException {
		writeHeader(dataOutput);
		if (canCopy()) {
			copyData(dataOutput);
		} else {
			IOutils.copy(blob.getLength(), blob.getInputStream(), dataOutput);
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.MEDIA_DATA);
	}
}
