/*
 * Stores an opacity type byte, followed for types 0 and 1 by a value byte and any trailing extra
 * bytes. The constructor sizes the data to match what writeBox emits, which omits the value and
 * extra data for type 2.
 */
package com.cytania.reader.jp2.box;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class OpacityBox extends Box {
	byte opacityType, opacityValue;
	byte[] extraData;

	/**
	 * @param type
	 *            opacity type; type 2 carries no value byte and no extra data
	 * @param value
	 *            opacity value
	 * @param extraData
	 *            extra data
	 */
	public OpacityBox(int type, int value, byte[] extraData) {
		// For type 0 with three extra bytes the length is 1 + 1 + 3 = 5, and type 2 gives 1.
		super(1 + (type != 2 ? 1 : 0) + ((extraData != null) ? extraData.length : 0), Signature.OPACITY);
		this.opacityType = (byte) type;
		this.opacityValue = (byte) value;
		this.extraData = extraData;
	}

	public OpacityBox(RandomAccessInput rai) throws IOException {
		super(rai);
	}

	public OpacityBox(RandomAccessInput rai, long length) throws IOException {
		super(rai, length);
	}

	protected void readData() throws IOException {
		opacityType = rai.readByte();
		switch (opacityType) {
			case 0:
			case 1:
				opacityValue = rai.readByte();
				// Everything after the value byte up to the box end becomes extraData, which may
				// be an empty array.
				long remaining = getDistance(rai.getFilePointer());
				if (remaining < 0 || remaining > Integer.MAX_VALUE) {
					throw new IOException("Invalid box data length: " + remaining);
				}
				extraData = new byte[(int) remaining];
				rai.readFully(extraData);
				break;
			// Other types read nothing past the type byte.
			default:
				break;
		}
	}

	public void writeBox(DataOutput dataOutput) throws IOException {
		writeHeader(dataOutput);
		dataOutput.writeByte(opacityType);
		if (opacityType != 2) {
			dataOutput.writeByte(opacityValue);
			if (extraData != null && extraData.length > 0) {
				dataOutput.write(extraData);
			}
		}
	}

	protected void checkSignature() throws IOException {
		assertEquals(Signature.OPACITY);
	}
}
