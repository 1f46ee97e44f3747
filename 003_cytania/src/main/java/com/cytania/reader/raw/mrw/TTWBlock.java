package com.cytania.reader.raw.mrw;

import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

public class TTWBlock extends Block {
	public static byte[] TTW_SIGNATURE = { 0, 'T', 'T', 'W' };

	private static String errorMessage = "";

	// substream
	RandomAccessRO subStream;
	TiffReader tiffReader;

	public TTWBlock(RandomAccessRO input) throws IOException {
		super(input);
		if (!canRead(header)) {
			throw new IOException(errorMessage);
		}
		long offset = input.getFilePointer();
		subStream = new UIOStreamBuilder(input).setStart(offset).setLength(
				size - offset).create();

		tiffReader = new TTWDebugger(this, subStream);
		tiffReader.debug();
	}

	public static boolean canRead(byte[] bytes) {
		boolean rtn = true;
		for (int i = 0; i < TTW_SIGNATURE.length; i++) {
			rtn = rtn && (TTW_SIGNATURE[i] == bytes[i]);
		}
		return rtn;
	}
}
