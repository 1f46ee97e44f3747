package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * 1 byte -- knockout flag (1: layer is a knockout, 0: layer doesn’t have a knockout)
 * 3 bytes -- padding
 */
public class Knockout extends PsdObject {

	public final byte knockout;

	public Knockout(IOParameterBlock pb) throws IOException {
		super(pb);
		knockout = ro.readByte();
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		dataOutput.writeByte(knockout);
		dataOutput.writeByte(0);
		dataOutput.writeByte(0);
		dataOutput.writeByte(0);
	}
}
