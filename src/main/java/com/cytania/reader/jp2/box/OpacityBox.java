/*
 * Reads and writes an opacity box whose layout depends on its mode byte. Modes 0 and 1 carry an
 * opacity byte followed by raw data up to the end of the box, while mode 2 carries nothing more.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An Opacity Box describes the opacity of the image data it is associated
 * with.
 */
public class OpacityBox extends Box {
	/**
	 * opacity mode; in mode 2 no opacity value and no data follow
	 */
	byte mode;
	byte opacity;
	byte[] data;

	public OpacityBox(int mode, int opacity, byte[] data) {
		// The length counts the mode byte, the opacity byte unless the mode is 2, and the data.
		// For example, mode 0 with 3 data bytes gives 5.
		super(1 + (mode != 2 ? 1 : 0)
				+ (data != null ? data.length : 0), Signature.OPACITY);
		this.mode = (byte) mode;
		this.opacity = (byte) opacity;
		this.data = data;
	}

	public OpacityBox(IOParameterBlock t) throws IOException {
		super(t);
	}

	public OpacityBox(IOParameterBlock t, long length) throws IOException {
		super(t, length);
	}

	@Override
	protected void readData() throws IOException {
		mode = rai.readByte();
		switch (mode) {
		case 0:
		case 1:
			opacity = rai.readByte();
			// The data runs from the current position to the end of the box. checkedLength rejects
			// a negative or oversized distance before the array is allocated.
			data = new byte[checkedLength(getDistance(rai.getFilePointer()))];
			rai.readFully(data);
			break;
		default:
			break;
		}
	}

	@Override
	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		output.writeByte(mode);
		if (mode != 2) {
			output.writeByte(opacity);
			if(data != null && data.length > 0){
				output.write(data);
			}
		}
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.OPACITY);
	}

	private static int checkedLength(long length) throws IOException {
		if (length < 0 || length > Integer.MAX_VALUE) {
			throw new IOException("Invalid box length: " + length);
		}
		return (int) length;
	}
}
