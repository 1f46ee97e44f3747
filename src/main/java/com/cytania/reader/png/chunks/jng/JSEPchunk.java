/*
 * Chunk type named by NAME with no payload: the no-argument constructor passes null data, and the
 * input constructor reads zero bytes at the given position.
 */
package com.cytania.reader.png.chunks.jng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class JSEPchunk extends PngChunk {
	public static final String NAME = "".intern();

	public static final int TYPE = name2int(NAME);

	public JSEPchunk() {
		super(TYPE, null);
	}

	public JSEPchunk(RandomAccessInput in, long position) throws IOException {
		super(TYPE, in, position, 0);
	}
}
