/*
 * Holds one path record, a 2-byte type followed by 24 raw bytes, read and written in that order.
 */
package com.cytania.reader.ps6;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class PathRecord {

	public final int type;
	public final byte[] data = new byte[24];

	public PathRecord(DataInput in) throws IOException {
		type = in.readShort();
		in.readFully(data);
	}

	public void write(DataOutput out) throws IOException {
		out.writeShort(type);
		out.write(data);
	}
}
