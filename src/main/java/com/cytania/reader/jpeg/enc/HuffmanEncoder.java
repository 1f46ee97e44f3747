/*
 * Turns quantized DCT blocks into a JPEG entropy-coded segment using Huffman codes. The caller
 * first supplies frame and scan data through putComponents and setSOS, plus optional tables
 * through putTables, then attaches a sink with setOutput and calls encode. encode walks the image
 * MCU by MCU, puts each block's coefficients into zigzag order, and writes DC differences and
 * run-length AC symbols bit by bit. The bits pass through BitOutputStream into
 * AddZeroOutputStream, which stuffs a zero after each 0xFF byte, and finish then appends the
 * end-of-image marker. With optimization on, a first pass counts symbol frequencies into the same
 * tables and regenerates them before the real pass.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.Sys;
import com.cytania.uio.io.BitOutputStream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Huffman entropy encoder for JPEG image data.
 */
public class HuffmanEncoder {
	/**
	 * Lookup tables indexed by value + 32767 for values -32767..32767: the magnitude category (bit
	 * count), the extra bits that encode the value, and how many of those bits to write. Index
	 * 32767 (value 0) stays 0 in all three.
	 */
	private static byte valueCategory[] = new byte[65535];
	private static int valueBits[] = new int[65535];
	private static int valueBitLength[] = new int[65535];
	/**
	 * Shared output of fillCoefficients; each call overwrites it, so a returned array is only
	 * valid until the next block is filled.
	 */
	int coefficients[] = new int[64];
	/**
	 * Last DC value per component, used as the prediction for that component's next DC difference;
	 * sized and zeroed by putComponents.
	 */
	int lastDc[];
	/**
	 * Row 0 holds DC tables and row 1 AC tables; the second index is the table id 0..3 that
	 * CHelper selects per component.
	 */
	HuffmanTable huffmanTables[][] = new HuffmanTable[2][4];
	int componentCount;
	ComponentSpecification[] components;
	CHelper componentInfo;

	boolean optimizeTables;
	BitOutputStream bitOutput;
	AddZeroOutputStream zeroStuffingOutput;
	OutputStream output;

	static {
		initTables();
	}

	public HuffmanEncoder() {
		for (int tc = 0; tc < huffmanTables.length; tc++) {
			for (int th = 0; th < huffmanTables[tc].length; th++) {
				huffmanTables[tc][th] = new HuffmanTable(tc, th);
			}
		}
		optimizeTables = false;
	}

	/**
	 * Pass i covers magnitudes nb..ev-1 = 2^(i-1)..2^i-1. A positive value is written as itself,
	 * and a negative j as (ev-1)+j, its one's complement in i bits. Example i=2: 2→10, 3→11,
	 * -2→01, -3→00, each with category and length 2.
	 */
	static void initTables() {
		int nb = 1;
		int ev = 2;

		for (int i = 1; i <= 15; nb = nb << 1, ev = ev << 1, i++) {
			for (int j = nb; j < ev; j++) {
				valueCategory[(j + 32767)] = (byte) i;
				valueBitLength[(j + 32767)] = i;
				valueBits[(j + 32767)] = j;
			}

			for (int j = -(ev - 1); j <= -nb; j++) {
				valueCategory[(j + 32767)] = (byte) i;
				valueBitLength[(j + 32767)] = i;
				valueBits[(j + 32767)] = (ev - 1) + j;
			}
		}
	}

	/**
	 * if set to true tables will be optimized
	 */
	protected void setOptimizeTables(boolean optimize) {
		this.optimizeTables = optimize;
	}

	/**
	 * Builds the chain bits → zero stuffing → output. It must be called before encode; finish
	 * writes straight to output so its marker bytes are not stuffed.
	 */
	protected void setOutput(OutputStream output) {
		this.output = output;
		zeroStuffingOutput = new AddZeroOutputStream(output);
		bitOutput = new BitOutputStream(zeroStuffingOutput);
	}

	// collects coefficients in correct order
	int[] fillCoefficients(short mb[][]) {
		int cn = 0;
		for (int i = 0; i < mb.length; i++) {
			for (int j = 0; j < mb[i].length; j++) {
				// Row-major position cn goes to zigzag slot zigzagOrder[cn]; for example row 1,
				// column 0 (cn 8) lands in slot 2. mb must hold at most 64 values.
				coefficients[zigzagOrder[cn++]] = mb[i][j];
			}
		}

		return coefficients;
	}

