/*
 * Reads four byte indices and four unsigned shorts after the header. Each short is divided by the
 * gainTable entry its index selects, and the four results are scaled by the sum of entries 0, 1
 * and 3.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * read white balance coefficients
 * 
 */
public class WBGBlock extends Block {
	public static byte[] WBG_SIGNATURE = { 0, 'W', 'B', 'G' };
	static final float[] gainTable = { 64, 128, 256, 512, 1024 };
	int[] indices = new int[4];
	int[] rawValues = new int[4];
	float[] multipliers = new float[4];

	private static String errorMessage = "";

	public WBGBlock(RandomAccessInput input) throws IOException {
		super(new IOParameterBlock(input));
		// 0x4D4D ("MM"), big endian
		input.setByteOrder(19789);
		if (!canRead(header)) {
			throw new IOException(errorMessage);
		}
		// The order matters: all four indices are read before any of the values.
		for (int i = 0; i < indices.length; i++) {
			indices[i] = input.read();
		}
		for (int i = 0; i < rawValues.length; i++) {
			rawValues[i] = input.readUnsignedShort();
		}

		for (int i = 0; i < multipliers.length; i++) {
			// Each index must be 0 to 4, or gainTable throws ArrayIndexOutOfBoundsException. For
			// example, raw 512 with index 2 gives 512 / 256 = 2.0.
			multipliers[i] = rawValues[i] / gainTable[indices[i]];
		}

		// Entry 2 is left out of the divisor, so entries 0, 1 and 3 sum to 1. For example, [2, 1,
		// 1.5, 1] gives div = 4 and becomes [0.5, 0.25, 0.375, 0.25]. An all-zero sum yields NaN
		// or infinity.
		float div = multipliers[0] + multipliers[1] + multipliers[3];
		for (int i = 0; i < multipliers.length; i++) {
			multipliers[i] /= div;
		}
	}

	public WBGBlock(IOParameterBlock pb) throws IOException {
		this(pb.getSourceStream());
	}

	public static boolean canRead(byte[] bytes) {
		boolean rtn = true;
		for (int i = 0; i < WBG_SIGNATURE.length; i++) {
			rtn = rtn && (WBG_SIGNATURE[i] == bytes[i]);
		}
		return rtn;
	}
}
