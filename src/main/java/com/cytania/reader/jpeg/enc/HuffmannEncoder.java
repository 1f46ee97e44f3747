/*
 * Huffman-encodes the quantized DCT blocks of a DCTImage into an entropy-coded stream and writes
 * the file's markers around it. saveImage drives the flow: it copies or replaces markers up to the
 * scan header, feeding the SOF component layout to putComponents, table selections to setSOS and
 * tables to putTables or makeStats. It then points the encoder at the file position after the
 * headers and calls encodeImage. Each MCU is split per component into blocks, reordered by
 * toZigzag and passed to processBlockStats to count symbols, or to processBlock to emit codes
 * through a bit writer stacked on a stuffing stream. putComponents must run before setSOS, which
 * fills the ScanComponents it creates.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.reader.jpeg.HuffmanTable;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.uio.RandomAccess;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes DCTImage using given Huffmann Tables or creates each table on its own.
 */
public class HuffmannEncoder {

	/**
	 * Reusable 64-entry buffer returned by toZigzag; each call overwrites it, so a caller must
	 * finish with one block before converting the next.
	 */
	int[] zigzagBlock = new int[64];
	/**
	 * Indexed by component position; reset to zeros by putComponents, and advanced by both
	 * processBlock and processBlockStats.
	 */
	int[] lastDc;	// last DC coefficient of each component

	/**
	 * [0] holds the DC tables, [1] the AC tables, indexed by table class and destination.
	 */
	HuffmanTable[][] huffmanTables = new HuffmanTable[2][4];
	int componentCount;
	ComponentSpecification[] componentSpecs;
	/**
	 * Created by putComponents; holds per-component DC/AC table destinations that processBlock
	 * uses to pick entries of huffmanTables.
	 */
	ScanComponents scanComponents;
	/**
	 * While true, encodeImage first runs makeStats to build optimal tables; putTables and
	 * makeStats clear it.
	 */
	boolean collectStats;

	/**
	 * Top of the output chain: bits go to bitWriter, bytes to byteStuffer, and then to output.
	 */
	BitOutputStream bitWriter;
	StuffingOutputStream byteStuffer;
	OutputStream output;

	/**
	 * Fills every class/destination slot with an empty table, so frequency counting can use any
	 * slot selected by the scan.
	 */
	public HuffmannEncoder() {
		for (int i = 0; i < huffmanTables.length; i++) {
			for (int j = 0; j < huffmanTables[i].length; j++) {
				huffmanTables[i][j] = new HuffmanTable(i, j);
			}
		}
		collectStats = true;
	}

	/**
	 * Must be called before encodeImage; output is kept raw so the closing marker can bypass the
	 * stuffing layer.
	 */
	public void setOutput(OutputStream out) {
		output = out;
		byteStuffer = new StuffingOutputStream(out);
		bitWriter = new BitOutputStream(byteStuffer);
	}

	final static int[] zigzagOrder = {};

	/**
	 * Walks the block row by row and scatters each coefficient to position zigzagOrder[k], where k
	 * is its raster index.
	 */
	int[] toZigzag(short[][] block) {
		int k = 0;
		for (int i = 0; i < block.length; i++) {
			for (int j = 0; j < block[i].length; j++) {
				zigzagBlock[zigzagOrder[k++]] = block[i][j];
			}
		}
		return zigzagBlock;
	}

	// ++++++++++++++++++++++++++++++++++++++++++++++

	private static byte[] categoryBytes = new byte[65535];
	/**
	 * valueBits and valueCategories share categoryBytes' layout: index 32767 + v covers v from
	 * -32767 to 32767, and entry v = 0 is left at zero.
	 */
	private static int[] valueBits = new int[65535];
	private static int[] valueCategories = new int[65535];

	final static int[] emptyInts = {};

	/**
	 * Builds, for each nonzero v, its magnitude category (bit length of |v|) and the low bits to
	 * append. Positive values append themselves; a negative v in category c appends v + 2^c - 1,
	 * e.g. -3 is category 2 with bits 0 and -2 gives bits 1.
	 */
	static void initCategoryTables() {

		int min = 1;
		int max = 2;

		// Each pass covers magnitudes in [min, max) = [2^(cat-1), 2^cat); category 15 ends at
		// 32767, the last index inside the arrays.
		for (int cat = 1; cat <= 15; cat++) {
			for (int i = min; i < max; i++) {
				categoryBytes[32767 + i] = (byte) cat;
				valueCategories[32767 + i] = cat;
				valueBits[32767 + i] = i;
			}
			for (int i = -(max - 1); i <= -min; i++) {
				categoryBytes[32767 + i] = (byte) cat;
				valueCategories[32767 + i] = cat;
				valueBits[32767 + i] = (max - 1 + i);
			}
			min <<= 1;
			max <<= 1;
		}
	}

