/*
 * Reads a block header through an IOParameterBlock wrapping the input and checks it against
 * TTW_SIGNATURE. It then builds a substream over size bytes starting at the input's current
 * position. That substream goes to a TtwTiffReader together with this block, and debug is called
 * on the reader during construction.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

public class TTWBlock extends Block {
	public static byte[] TTW_SIGNATURE = { 0, 'T', 'T', 'W' };

	private static String errorMessage = "";

	// substream
	RandomAccessRO subStream;
	TiffReader tiffReader;

	public TTWBlock(RandomAccessInput input) throws IOException {
		super(new IOParameterBlock(input));
		if (!canRead(header)) {
			throw new IOException(errorMessage);
		}
		// This local shadows the inherited offset field. The field keeps the header's start, while
		// this value marks where the substream begins.
		long offset = input.getFilePointer();
		subStream = new UIOStreamBuilder(input).setStart(offset).setLength(
				size).create();

		tiffReader = new TtwTiffReader(this, subStream);
		tiffReader.debug();
	}

	/**
	 * Unwraps the source stream and delegates, so both paths rewrap it in a new IOParameterBlock.
	 */
	public TTWBlock(IOParameterBlock pb) throws IOException {
		this(pb.getSourceStream());
	}

	public static boolean canRead(byte[] bytes) {
		boolean rtn = true;
		for (int i = 0; i < TTW_SIGNATURE.length; i++) {
			rtn = rtn && (TTW_SIGNATURE[i] == bytes[i]);
		}
		return rtn;
	}
}