	final static int zigzagOrder[] = { 0, 1, 5, 6, 14, 15, 27, 28, 2, 4, 7, 13, 16, 26, 29, 42,
			3, 8, 12, 17, 25, 30, 41, 43, 9, 11, 18, 24, 31, 40, 44, 53, 10, 19,
			23, 32, 39, 45, 52, 54, 20, 22, 33, 38, 46, 51, 55, 60, 21, 34, 37,
			47, 50, 56, 59, 61, 35, 36, 48, 49, 57, 58, 62, 63 };
	
	final static int zigzagPadded[] = { 0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32,
			25, 18, 11, 4, 5, 12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7,
			14, 21, 28, 35, 42, 49, 56, 57, 50, 43, 36, 29, 22, 15, 23, 30, 37,
			44, 51, 58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61, 54, 47, 55, 62,
			63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63 };

	/**
	 * Writes one block that is already in zigzag order. The DC difference goes out as a category
	 * code plus extra bits, then the AC coefficients as (run, category) symbols plus extra bits,
	 * with ZRL and EOB where needed. It updates lastDc, so each component's blocks must arrive in
	 * scan order.
	 */
	protected void processBlock(int componentIndex, int mb[]) throws IOException {
		HuffmanTable dcTable = huffmanTables[0][componentInfo.dcTableIds[componentIndex]];
		HuffmanTable acTable = huffmanTables[1][componentInfo.acTableIds[componentIndex]];

		// EOB is AC symbol 0x00 and ZRL (a run of 16 zeros) is symbol 0xF0; their codes are
		// fetched once per block.
		int codeEOB = acTable.EHUFCO[0];
		int cbitsEOB = acTable.EHUFSI[0];
		int code16 = acTable.EHUFCO[0xF0];
		int cbits16 = acTable.EHUFSI[0xF0];

		int diff = mb[0] - lastDc[componentIndex];
		lastDc[componentIndex] = mb[0];

		if (diff == 0) {
			int code0 = dcTable.EHUFCO[0];
			int cbits0 = dcTable.EHUFSI[0];
			bitOutput.write(code0, cbits0);
		} else {
			// Example diff = -3: category 2, so the DC code for symbol 2 is followed by the two
			// bits 00.
			int code = dcTable.EHUFCO[valueCategory[diff + 32767]];
			int cbits = dcTable.EHUFSI[valueCategory[diff + 32767]];

			bitOutput.write(code, cbits);
			bitOutput.write(valueBits[diff + 32767], valueBitLength[diff + 32767]);
		}

		// index of the last non-zero AC coefficient
		int index0 = 0;
		for (int e = 63; e > 0; e--) {
			if (mb[e] != 0) {
				index0 = e;
				break;
			}
		}
		// All AC coefficients are zero, so only EOB follows the DC.
		if (index0 == 0) {
			bitOutput.write(codeEOB, cbitsEOB);
			return;
		}
		for (int i = 1; i <= index0; i++) {
			int start = i;
			// The scan stops at index0 at the latest, because mb[index0] is non-zero, so i never
			// passes index0.
			while (mb[i] == 0 && i <= index0) {
				i++;
			}
			int k = i - start;
			// runs of 16 zeros are written as separate symbols
			if (k >= 16) {
				// Example k=20: one ZRL is written, and the remaining run of 4 goes into the next
				// symbol.
				int count = k / 16;
				for (int j = 1; j <= count; j++) {
					bitOutput.write(code16, cbits16);
				}
				k %= 16;
			}
			// Symbol = run * 16 + category; for example, two zeros before 5 (category 3) give
			// symbol 0x23 followed by the bits 101.
			int code = acTable.EHUFCO[k * 16 + valueCategory[mb[i] + 32767]];
			int cbits = acTable.EHUFSI[k * 16 + valueCategory[mb[i] + 32767]];

			bitOutput.write(code, cbits);
			bitOutput.write(valueBits[mb[i] + 32767], valueBitLength[mb[i] + 32767]);
		}
		// When coefficient 63 is non-zero the block ends exactly there, and no EOB is written.
		if (index0 != 63) {
			bitOutput.write(codeEOB, cbitsEOB);
		}
	}

