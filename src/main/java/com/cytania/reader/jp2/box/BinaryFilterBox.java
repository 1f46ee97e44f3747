/*
 * Holds a box whose data is a 16-byte filter identifier followed by filtered payload bytes, kept
 * as a JpBlob. It can be built from a filter type constant or a raw identifier together with a
 * blob, or read from a source. When read, readData takes the identifier and wraps the rest in a
 * BinaryFilterDataBlob tied to this box. filterType is set by comparing the identifier with the
 * class's stored identifiers; with no match it keeps the int default 0, which is
 * FILTER_TYPE_UNKNOWN.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessInputStream;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

public class BinaryFilterBox extends Box {

	private static final byte deflateId[] = {};

	private static final byte desId[] = {};

	public static final int FILTER_TYPE_UNKNOWN = 0;
	public static final int FILTER_TYPE_DEFLATE = 1;
	public static final int FILTER_TYPE_DES = 2;

	byte[] filterId;

	JpBlob blob;

	int filterType;

	public BinaryFilterBox(int filterType, JpBlob blob) {
		// The length counts the 16-byte identifier plus the blob's bytes.
		super(16 + blob.getLength(), Signature.BINARY_FILTER);

		this.blob = blob;
		this.filterType = filterType;

		filterId = new byte[16];
		switch (filterType) {
		case FILTER_TYPE_DEFLATE:
			System.arraycopy(deflateId, 0, filterId, 0, 16);
			break;
		case FILTER_TYPE_DES:
			System.arraycopy(desId, 0, filterId, 0, 16);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	public BinaryFilterBox(byte[] filterId, JpBlob blob) {
		super(16 + blob.getLength(), Signature.BINARY_FILTER);
		this.blob = blob;

		this.filterId = new byte[16];
		// Exactly 16 bytes are copied, so later changes to the caller's array do not reach the
		// box; an array shorter than 16 makes arraycopy throw.
		System.arraycopy(filterId, 0, this.filterId, 0, 16);

		if (matches(this.filterId, deflateId)) {
			filterType = FILTER_TYPE_DEFLATE;
		} else if (matches(this.filterId, desId)) {
			filterType = FILTER_TYPE_DES;
		}
	}

	private static boolean matches(byte[] a, byte[] b) {
		for (int i = 0; i < a.length; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}
		return true;
	}

	public BinaryFilterBox(IOParameterBlock sc) throws IOException {
		super(sc);
	}

	public BinaryFilterBox(IOParameterBlock pb, long offset) throws IOException {
		super(pb, offset);
	}

	@Override
	protected void readData() throws IOException {
		filterId = new byte[16];
		rai.readFully(filterId);

		if (matches(filterId, deflateId)) {
			filterType = FILTER_TYPE_DEFLATE;
		} else if (matches(filterId, desId)) {
			filterType = FILTER_TYPE_DES;
		}
		// The blob is created only after the identifier has been read, and it is given this box
		// rather than a copy of the bytes.
		blob = new BinaryFilterDataBlob(this);
	}

	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		// When the source can be copied, the stored data goes out unchanged; otherwise the
		// identifier is written first, then exactly getLength() bytes from the blob's stream.
		if (canCopy()) {
			copyData(out);
		} else {
			out.write(filterId);
			IOutils.copy(blob.getLength(), blob.getInputStream(), out);
		}
	}

	public InputStream getInputStream() {
		if (canCopy()) {
			// Starts 16 bytes past the data start to skip the identifier, so the stream begins at
			// the filtered payload; null is returned whenever canCopy() is false.
			return new RandomAccessInputStream(rai, getDataStartOffset() + 16);
		}
		return null;
	}

	public int getFilterType() {
		return filterType;
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.BINARY_FILTER);
	}

}
