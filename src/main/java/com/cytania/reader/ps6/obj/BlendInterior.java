/*
 * Holds one blend-interior-elements byte, read from ro by the field initializer once super(iop)
 * returns; writeBody writes it plus three zero bytes, a four-byte body.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class BlendInterior extends PsdObject {
	public final byte blendInteriorElements = ro.readByte();

	public BlendInterior(IOParameterBlock iop)
			throws IOException {
		super(iop);
	}

	@Override
	protected void writeBody(DataOutput output) throws IOException {
		output.writeByte(blendInteriorElements);
		output.writeByte(0);
		output.writeByte(0);
		output.writeByte(0);
	}
}
