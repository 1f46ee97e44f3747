/*
 * Stores a 4-character id read from the block body and writes its bytes back.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Where the default layer name came from
 */
public class LayerNameSourceSetting extends PsdObject {

	public LayerNameSourceSetting(IOParameterBlock pb) throws IOException {
		super(pb);
	}

	/**
	 * Runs right after super(pb) despite its position, and reads four bytes.
	 */
	public final String id = ReadUtil.readString(ro, 4);

	@Override
	protected void writeBody(DataOutput dataOutput) throws IOException {
		dataOutput.write(id.getBytes());
	}
}