	/**
	 * Emits one block: the DC difference from the component's previous DC, then (run, category) AC
	 * symbols, each followed by its extra bits. block must already be in zigzag order.
	 */
	public void processBlock(int comp, int[] lastDc, int[] block) throws IOException {

		// prepare tables
		HuffmanTable dcTable = huffmanTables[0][scanComponents.dcTableIndices[comp]];
		HuffmanTable acTable = huffmanTables[1][scanComponents.acTableIndices[comp]];

		// Symbol 0x00 is end-of-block and 0xF0 is a run of sixteen zeros; both are looked up once
		// per block.
		final int EOB = acTable.EHUFCO[0x00];
		final int EOB_len = acTable.EHUFSI[0x00];

		final int ZRL = acTable.EHUFCO[0xF0];
		final int ZRL_len = acTable.EHUFSI[0xF0];

		// Updating lastDc before coding keeps the next block's difference relative to this one.
		int diff = block[0] - lastDc[comp];
		lastDc[comp] = block[0];

		// process dc coefficient
		if (diff == 0) {
			// A zero difference has category 0, so no extra bits follow its code.
			int huffCode = dcTable.EHUFCO[0];
			int huffSize = dcTable.EHUFSI[0];
			bitWriter.write(huffCode, huffSize);
		} else {
			int huffCode = dcTable.EHUFCO[categoryBytes[32767 + diff]];
			int huffSize = dcTable.EHUFSI[categoryBytes[32767 + diff]];
			bitWriter.write(huffCode, huffSize);
			// Example: diff 5 is category 3, so the code for symbol 3 is followed by the three
			// bits 101.
			bitWriter.write(valueBits[32767 + diff], valueCategories[32767 + diff]);
		}

		// process AC
		// find last non-zero AC-Coefficient
		int lastNonZero = 63;
		while (lastNonZero > 0 && block[lastNonZero] == 0) lastNonZero--;
		// all AC are zeros
		if (lastNonZero == 0) {
			bitWriter.write(EOB, EOB_len);
			return;
		}
		// The scan for each run stops at lastNonZero at the latest, because that coefficient is
		// nonzero.
		for (int k = 1; k <= lastNonZero; ) {
			int start = k;
			while (block[k] == 0 && k <= lastNonZero) k++;
			int run = k - start;
			// zero run length >=16 found
			if (run >= 16) {
				// Example: run 35 writes two ZRL codes, then continues with run 3, giving symbol
				// 0x3 followed by the value's category.
				for (int j = 1; j <= run / 16; j++) {
					bitWriter.write(ZRL, ZRL_len);
				}
				run %= 16;
			}
			int huffCode = acTable.EHUFCO[(run << 4) + categoryBytes[32767 + block[k]]];
			int huffSize = acTable.EHUFSI[(run << 4) + categoryBytes[32767 + block[k]]];
			bitWriter.write(huffCode, huffSize);
			bitWriter.write(valueBits[32767 + block[k]], valueCategories[32767 + block[k]]);
			k++;
		}
		// When coefficient 63 is nonzero the block ends exactly, so no end-of-block code is
		// written.
		if (lastNonZero != 63) {
			bitWriter.write(EOB, EOB_len);
		}
	}

