/*
 * Parses a version int, a flags int, then as many 26-byte PathRecords as fit in the bytes left
 * before the block's end, which is derived from the superclass's filePointer and length; writeBody
 * writes both ints and then each record in order.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.PathRecord;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VectorMask extends PsdObject{

	public final int version;
	public final int flags;
	public final PathRecord[] pathRecords;
public VectorMask(IOParameterBlock param) throws IOException {
	super(param);
	this.version = ro.readInt();
	this.flags = ro.readInt();
	// remaining bytes of the block hold 26-byte path records
	long remaining = filePointer + 8L + 4 + length - ro.getFilePointer();
	// A negative count means the stream is already past the block's end, so the constructor stops
	// with an IOException rather than reading records.
	if (remaining < 0) {
		throw new IOException("Invalid vector mask length: " + length);
	}
	// Integer division drops any tail shorter than one record: 60 remaining bytes give 2 records
	// and leave 8 bytes unread here.
	long pathrecordSize = remaining / 26;
	List<PathRecord> records = new ArrayList<PathRecord>();
	for (long i = 0; i < pathrecordSize; i++) {
		records.add(new PathRecord(ro));
	}
	pathRecords = records.toArray(new PathRecord[records.size()]);
}

@Override
protected void writeBody(DataOutput output) throws IOException {
	output.writeInt(version);
	output.writeInt(flags);
	for (int i = 0; i < pathRecords.length; i++) {
		pathRecords[i].write(output);
	}
}
}
