package com.cytania.reader.png.chunks.jng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Chunk type named by NAME, built from given bytes or from a region of a random-access input; its
 * protected isCacheData override returns false.
 */
public class JDATchunk extends PngChunk {
	public static final String NAME = "".intern();

	public static final int TYPE = name2int(NAME);

	public JDATchunk(byte[] data) {
		super(TYPE, data);
	}

	public JDATchunk(RandomAccessInput in, long position, int length) throws IOException {
		super(TYPE, in, position, length);
	}

	@Override
	protected boolean isCacheData() {
		return false;
	}
}