	/**
	 * Mirrors processBlock symbol for symbol, but only increments freq counts in the selected
	 * tables so generateOptimalTable can size codes. lastDc is advanced the same way.
	 */
	public void processBlockStats(int comp, int[] lastDc, int[] block) {
		long[] dcFreq = huffmanTables[0][scanComponents.dcTableIndices[comp]].freq;
		long[] acFreq = huffmanTables[1][scanComponents.acTableIndices[comp]].freq;

		int diff = block[0] - lastDc[comp];
		lastDc[comp] = block[0];
		int value = diff;
		if (value < 0) value = -value;
		int nbits = 0;
		// Counts the bit length of |diff|, matching the category lookup; diff 0 leaves nbits at 0.
		while (value > 0) {
			nbits++;
			value >>= 1;
		}
		dcFreq[nbits]++;
		// process AC
		int runlength = 0;
		for (int k = 1; k < 64; k++) {
			value = block[k];
			if (value == 0) {
				runlength++;
			} else {

				// Each full sixteen-zero run becomes one 0xF0 symbol, just as processBlock emits
				// ZRL codes.
				while (runlength > 15) {
					acFreq[0xF0]++;
					runlength -= 16;
				}
				if (value < 0) value = -value;
				nbits = 0;
				while (value > 0) {
					nbits++;
					value >>= 1;
				}
				acFreq[(runlength << 4) + nbits]++;
				runlength = 0;
			}
		}
		// Trailing zeros after the last nonzero coefficient are counted as one end-of-block
		// symbol.
		if (runlength > 0) acFreq[0]++;
	}

	/**
	 * Sets the tables of the given DHT marker as current tables
	 * and disables statistics collection.
	 *
	 * @param dht
	 */
	public void putTables(DHTMarker dht) {
		int count = dht.getTableCount();
		collectStats = false;
		for (int i = 0; i < count; i++) {
			HuffmanTable t = dht.getTable(i);
			// Tables replace the slot given by their class Tc and destination Th; slots not
			// present in the marker keep their previous tables.
			huffmanTables[t.Tc][t.Th] = t;
		}
	}

	/**
	 * Sets the given tables as current tables and disables statistics collection.
	 */
	public void putTables(HuffmanTable[] table) {
		collectStats = false;
		for (HuffmanTable t : table) {
			huffmanTables[t.Tc][t.Th] = t;
		}
	}

	/**
	 * Copies Td and Ta for the first componentCount components, so putComponents must have been
	 * called.
	 */
	public void setSOS(SOSMarker sos) {
		for (int i = 0; i < componentCount; i++) {
			scanComponents.dcTableIndices[i] = sos.getTd()[i];
			scanComponents.acTableIndices[i] = sos.getTa()[i];
		}
	}

	/**
	 * Prepare HuffmanEncoder by extracting component information out of SOFMarker
	 */
	public void putComponents(SOFMarker sof) {
		// Resets lastDc to zero for every component, as at the start of a scan.
		componentCount = sof.getNf();
		lastDc = new int[componentCount];
		componentSpecs = new ComponentSpecification[componentCount];
		for (int i = 0; i < componentSpecs.length; i++) {
			componentSpecs[i] = sof.getComponentSpecification(i);
		}
		scanComponents = new ScanComponents(componentCount);
		for (int i = 0; i < componentCount; i++) {
			scanComponents.componentIds[i] = componentSpecs[i].Ci;
		}
	}

	/**
	 * mcu lists blocks component by component, Hi*Vi per component, and k runs across them; with Y
	 * at 2x2 and two 1x1 chroma components, mcu[0..3] are Y, mcu[4] and mcu[5] chroma.
	 */
	void encodeBlocks(short[][][] mcu) throws IOException {
		for (int c = 0, k = 0; c < componentSpecs.length; c++) {

			int blocksCount = componentSpecs[c].Hi * componentSpecs[c].Vi;

			for (int i = 0; i < blocksCount; i++, k++) {
				int[] zigzag = toZigzag(mcu[k]);
				processBlock(c, lastDc, zigzag);
			}
		}
	}

	void gatherStats(short[][][] mcu) throws IOException {
		for (int c = 0, k = 0; c < componentSpecs.length; c++) {

			int blocksCount = componentSpecs[c].Hi * componentSpecs[c].Vi;

			for (int i = 0; i < blocksCount; i++, k++) {
				int[] zigzag = toZigzag(mcu[k]);
				processBlockStats(c, lastDc, zigzag);
			}
		}
	}