	/**
	 * Counting counterpart of processBlock: it adds the same DC categories and AC symbols to the
	 * tables' freq arrays instead of writing bits, updating the lastDC array passed in. It must
	 * count exactly the symbols processBlock will emit, so that the generated tables have a code
	 * for each of them.
	 */
	protected void processBlockStats(int componentIndex, int lastDC[], int mb[]) {
		long dcFreq[] = huffmanTables[0][componentInfo.dcTableIds[componentIndex]].freq;
		long acFreq[] = huffmanTables[1][componentInfo.acTableIds[componentIndex]].freq;

		int diff = mb[0] - lastDC[componentIndex];
		lastDC[componentIndex] = mb[0];
		// The category is found by counting bits; for example, |diff| = 5 gives size 3, matching
		// valueCategory.
		int temp = diff < 0 ? -diff : diff;
		int size = 0;
		while (temp > 0) {
			size++;
			temp = temp >> 1;
		}
		dcFreq[size]++;

		int zeroRun = 0;
		for (int k = 1; k < 64; k++) {
			int abs = mb[k];
			if (abs == 0) {
				zeroRun++;
				continue;
			}
			// runs longer than 15 zeros are counted as separate symbols
			while (zeroRun > 15) {
				acFreq[240]++;
				zeroRun -= 16;
			}
			if (abs < 0) {
				abs = -abs;
			}

			int size1 = 0;
			while (abs > 0) {
				size1++;
				abs = abs >> 1;
			}
			acFreq[(zeroRun << 4) + size1]++;
			zeroRun = 0;
		}
		// trailing zeros are coded as end of block
		if (zeroRun > 0) {
			acFreq[0]++;
		}
	}

	// -------------------------------------------------------
	// Add Huffman tables to Huffman engine
	/**
	 * add Huffman Table
	 */
	protected void putTables(DHTMarker marker) {
		int count = marker.getTableCount();
		// Each table replaces the one in its Tc/Th slot. Optimization is turned off here, so
		// tables put after setOptimizeTables(true) cancel the statistics pass.
		optimizeTables = false;
		for (int i = 0; i < count; i++) {
			HuffmanTable table = marker.getTable(i);
			huffmanTables[table.Tc][table.Th] = table;
		}
	}
	
	protected HuffmanTable[][] getHuffmanTables(){
		return huffmanTables.clone();
	}

	protected void putTables(HuffmanTable[] tables) {
		optimizeTables = false;
		for (HuffmanTable table : tables) {
			huffmanTables[table.Tc][table.Th] = table;
		}	
	}

	/**
	 * Copies each component's DC and AC table ids from the scan header. putComponents must run
	 * first, because it sets componentCount and creates componentInfo.
	 */
	protected void setSOS(SOSMarker marker) {
		for (int i = 0; i < componentCount; i++) {
			componentInfo.dcTableIds[i] = marker.getTd(i);
			componentInfo.acTableIds[i] = marker.getTa(i);
		}
	}

	/**
	 * Takes the component count and specifications from the frame header and resets lastDc to
	 * zeros; the component order here sets the block order that encodeMCU and collectMcuStats
	 * expect.
	 */
	protected void putComponents(SOFMarker marker) {
		componentCount = marker.getNf();
		lastDc = new int[componentCount];
		components = new ComponentSpecification[componentCount];
		for (int i = 0; i < components.length; i++) {
			components[i] = marker.getComponentSpecification(i);
		}
		componentInfo = new CHelper(componentCount);
		for (int i = 0; i < componentCount; i++) {
			componentInfo.componentIds[i] = components[i].Ci;
		}
	}

	/**
	 * An MCU's blocks are laid out component by component, Hi*Vi blocks each. For example, Y at
	 * 2x2 with Cb and Cr at 1x1 gives six blocks: 0-3 for Y, 4 for Cb and 5 for Cr.
	 */
	protected void encodeMCU(short[][][] mcu) throws IOException {
		int bi = 0;
		for (int k = 0, count = components.length; k < count; k++) {
			int size = components[k].Hi * components[k].Vi;
			for (int i = 0; i < size; i++) {
				processBlock(k, fillCoefficients(mcu[bi++]));
			}
		}
	}

	void collectMcuStats(short[][][] mcu) {
		int bi = 0;
		for (int k = 0; k < components.length; k++) {
			int size = components[k].Hi * components[k].Vi;
			for (int i = 0; i < size; i++) {
				int[] mb = fillCoefficients(mcu[bi++]);
				processBlockStats(k, lastDc, mb);
			}
		}
	}

	/**
	 * setOutput, putComponents, setSOS and the tables must all be in place before this is called.
	 */
	void encode(DCTImage image) throws IOException {
		if (optimizeTables) {
			makeStats(image);
		}

		encodeImage0(image);
		finish();
	}

	protected void finish() throws IOException {
		bitOutput.flush();
		// 0xFF 0xD9 is the JPEG end-of-image marker. It is written to the raw output after the bit
		// buffer is flushed, so it bypasses byte stuffing.
		output.write(255);
		output.write(217);
	}

