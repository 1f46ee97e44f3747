/*
 * Stores one byte per image component giving its bit depth and whether it is signed, either built
 * from arrays or read from a box's data, and writes those bytes back after the header.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class BPCBox extends Box {

	byte[] componentInfo;

	public BPCBox(byte[] bitCounts, boolean[] isSigned) {
		super(bitCounts.length, Signature.BITS_PER_COMPONENT);

		componentInfo = new byte[bitCounts.length];
		for (int i = 0; i < bitCounts.length; i++) {
			// Each byte keeps depth minus one in its low seven bits and the sign in bit 7: 8 bits
			// unsigned gives 0x07, and 12 bits signed gives 0x0B | 0x80 = 0x8B; getBitCount and
			// isSigned undo this.
			componentInfo[i] = (byte) ((bitCounts[i] & 0x7F) - 1);
			if (isSigned[i]) {
				componentInfo[i] |= 0x80;
			}
		}
	}

	public BPCBox(IOParameterBlock sc) throws IOException {
		super(sc);
	}

	public BPCBox(IOParameterBlock pb, long offset) throws IOException {
		super(pb, offset);
	}

	BPCBox(long boxLength, long boxOffset, byte[] type, IOParameterBlock sc) throws IOException {
		super(boxLength, boxOffset, type, sc);
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.BITS_PER_COMPONENT);
	}

	@Override
	protected void readData() throws IOException {
		long remaining = rai.length() - getDataStartOffset();
		long dataLength;
		// Length 0 means the box runs to the end of the source, 1 means the real size is in
		// extendedLength behind a 16-byte header, and otherwise the header is 8 bytes, so a length
		// of 11 holds 3 components.
		if (length == 0) {
			dataLength = remaining;
		} else if (length == 1) {
			dataLength = extendedLength - 16;
		} else {
			dataLength = length - 8;
		}
		// Sizes that are negative or run past the end of the source are rejected before the array
		// is allocated.
		if (dataLength < 0 || dataLength > remaining) {
			throw new IOException("Invalid box length");
		}
		componentInfo = new byte[(int) dataLength];
		rai.readFully(componentInfo);
	}

	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		out.write(componentInfo);
	}

	public int getComponentCount() {
		return componentInfo.length;
	}

	public int getBitCount(int c) {
		return (componentInfo[c] & 0x7f) + 1;
	}

	public boolean isSigned(int c) {
		return (componentInfo[c] & 0x80) != 0;
	}
}