	/**
	 * getImageWidth and getImageHeight are used as MCU counts here, and MCUs are coded in raster
	 * order.
	 */
	void encodeImage(DCTImage image) throws IOException {

		if (collectStats) {
			makeStats(image);
		}

		final int w = image.getImageWidth();
		final int h = image.getImageHeight();

		for (int v = 0; v < h; v++) {
			for (int h1 = 0; h1 < w; h1++) {
				short[][][] mcu = image.getMcu(h1, v);
				encodeBlocks(mcu);
			}
		}

		// Flushes pending bits before the closing marker.
		bitWriter.flush();

		// 0xFF 0xD9 is the JPEG end-of-image marker; it is written to the raw output, not through
		// byteStuffer or bitWriter.
		output.write(0xFF);
		output.write(0xD9);
	}

	/**
	 * Counts symbols over the whole image, then regenerates all eight tables from their
	 * frequencies; tables whose length stays 0 are later left out of the DHT marker.
	 */
	public void makeStats(DCTImage image) throws IOException {
		final int w = image.getImageWidth();
		final int h = image.getImageHeight();

		for (int v = 0; v < h; v++) {
			for (int h1 = 0; h1 < w; h1++) {
				short[][][] mcu = image.getMcu(h1, v);
				gatherStats(mcu);
			}
		}

		for (int i = 0; i < huffmanTables.length; i++) {
			for (int j = 0; j < huffmanTables[i].length; j++) {
				huffmanTables[i][j].generateOptimalTable();
			}
		}

		collectStats = false;
	}

	// ++++++++++ static methods ++++++++++

	static Marker findMarker(Marker[] markers, String name) {
		// Returns the first marker whose name matches, or null when none does.
		for (Marker m : markers) {
			if (m.getName().equals(name)) return m;
		}
		return null;
	}

	public static void saveImage(File dest, Marker[] markers, DCTImage image, SOFMarker defSof, SOSMarker defSos, boolean optimizeHuffman) throws IOException {
		RandomAccess out = null;
		try {
			// The stream is cast to RandomAccess so its file pointer can later position the
			// entropy data after the headers.
			out = (RandomAccess) new UIOStreamBuilder(dest).setMode(stringTable[1]).create();
			HuffmannEncoder encoder = new HuffmannEncoder();
			boolean tablesWritten = false;
			if (optimizeHuffman) {
				SOFMarker frame = (SOFMarker) findMarker(markers, stringTable[2]);
				encoder.putComponents(frame);
				// The scan's table selections from the marker list are needed only when no defSos
				// is passed in.
				if (defSos == null) {
					defSos = (SOSMarker) findMarker(markers, stringTable[0]);
					encoder.setSOS(defSos);
				}
				encoder.makeStats(image);
			} else {
				encoder.collectStats = false;
			}
			// Set once the scan header is written; the loop then stops at the next marker, so
			// nothing after the SOS is copied.
			boolean sos = false;
			for (Marker m : markers) {
				if (sos) break;

				switch (m.getTag()) {
					case 0xC4: { // DHT

						// Marks that a DHT precedes the frame header, so the SOF case does not
						// emit another.
						tablesWritten = true;
						if (optimizeHuffman) {
							DHTMarker dht = new DHTMarker();
							for (int i = 0; i < encoder.huffmanTables.length; i++) {
								for (int j = 0; j < encoder.huffmanTables[i].length; j++) {
									HuffmanTable t = encoder.huffmanTables[i][j];
									// Only the first table per class and destination is added, and
									// empty tables are skipped.
									if (t.length > 0 && dht.getTable(t.Tc, t.Th) == null) {
										dht.addTable(t);
									}
								}
							}
							System.out.println(dht);
							encoder.putTables(dht);
							dht.writeMarker(out);
						} else {
							encoder.putTables((DHTMarker) m);
							m.writeMarker(out);
						}
						break;
					}
					case 0xC0: // SOF0
					case 0xC1: // SOF1
					case 0xC2: // SOF2
					case 0xC3: // SOF3
					case 0xC5: // SOF5
					case 0xC6: // SOF6
					case 0xC7: // SOF7
					case 0xC9: // SOF9
					case 0xCA: // SOF10
					case 0xCB: // SOF11
					case 0xCD: // SOF13
					case 0xCE: // SOF14
					case 0xCF: { // SOF15
						// If no DHT came before the frame header, one is written here so tables
						// precede the scan.
						if (!tablesWritten) {
							if (optimizeHuffman) {
								DHTMarker dht = new DHTMarker();
								for (int i = 0; i < encoder.huffmanTables.length; i++) {
									for (int j = 0; j < encoder.huffmanTables[i].length; j++) {
										HuffmanTable t = encoder.huffmanTables[i][j];
										if (t.length > 0 && dht.getTable(t.Tc, t.Th) == null) {
											dht.addTable(t);
										}
									}
								}
								System.out.println(dht);
								encoder.putTables(dht);
								dht.writeMarker(out);
							} else {
								DHTMarker dht = DefaultHT.createDHTMarker();
								encoder.putTables(dht);
								dht.writeMarker(out);
							}
						}

						// A given defSof takes priority over the file's frame header; either is
						// passed through resizeFrame to match the image's MCU grid.
						if (defSof != null) {
							defSof = resizeFrame(defSof, image);
							encoder.putComponents(defSof);
							defSof.writeMarker(out);
						} else {
							defSof = resizeFrame((SOFMarker) m, image);
							encoder.putComponents((SOFMarker) m);
							defSof.writeMarker(out);
						}
						break;
					}
					case 0xDA: { // SOS
						if (defSos != null) {
							encoder.setSOS(defSos);
							defSos.writeMarker(out);
						} else {
							encoder.setSOS((SOSMarker) m);
							m.writeMarker(out);
						}
						sos = true;
						break;
					}
					// encodeImage writes no restart markers, so a restart interval is left out.
					case 0xDD: // DRI is not copied to the output
						break;
					default:
						m.writeMarker(out);
						break;
				}
			}

			// Entropy data starts at the current file pointer, right after the headers just
			// written.
			encoder.setOutput(new RandomAccessOutputStream(out, out.getFilePointer()));
			encoder.encodeImage(image);
		} finally {
			IOutils.closeStream(out);
		}
	}

