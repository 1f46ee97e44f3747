/*
 * Holds a block whose whole body is one 4-byte int identifier, which is read after the header and
 * written back as a single int.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;

public class LayerID extends PsdObject {
	public static final String KEY = "".intern();
	int layerId;

	public LayerID(RandomAccessRO ro) throws IOException {
		super(ro);
	}

	protected void readBody() throws IOException {
		layerId = ro.readInt();
	}

	protected void writeBody(DataOutput w) throws IOException {
		w.writeInt(layerId);
	}

	public int getId() {
		return layerId;
	}

}
