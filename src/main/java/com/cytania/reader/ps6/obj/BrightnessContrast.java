/*
 * Reads three shorts and one byte from ro in field declaration order after super(iop), and
 * writeBody writes them back in the same order, 7 bytes in all, so the field order is the byte
 * layout.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class BrightnessContrast extends PsdObject {
	public final short brightness = ro.readShort();
	public final short contrast = ro.readShort();
	public final short meanValue = ro.readShort();
	public final byte labColorOnly = ro.readByte();

	public BrightnessContrast(IOParameterBlock iop)
			throws IOException {
		super(iop);
	}
	
	@Override
	protected void writeBody(DataOutput output) throws IOException {
		output.writeShort(brightness);
		output.writeShort(contrast);
		output.writeShort(meanValue);
		output.writeByte(labColorOnly);
	}
}