	/**
	 * Returns def unchanged when its MCU counts match the image. Otherwise it builds a new frame
	 * with the same tag, precision and quantization tables, sampling factors from image.channels,
	 * and pixel height and width from the image's MCU counts.
	 */
	private static SOFMarker resizeFrame(SOFMarker def, DCTImage image) {
		int w = def.getMCUsInRow();
		int h = def.getMCUsInColumn();
		if (image.getImageWidth() != w || image.getImageHeight() != h) {
			ComponentSpecification[] decs = new ComponentSpecification[def.getNf()];
			for (int i = 0; i < decs.length; i++) {
				ComponentSpecification spec = def.getComponentSpecification(i);
				decs[i] = new ComponentSpecification(spec.Ci, (byte) image.channels[i].mx,
						(byte) image.channels[i].my, spec.Tqi);
			}
			SOFMarker sof = new SOFMarker(def.getTag(), def.getP(),
					image.mcuToPixelV(image.getImageHeight()),
					image.mcuToPixelH(image.getImageWidth()),
					def.getNf(),
					decs);
			return sof;
		}
		return def;
	}

	/**
	 * Prints the values in hex, eight per line, with a prefix chosen by digit count and a
	 * separator after each.
	 */
	public static void printHexArray(int[] h) {
		for (int i = 0; i < h.length; i++) {
			String str = Integer.toHexString(h[i]);
			if (str.length() == 1) {
				str = stringTable[3] + str;
			} else {
				str = stringTable[4] + str;
			}
			System.out.print(str);
			System.out.print(stringTable[5]);
			if ((i + 1) % 8 == 0) {
				System.out.println("");
			}
		}
	}

	private static String[] stringTable;

	static {
		// Each of the six entries is built by XOR-ing a character array with a key cycling through
		// five values by index, then interned; the array is published to stringTable only after
		// all six are set.
		String[] strings = new String[6];

		char[] chars = "".toCharArray();
		for (int i = 0, _charslen = chars.length; i < _charslen; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		strings[0] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0, _charslen = chars.length; i < _charslen; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		strings[1] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0, _charslen = chars.length; i < _charslen; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		strings[2] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0, _charslen = chars.length; i < _charslen; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		strings[3] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0, _charslen = chars.length; i < _charslen; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		strings[4] = new String(chars).intern();

		chars = "".toCharArray();
		for (int i = 0, _charslen = chars.length; i < _charslen; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 5;
					break;
			}
			chars[i] = (char) (c ^ key);
		}
		strings[5] = new String(chars).intern();
		stringTable = strings;
	}

	static {
		// Must run before any block is coded, because processBlock and the stats code index these
		// tables.
		initCategoryTables();
	}
}