	/**
	 * Width and height here count MCUs: each (x, y) is one MCU from getMcu, and MCUs are coded row
	 * by row.
	 */
	protected void encodeImage0(DCTImage image) throws IOException {
		int width = image.getImageWidth();
		int height = image.getImageHeight();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				encodeMCU(image.getMcu(x, y));
			}
		}
	}

	/**
	 * collects symbol statistics of an image and generates optimal tables
	 * @param image DCT coefficients
	 */
	protected void makeStats(DCTImage image) throws IOException {
		int width = image.getImageWidth();
		int height = image.getImageHeight();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				collectMcuStats(image.getMcu(x, y));
			}
		}
		// encoding starts again with a zero DC prediction
		lastDc = new int[componentCount];
		// All eight tables are regenerated from their counted frequencies, including ones that no
		// component uses.
		for (int tc = 0; tc < huffmanTables.length; tc++) {
			for (int th = 0; th < huffmanTables[tc].length; th++) {
				huffmanTables[tc][th].generateOptimalTable();
			}
		}
		// Cleared so that a later encode call does not gather statistics again.
		optimizeTables = false;
	}

	/**
	 * Prints each value in hex with a prefix from strings, chosen by whether the hex form has one
	 * digit. strings[0] follows each value, and a line break follows every eighth value.
	 */
	protected static void printHexArray(int data[]) {
		for (int i = 0; i < data.length; i++) {
			String hex = Integer.toHexString(data[i]);
			hex = hex.length() == 1 ? strings[2] + hex : strings[1] + hex;
			Sys.out.print(hex);
			Sys.out.print(strings[0]);
			if ((i + 1) % 8 == 0) {
				Sys.out.println("");
			}
		}
	}
	/**
	 * Byte stuffing: a 0x00 follows each 0xFF passed to write(int), so coded data cannot be read
	 * as a marker. FilterOutputStream sends its array writes through write(int), so those bytes
	 * are stuffed too.
	 */
	protected static class AddZeroOutputStream extends FilterOutputStream {
		protected AddZeroOutputStream(OutputStream os) {
			super(os);
		}

		public void write(int i) throws IOException {
			out.write(i);
			if (i == 0xFF) {
				out.write(0);
			}
		}
	}

	/**
	 * Per-component arrays, indexed by the component's position in the frame header.
	 */
	protected static class CHelper {
		int componentCount;
		int[] componentIds;
		int[] dcTableIds;
		int[] acTableIds;

		protected CHelper(int compCount) {
			this.componentCount = compCount;
			componentIds = new int[compCount];
			dcTableIds = new int[compCount];
			acTableIds = new int[compCount];
		}
	}

	/**
	 * Three strings used by printHexArray, built at class load by XOR-ing each char with a key
	 * picked by its position modulo 5.
	 */
	private static final String[] strings;
	static {
		String[] strs = new String[3];
		char[] id = "".toCharArray();
		int id0 = 0;
		int i = id.length;
		int id1;
		while (i > id0) {
			switch (id0 % 5) {
			case 0:
				id1 = 49;
				break;
			case 1:
				id1 = 14;
				break;
			case 2:
				id1 = 109;
				break;
			case 3:
				id1 = 32;
				break;
			default:
				id1 = 113;
				break;
			}
			id[id0] = (char) (id[id0] ^ id1);
			id0++;
		}
		strs[0] = new String(id).intern();
		id = "".toCharArray();
		id0 = 0;
		i = id.length;
		while (i > id0) {
			switch (id0 % 5) {
			case 0:
				id1 = 49;
				break;
			case 1:
				id1 = 14;
				break;
			case 2:
				id1 = 109;
				break;
			case 3:
				id1 = 32;
				break;
			default:
				id1 = 113;
				break;
			}
			id[id0] = (char) (id[id0] ^ id1);
			id0++;
		}
		strs[1] = new String(id).intern();
		id = "".toCharArray();
		id0 = 0;
		i = id.length;
		while (i > id0) {
			switch (id0 % 5) {
			case 0:
				id1 = 49;
				break;
			case 1:
				id1 = 14;
				break;
			case 2:
				id1 = 109;
				break;
			case 3:
				id1 = 32;
				break;
			default:
				id1 = 113;
				break;
			}
			id[id0] = (char) (id[id0] ^ id1);
			id0++;
		}
		strs[2] = new String(id).intern();
		strings = strs;
	}
}
