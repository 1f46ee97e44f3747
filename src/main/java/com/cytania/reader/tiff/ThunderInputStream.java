/*
 * Counts calls to decode, and each call runs a ThunderDecoder that writes through a
 * BitOutputStream wrapping the inherited out stream.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.DecoderInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ThunderInputStream extends DecoderInputStream {
	ThunderDecoder decoder;
	BitOutputStream bitOut;
	int decodeCount;
	final int maxDecodes;

	public ThunderInputStream(int columns, int rows, InputStream in) {
		// With 100 columns the superclass receives 49.
		super(in, columns / 2 - 1);
		maxDecodes = rows;
		decoder = new ThunderDecoder(columns);
		bitOut = new BitOutputStream(out);
	}

	@Override
	protected boolean decode() throws IOException {
		decoder.decode(in, bitOut);
		// Compares the count before incrementing it: with rows = 3 the calls return false, false,
		// false, then true, so the decoder runs four times.
		return decodeCount++ < maxDecodes ? false : true;
	}

}
