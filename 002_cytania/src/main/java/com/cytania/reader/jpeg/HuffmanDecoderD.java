/*
 * Decodes one 8x8 block of Huffman-coded JPEG entropy data from an InputStream into a short[8][8]
 * output, placing each coefficient through the deZZ table. decodeBlock picks the DC and AC paths
 * from firstScan, successive and the spectral range. Every path pulls bits through readBits, whose
 * bit buffer and count persist across blocks. decodeSymbol and decodeCode turn bit strings into
 * symbols using each HuffmanTable's MAXCODE, VALPTR, MINCODE and HUFFVAL arrays. DC values are
 * differences added to a per-component predictor, so blocks must be decoded in stream order, and
 * the tables must be installed before decoding starts.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.util.Debug;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.uio.Sys;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Huffman decoder for JPEG blocks.
 */
public class HuffmanDecoderD {

	/**
	 * Maps a zig-zag index to the first and second output index; for example index 2 gives {1, 0}
	 * and index 3 gives {2, 0}.
	 */
	protected static final byte[][] deZZ = { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 2, 0 }, { 1, 1 }, { 0, 2 }, { 0, 3 },
			{ 1, 2 }, { 2, 1 }, { 3, 0 }, { 4, 0 }, { 3, 1 }, { 2, 2 }, { 1, 3 }, { 0, 4 }, { 0, 5 }, { 1, 4 },
			{ 2, 3 }, { 3, 2 }, { 4, 1 }, { 5, 0 }, { 6, 0 }, { 5, 1 }, { 4, 2 }, { 3, 3 }, { 2, 4 }, { 1, 5 },
			{ 0, 6 }, { 0, 7 }, { 1, 6 }, { 2, 5 }, { 3, 4 }, { 4, 3 }, { 5, 2 }, { 6, 1 }, { 7, 0 }, { 7, 1 },
			{ 6, 2 }, { 5, 3 }, { 4, 4 }, { 3, 5 }, { 2, 6 }, { 1, 7 }, { 2, 7 }, { 3, 6 }, { 4, 5 }, { 5, 4 },
			{ 6, 3 }, { 7, 2 }, { 7, 3 }, { 6, 4 }, { 5, 5 }, { 4, 6 }, { 3, 7 }, { 4, 7 }, { 5, 6 }, { 6, 5 },
			{ 7, 4 }, { 7, 5 }, { 6, 6 }, { 5, 7 }, { 6, 7 }, { 7, 6 }, { 7, 7 }, };

	/**
	 * Row of huffmanTables that holds DC tables; AC tables sit in row 1.
	 */
	protected static final int DC = 0;
	InputStream inputStream;
	/**
	 * One running DC value per component index c, copied in the constructor so the caller's array
	 * is never written.
	 */
	private final int[] dcPredictors;
	private final int[] coefficients = new int[64];
	/**
	 * When false, DC and AC are both decoded whatever spectralStart is; when true, DC is decoded
	 * only if spectralStart is 0.
	 */
	boolean firstScan;
	/**
	 * huffman tables [0] - DC [1] - AC codes 0..3
	 */
	final HuffmanTable[][] huffmanTables = new HuffmanTable[2][4];
	/**
	 * quantitation tables
	 */
	final QuantizationTable[] quantTables = new QuantizationTable[4];

	/**
	 * Inclusive range of zig-zag indices this decoder covers; the default constructor uses 0 to
	 * 63.
	 */
	int spectralStart, spectralEnd;
	/**
	 * indicates if successive approximation is used
	 */
	boolean successive = true;
	/**
	 * When false, decodeBlock returns coefficients without scaling them.
	 */
	boolean quantEnabled = true;

	/**
	 * Maps a row-major position (row*8+col) to a zig-zag index into a table's values; position 8
	 * (row 1, col 0) gives 2, matching deZZ[2] = {1, 0}.
	 */
	static int[] zigzag = new int[64];
	static {
		zigzag[1] = 1;
		zigzag[2] = 5;
		zigzag[3] = 6;
		zigzag[4] = 14;
		zigzag[5] = 15;
		zigzag[6] = 27;
		zigzag[7] = 28;
		zigzag[8] = 2;
		zigzag[9] = 4;
		zigzag[10] = 7;
		zigzag[11] = 13;
		zigzag[12] = 16;
		zigzag[13] = 26;
		zigzag[14] = 29;
		zigzag[15] = 42;
		zigzag[16] = 3;
		zigzag[17] = 8;
		zigzag[18] = 12;
		zigzag[19] = 17;
		zigzag[20] = 25;
		zigzag[21] = 30;
		zigzag[22] = 41;
		zigzag[23] = 43;
		zigzag[24] = 9;
		zigzag[25] = 11;
		zigzag[26] = 18;
		zigzag[27] = 24;
		zigzag[28] = 31;
		zigzag[29] = 40;
		zigzag[30] = 44;
		zigzag[31] = 53;
		zigzag[32] = 10;
		zigzag[33] = 19;
		zigzag[34] = 23;
		zigzag[35] = 32;
		zigzag[36] = 39;
		zigzag[37] = 45;
		zigzag[38] = 52;
		zigzag[39] = 54;
		zigzag[40] = 20;
		zigzag[41] = 22;
		zigzag[42] = 33;
		zigzag[43] = 38;
		zigzag[44] = 46;
		zigzag[45] = 51;
		zigzag[46] = 55;
		zigzag[47] = 60;
		zigzag[48] = 21;
		zigzag[49] = 34;
		zigzag[50] = 37;
		zigzag[51] = 47;
		zigzag[52] = 50;
		zigzag[53] = 56;
		zigzag[54] = 59;
		zigzag[55] = 61;
		zigzag[56] = 35;
		zigzag[57] = 36;
		zigzag[58] = 48;
		zigzag[59] = 49;
		zigzag[60] = 57;
		zigzag[61] = 58;
		zigzag[62] = 62;
		zigzag[63] = 63;
	}

	/**
	 * Covers all 64 coefficients and starts 12 component predictors at zero.
	 */
	HuffmanDecoderD() {
		this(new int[12], 0, 63);
	}

	HuffmanDecoderD(int[] dcPredictors, int start, int end) {
		spectralStart = start;
		spectralEnd = end;
		this.dcPredictors = new int[dcPredictors.length];
		for (int i = 0; i < dcPredictors.length; i++) {
			this.dcPredictors[i] = dcPredictors[i];
		}
	}

	/**
	 * Stores each table in the slot named by its tableId, replacing any earlier table with that
	 * id; an id outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	public void putTables(DQTMarker marker) {
		int tableCount = marker.getTableCount();
		for (int i = 0; i < tableCount; i++) {
			QuantizationTable table = marker.getTable(i);
			quantTables[table.tableId] = table;
		}
	}

	public void putTables(QuantizationTable[] tables) {
		for (int i = 0; i < tables.length; i++) {
			quantTables[tables[i].tableId] = tables[i];
		}
	}

	/**
	 * Drops any bits left in the buffer and zeroes every predictor, so the next block starts a
	 * fresh bit stream with DC differences taken from zero.
	 */
	public void resetDecoder() {
		bitBuffer = 0;
		bitCount = 0;
		for (int i = 0; i < dcPredictors.length; i++) {
			dcPredictors[i] = 0;
		}
	}

	/**
	 * Decode block
	 * 
	 * @param output
	 * @throws IOException
	 */
	public void decodeBlock(short[][] output, int acCode, int dcCode, int quantCode, int c) throws IOException {
		// Receives the code length found by decodeSymbol.
		int[] z = new int[1];
		try {
			if (!firstScan) {
				decodeDCs(z, c, dcCode, output);
				if (spectralEnd > 0) {
					if (successive)
						decodeAcSuccessive(output, z, acCode);
					else
						decodeAcRefine(z, acCode);
				}
			} else {
				if (successive == false) {
					if (spectralStart == 0) {
						decodeDCs(z, c, dcCode, output);
					}
					if (spectralEnd > 0) {
						decodeAcRefine(z, acCode);
					}
				} else {
					if (spectralStart == 0) {
						decodeDCs(z, c, dcCode, output);
					}
					if (spectralEnd > 0) {
						decodeAcSuccessive(output, z, acCode);
					}
				}
			}
		} catch (NullPointerException e) {
			Debug.print(e);
		} catch (EOFException e) {
			// Running out of input in any read surfaces as ImageEndException, which callers still
			// see as an IOException.
			throw new ImageEndException();
		}
		scaleByQuant(output, quantCode);
	}

	public static void printArray(short[][] array) {
		for (int i = 0; i < array.length; i++) {
			for (int j = 0; j < array[i].length; j++) {
				Sys.out.print(array[i][j]);
				Sys.out.print("\t");
			}
			Sys.out.println("");
		}
		Sys.out.println("");
	}

	public static void printArray(int[] array) {
		for (int i = 0; i < array.length; i++) {
			Sys.out.print(array[i]);
			Sys.out.print("\t");
		}
		Sys.out.println("");
	}

	private void scaleByQuant(short[][] array, int quantCode) {
		if (quantEnabled) {
			// matrix is indexed by the same row and column as output, so scaling is element by
			// element.
			int[][] quant = quantTables[quantCode].matrix;
			for (int i = 0; i < array.length; i++) {
				for (int j = 0; j < array[i].length; j++) {
					// The compound assignment narrows the product back to short.
					array[i][j] *= quant[i][j];
				}
			}
			dequantizeSpectral(new short[8][8], quantCode);
		}
	}

	public void dequantize(short[][] input, short[][] output, int quantCode) {
		int zz = 0;
		for (int i = 0; i < input.length; i++) {
			for (int j = 0; j < input[i].length; j++) {
				// zz walks row-major positions, and zigzag turns each one into the index of the
				// matching entry in the zig-zag-ordered values.
				output[i][j] = (short) (input[i][j] * quantTables[quantCode].values[zigzag[zz++]]);
			}
		}
	}

	void dequantizeSpectral(short[][] output, int quantCode) {
		int[] quant = quantTables[quantCode].values;
		for (int i = spectralStart; i <= spectralEnd; i++) {
			output[deZZ[i][0]][deZZ[i][1]] = (short) (coefficients[i] * quant[i]);
		}
	}

	/**
	 * Turns a size-bit magnitude into a signed value: for size 3, value 2 is below the mask 4 and
	 * becomes 2 + (1 - 8) = -5, while 5 stays 5; for size 0 the mask is Integer.MIN_VALUE, so 0
	 * stays 0.
	 */
	static final int extendSign(int value, int size) {
		final int SIGN_MASK = 1 << size - 1;
		return value < SIGN_MASK ? value + (1 - (1 << size)) : value;
	}

	/**
	 * Decode DC code
	 * @throws IOException
	 */
	protected void decodeDCs(int[] z, int c, int dcCode, short[][] output) throws IOException {
		int dcValue = decodeDCValue(z, dcCode);
		// The decoded difference is added to this component's previous DC value, and the sum
		// becomes the new predictor.
		int value = dcPredictors[c] + dcValue;
		output[0][0] = (short) value;
		coefficients[0] = (short) value;
		dcPredictors[c] = value;
	}

	protected int decodeDCValue(int[] z, int dcCode) throws IOException {
		// The DC symbol is the bit length of the difference, and that many raw bits follow it.
		int value = decodeSymbol(huffmanTables[DC][dcCode], z);
		return extendSign(readBits(value), value);
	}

	private void decodeAcSuccessive(short[][] output, int[] z, int acCode) throws IOException {
		HuffmanTable table = huffmanTables[1][acCode];
		// Index 0 is the DC term, so AC decoding starts at 1 at the earliest.
		int startIndex = spectralStart == 0 ? 1 : spectralStart;
		int endIndex = spectralEnd;

		int indexValue = startIndex;
		while (true) {
			z[0] = 1;
			int rs = decodeSymbol(table, z);
			if (rs == 0xF0) {
				// run of 16 zero coefficients
				indexValue += 16;
				continue;
			}
			// The low nibble is the bit size and the high nibble is the zero run; rs 0x32 skips 3
			// positions and reads 2 bits, and any other size-0 symbol ends the block.
			int size = (rs & 0xF);
			if (size == 0) {
				break;
			}

			indexValue += ((rs >> 4) & 0xF);
			// Rejects runs that would index past the 64 entries of deZZ.
			if (indexValue < 0 || indexValue >= deZZ.length) {
				throw new IOException("Invalid AC coefficient index: " + indexValue);
			}
			int value = readBits(size);
			value = extendSign(value, size);
			output[deZZ[indexValue][0]][deZZ[indexValue][1]] = (short) value;
			coefficients[indexValue] = (short) value;
			// Stops at the last index of the spectral range without waiting for an end-of-block
			// symbol.
			if (indexValue == endIndex) {
				break;
			}
			indexValue++;
		}
	}

	private void decodeAcRefine(int[] z, int acCode) throws IOException {
		int startIndex = spectralStart;
		int endIndex = spectralEnd;

		// Clears every AC entry of coefficients while leaving the DC entry.
		for (int k = 1; k < 64; k++) {
			coefficients[k] = 0;
		}
		HuffmanTable table = huffmanTables[1][acCode];
		while (true) {
			int rs = decodeSymbol(table, z);
			if (rs == 0xF0) {
				// run of 16 zero coefficients
				startIndex += 16;
				continue;
			}
			int size = (rs & 0xF);
			if (size == 0) {
				break;
			}

			startIndex += ((rs >> 4));
			// coefficient bits are read and discarded
			readBits(size);
			if (startIndex == endIndex) {
				break;
			}
			startIndex++;
		}
	}

	/**
	 * @throws EOFException
	 */
	int decodeSymbol(HuffmanTable table, int[] z) throws IOException {
		z[0] = 1; // z is used in decodeCode and returned to signal how many
		// bits was read. must be 1 at start .. bits can't be read 0
		// times
		int code = decodeCode(table, z);
		// Codes of one length are consecutive from MINCODE, and VALPTR gives the HUFFVAL index of
		// the first symbol of that length.
		int value = table.HUFFVAL[table.VALPTR[z[0]] + code - table.MINCODE[z[0]]];
		return value;
	}

	/**
	 * @throws EOFException
	 */
	int decodeCode(HuffmanTable table, int[] z) throws IOException {
		int value = readBits(1);
		int[] max = table.MAXCODE;
		// Adds one bit at a time until the code is no greater than the largest code of the current
		// length; z[0] ends as that length.
		while (value > max[z[0]]) {
			value <<= 1;
			value |= readBits(1);
			z[0]++;
		}
		return value;
	}

	/** data buffer */
	private int bitBuffer;
	/** bits in data buffer */
	private int bitCount;

	/**
	 * Bit fetch routines.
	 * 
	 * @throws IOException if EOF
	 */
	int readBits(final int n) throws IOException {
		if (n == 0) {
			return 0;
		}

		// Works on local copies and writes them back only after a successful read.
		int count = bitCount;
		int buffer = bitBuffer;
		while (count < n) {
			int c = inputStream.read();
			String hex = Integer.toHexString(c);
			if (hex.length() == 1) {
				hex = "0" + hex;
			}
			if (c == -1) {
				throw new EOFException();
			}
			// Each new byte enters at the low end of the buffer, so the oldest unread bits sit
			// highest.
			buffer = (buffer << 8) | (c & 0xFF);
			count += 8;
		}
		// The left shift drops bits already consumed above count, and the unsigned right shift
		// keeps the n oldest; with 12 bits buffered and n = 5, shifting left 20 and then right 27
		// returns the first 5.
		int value = (buffer << (32 - count)) >>> (32 - n);
		bitBuffer = buffer;
		bitCount = count - n;

		return value;
	}

	public HdSnapshot makeSnapshot(long position) {
		// The snapshot clones the predictors but shares the table objects.
		return new HdSnapshot(position, bitCount, bitBuffer, dcPredictors, huffmanTables, quantTables);
	}

	/**
	 * A copy of the HuffmanDecoderD state. HuffmanTable's and
	 * QuantizationTable's are not copied, only their references are.
	 */
	public static class HdSnapshot {

		/**
		 * Stream position supplied by the caller of makeSnapshot.
		 */
		public final long position;

		int bitCount;
		int bitBuffer;

		private final int[] dcPredictors;
		final HuffmanTable[][] huffmanTables = new HuffmanTable[2][4];
		final QuantizationTable[] quantTables = new QuantizationTable[4];

		public HdSnapshot(long position, int bitCount, int bitBuffer, int[] dcPredictors,
				HuffmanTable[][] huffmanSrc, QuantizationTable[] quantSrc) {
			this.position = position;
			this.bitCount = bitCount;
			this.bitBuffer = bitBuffer;

			for (int i = 0; i < huffmanSrc.length; i++) {
				for (int j = 0; j < huffmanSrc[i].length; j++) {
					huffmanTables[i][j] = huffmanSrc[i][j];
				}
			}

			for (int i = 0; i < quantSrc.length; i++) {
				quantTables[i] = quantSrc[i];
			}

			// A clone, so later decoding does not alter the saved predictors.
			this.dcPredictors = dcPredictors.clone();
		}
	}
}
