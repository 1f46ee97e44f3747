/*
 * Represents an XMP segment with tag 225, either built from a string or parsed from input at an
 * offset. Parsing checks the tag, a minimum length of 32 and a 29-byte identifier header, then
 * records where the payload starts. The payload is read later, by readMarker or getXMP, and turned
 * into a string on first use. setXMP overwrites the payload in place and pads it with spaces, so
 * the segment length stays fixed. writeMarker0 writes marker bytes, length, header and payload.
 */
package com.cytania.reader.marker;

import com.cytania.reader.MetadataUtils;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;

public class XmpApp1 extends Marker {

	public static final String NAME = decode(prepare(""));

	String xmp;
	byte[] xmpData;
	long dataOffset;

	byte[] headerBytes;

	public static final String XMP_ID = decode(prepare("")) + new String(
			new byte[] { 0 });

	private static String[] strings = {
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")) };

	/**
	 * The length is the encoded payload plus 31, so a 100-byte payload gives 131. It is recomputed
	 * from the encoded bytes because their count can differ from the string's char count.
	 * checkLength rejects an empty string.
	 */
	public XmpApp1(String xmp) throws IOException {
		super(225, checkLength(xmp.length(), 0,
				strings[0]) + 31);
		xmpData = MetadataUtils.encodeXMP(xmp);
		this.length = xmpData.length + 31;
    this.xmp = xmp;
    this.headerBytes = XMP_ID.getBytes(strings[1]);
	}

	/**
	 * Returns length unchanged when it exceeds max and throws with msg otherwise; with max 0 only
	 * zero is rejected.
	 */
	private static int checkLength(int length, int max, String msg) throws IOException {
		if (length > max)
			return length;
		else throw new IOException(msg);
	}

	/**
	 * Parses starting at the input's current file pointer.
	 */
	public XmpApp1(RandomAccessInput ro) throws IOException {
		this(ro, ro.getFilePointer());
	}

	public XmpApp1(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
		// On each failure the input is seeked back to offset before the exception leaves.
		if (getTag() != 225) {
			ro.seek(offset);
			throw new IOException(strings[4]);
		}

		int length = getLength();
		// 31 bytes go to the length field and the header, so anything under 32 leaves no payload.
		if (length < 32) {
			ro.seek(offset);
			throw new IOException(strings[6]);
		}

		// The 29 bytes are decoded with the charset named by strings[1] and must equal XMP_ID
		// exactly.
		headerBytes = new byte[29];
		this.ro.readFully(headerBytes);

		String headerString = new String(headerBytes, strings[1]);
		if (XMP_ID.equals(headerString) == false) {
			ro.seek(offset);
			throw new IOException(strings[5] + headerString);
		}

		// The payload begins 33 bytes past the segment start: the 29 header bytes plus the 4 bytes
		// before them.
		dataOffset = this.offset + 33;
	}

	@Override
	public void readMarker() throws IOException {
		loadData();
	}

	@Override
	public String getName() {
		return NAME;
	}

	/**
	 * Reads getLength() - 31 payload bytes only when xmpData is still null, so bytes already set
	 * by the string constructor are kept.
	 */
	void loadData() throws IOException {
		if (xmpData == null) {
			ro.seek(dataOffset);
			int length = getLength() - 31;
			xmpData = new byte[length];
			ro.readFully(xmpData, 0, length);
		}
		decodeXmp();
	}

	void decodeXmp() throws IOException {
		if (xmp == null) {
			xmp = IOutils.readUTF(xmpData);
		}
	}

	/**
	 * When input is attached the payload is loaded from it. Otherwise any stored bytes are
	 * decoded, and an instance built from a string already has xmp set.
	 */
	public String getXMP() throws IOException {
		if (xmp == null) {
			if (ro != null) {
				loadData();
			} else if (xmpData != null) {
				decodeXmp();
			}
		}
		return xmp;
	}

	/**
	 * Only a writable input is accepted, and the new encoding must fit in the existing payload.
	 * Shorter text is copied over the start and the rest is filled with spaces: 80 new bytes in a
	 * 100-byte payload leave 20 spaces. The whole payload is then rewritten at dataOffset.
	 */
	public void setXMP(String s) throws IOException {
		if (!(ro instanceof RandomAccessIO))
			throw new IOException(strings[2]);
		try {
			byte[] xmpData = MetadataUtils.encodeXMP(s);
			if (ro == null) {
				this.xmpData = xmpData;
			} else {
				if (xmpData.length > this.xmpData.length) {
					throw new IOException(strings[3] + (xmpData.length - this.xmpData.length)); 
				} else {
					System.arraycopy(xmpData, 0, this.xmpData, 0, xmpData.length);
					for (int i = xmpData.length; i < this.xmpData.length; i++) {
						this.xmpData[i] = 0x20;
					}
					RandomAccessIO rai = (RandomAccessIO) ro;
					rai.seek(dataOffset);
					rai.write(this.xmpData);
					rai.flush();
				}
			}
		} finally {
			// Cleared even when the write fails, so the next getXMP decodes again from xmpData.
			xmp = null;
		}
	}

	/* (non-Javadoc)
	 * @see com.cytania.reader.marker.Marker#writeMarker0(java.io.DataOutput)
	 */
	protected void writeMarker0(DataOutput out) throws IOException {
		// Writes 0xFF, the tag, the 16-bit length, the header and the payload in segment order.
		out.write(0xFF);
		out.write(tag);
		out.writeShort(length);
		out.write(headerBytes);
		out.write(xmpData);
	}

	// single-character strings carry an extra mask on their only character
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3f;
		}
		return chars;
	}

	// stored strings are XOR-masked with a repeating five-value cycle
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 54;
					break;
				case 3:
					mask = 114;
					break;
				default:
					mask = 63;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
