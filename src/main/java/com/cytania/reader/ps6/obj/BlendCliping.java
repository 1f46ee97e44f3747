/*
 * Holds one blend-clipped-elements byte, read from ro by the field initializer after super(iop);
 * writeBody writes it followed by three zero bytes, four bytes in all.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class BlendCliping extends PsdObject {
	public final byte blendClippedElements = ro.readByte();

	public BlendCliping(IOParameterBlock iop)
			throws IOException {
		super(iop);
	}

	@Override
	protected void writeBody(DataOutput output) throws IOException {
		output.writeByte(blendClippedElements);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0);
	}
}
