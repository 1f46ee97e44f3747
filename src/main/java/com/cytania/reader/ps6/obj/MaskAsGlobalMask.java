package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * length = 4<br>
 * Contains:<br>
 * <br> 1 byte – Mask as Global Mask value
 * <br> 3 bytes – Padding
 */
public class MaskAsGlobalMask extends PsdObject {

	public MaskAsGlobalMask(IOParameterBlock pb) throws IOException {
		super(pb);
	}

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		dataOutput.writeByte(mgm);
		dataOutput.writeByte(0);//padding
		dataOutput.writeByte(0);//padding
		dataOutput.writeByte(0);//padding
	}

	public final byte mgm = ro.readByte();
}
