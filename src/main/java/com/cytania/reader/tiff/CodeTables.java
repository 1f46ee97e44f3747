/*
 * Builds three lookup tables for variable-length bit codes from four lists of code strings, all at
 * class load. A code shorter than a table's index width is copied into every index that begins
 * with it, so one array read finds its entry whatever the trailing bits are. The 4-bit short table
 * and the 9-bit long table are filled from lists B and D, and the 9-bit mode table from lists A
 * and C. Every entry packs a value, the count of unused pad bits and a one-bit flag. main prints
 * the finished tables.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

class CodeTables {

	/**
	 * Text printed by main and setEntry; indices 0 to 6 are used.
	 */
	private static String[] strings = {
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Run-length codes A
	 */
	private static final String[] runCodesA = new String[]{
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Run-length codes B
	 */
	private static final String[] runCodesB = new String[]{
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Run-length codes C
	 */
	private static final String[] runCodesC = new String[]{
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	/**
	 * Run-length codes D
	 */
	private static final String[] runCodesD = new String[]{
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};


	/**
	 * Code table indexed by the first 4 bits of a code.
	 */
	static int[] shortTable;

	/**
	 * Zero-length array, assigned once in the static block.
	 */
	static int[] emptyInts;


	/**
	 * Code table indexed by the 9 bits that follow a 4-bit prefix.
	 */
	static int[] longTable;

	/**
	 * Code table indexed by the first 9 bits of a code.
	 */
	static int[] modeTable;

	// Each table entry packs (value << 3 | unused bits) << 1 | flag.
	static {

		// Java runs static initializers in textual order, so the code lists above are already
		// filled when these builders read them.
		shortTable = buildShortTable();

		emptyInts = new int[]{};

		longTable = buildLongTable();
		modeTable = buildModeTable();

	}

	/**
	 * Maps 9-bit indices to entries. A list A code at position i gets value i with flag 0. A list
	 * C code gets value (i + 1) * 64 with flag 1, e.g. C position 2 gives 192.
	 */
	private static int[] buildModeTable() {
		int[] table = new int[1 << 9];
		// Run-length codes A
		for (int i = 0; i < runCodesA.length; i++) {
			String code = runCodesA[i];
			if (code.length() < 9) {
				// Trailing bits the code leaves free. For example, a 6-bit code gets 3, is written
				// to 8 indices, and the 3 is kept in bits 1 to 3 of the entry.
				int deltaBits = 9 - code.length();
				String[] codes = padCodes(code, deltaBits);
				for (int j = 0; j < codes.length; j++) {
					// For i = 5 and deltaBits 3 this gives ((40 | 3) << 1) | 0 = 86, which main
					// unpacks as flag 86 & 1 = 0, delta 86 >> 1 & 7 = 3 and value 86 >> 4 = 5.
					table[Integer.parseInt(codes[j], 2)] = ((i << 3 | deltaBits) << 1) | (0);
				}
			} else {
				table[Integer.parseInt(code, 2)] = ((i << 3 | 0) << 1) | (0);
			}
		}
		// Run-length codes C
		for (int i = 0; i < runCodesC.length; i++) {
			String code = runCodesC[i];
			if (code.length() < 9) {
				int deltaBits = 9 - code.length();
				String[] codes = padCodes(code, deltaBits);
				for (int j = 0; j < codes.length; j++) {
					table[Integer.parseInt(codes[j], 2)] = (((i + 1) * 64 << 3 | deltaBits) << 1) | (1);
				}
			} else {
				// C codes longer than the 9-bit index are printed to standard error and left out
				// of the table.
				if (code.length() > 9) {
					Debug.print(code, System.err);
					Debug.print(" ", System.err);
					Debug.println("" + code.length(), System.err);
				} else {
					table[Integer.parseInt(code, 2)] = (((i + 1) * 64 << 3 | 0) << 1) | (1);
				}
			}
		}
		return table;
	}

	/**
	 * Indexes list B codes by their first 4 bits. Codes of at most 4 bits get flag 1 and their
	 * list position as value.
	 */
	private static int[] buildShortTable() {
		int[] table = new int[1 << 4];
		// Run-length codes B 
		for (int i = 0; i < runCodesB.length; i++) {
			String code = runCodesB[i];
			if (code.length() > 4) {
				// A longer code only marks its 4-bit prefix with 0 here. Codes over six bits are
				// placed in the long table under their remaining bits.
				table[Integer.parseInt(code.substring(0, 4), 2)] = 0;
			} else if (code.length() == 4) {
				table[Integer.parseInt(code, 2)] = ((i << 3 | 0) << 1) | (1);
			} else {
				// A 2-bit code, for example, gets deltaBits 2 and fills the four indices that
				// start with it.
				int deltaBits = 4 - code.length();
				String[] codes = padCodes(code, deltaBits);
				for (int j = 0; j < codes.length; j++) {
					table[Integer.parseInt(codes[j], 2)] = ((i << 3 | deltaBits) << 1) | (1);
				}
			}
		}
		return table;
	}

	/**
	 * Writes entry only into a slot still holding 0. An occupied slot keeps its first entry, and
	 * strings[6] is printed instead. An entry that is itself 0 (position 0, no pad bits, flag 0)
	 * looks the same as an empty slot.
	 */
	private static void setEntry(int[] table, int entry, int index) {
		int ints = table[index];
		if (ints == 0) {
			table[index] = entry;
		} else {
			Debug.println(strings[6], System.out);
		}
	}

	/**
	 * Indexes codes by the bits that follow their first 4. List B codes longer than six bits get
	 * flag 0 and value i. Every list D code gets flag 1 and value (i + 1) * 64.
	 */
	private static int[] buildLongTable() {
		int[] table = new int[1 << 9];
		// Run-length codes B
		for (int i = 0; i < runCodesB.length; i++) {
			String code = runCodesB[i];
			if (code.length() > 6) {
				// A 13-bit code leaves a 9-bit rest that fills exactly one slot. Shorter rests are
				// padded to every matching index.
				String rest = code.substring(4);
				if (rest.length() == 9) {
					setEntry(table, ((i << 3 | 0) << 1) | (0), Integer.parseInt(rest, 2));
				} else {
					int deltaBits = 9 - rest.length();
					String[] codes = padCodes(rest, deltaBits);
					int ints = ((i << 3 | deltaBits) << 1) | (0);
					for (int j = 0; j < codes.length; j++) {
						setEntry(table, ints, Integer.parseInt(codes[j], 2));
					}
				}
			}
		}

		// Run-length codes D
		for (int i = 0; i < runCodesD.length; i++) {
			String code = runCodesD[i];
			// Each D code must have at least four characters, or substring throws.
			String rest = code.substring(4);
			if (rest.length() == 9) {
				setEntry(table, (((i + 1) * 64 << 3 | 0) << 1) | (1), (Integer.parseInt(rest, 2)));
			} else {
				int deltaBits = 9 - rest.length();
				String[] codes = padCodes(rest, deltaBits);
				for (int j = 0; j < codes.length; j++) {
					setEntry(table, (((i + 1) * 64 << 3 | deltaBits) << 1) | (1), Integer.parseInt(codes[j], 2));
				}
			}
		}

		return table;
	}

	/**
	 * Returns 1 << padBits strings, each the code followed by k in binary for k from 0 up, passed
	 * through IFaxDecoder.ensureLength at width padBits. padBits 2 gives four strings, for k 0 to
	 * 3.
	 */
	private static String[] padCodes(String code, int padBits) {
		String[] padded = new String[1 << padBits];
		for (int k = 0; k < padded.length; k++) {
			padded[k] = code + IFaxDecoder.ensureLength("" + Integer.toString(k, 2), padBits);
		}
		return padded;
	}

	/**
	 * Prints each table one row per index: the code bits, flag, pad-bit count and value, separated
	 * by strings[3].
	 */
	public static void main(String[] args) {

		// When nonzero, each dump stops after its first row. The labeled breaks also skip the two
		// lines printed after the short and long dumps.
		int doBreak = IFDEntryMeta.breakFlag;
		System.out.println(strings[0]);
		System.out.println(strings[5]);
		shortDump:
		{
			for (int i = 0; i < shortTable.length; i++) {
				int code = shortTable[i];
				int entry = code & 1;
				int delta = code >> 1 & 7;
				int val = code >> 4;
				// Drops the pad bits so only the code's own bits show; e.g. delta 1 leaves the
				// first 3 of the 4 bits.
				String ensureLength = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 4).substring(0, 4 - delta);
				System.out.println(ensureLength + strings[3] + entry + strings[3] + delta + strings[3] + val);
				if (doBreak != 0) {
					break shortDump;
				}
			}

			System.out.println(strings[4]);
			System.out.println(strings[1]);
		}
		longDump:
		{
			for (int i = 0; i < longTable.length; i++) {
				int code = longTable[i];
				int entry = code & 1;
				int delta = code >> 1 & 7;
				int val = code >> 4;
				String ensureLength = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 9);
				// Long-table rows also show the index in decimal and the raw packed int.
				System.out.println(i + " " + ensureLength + strings[3] + entry + strings[3] + delta + strings[3] + val + "\t" + code);
				if (doBreak != 0) {
					break longDump;
				}
			}

			System.out.println(strings[2]);
			System.out.println(strings[1]);
		}
		// Nothing is printed after the mode dump, so a plain break is enough here.
		for (int i = 0; i < modeTable.length; i++) {
			int code = modeTable[i];
			int entry = code & 1;
			int delta = code >> 1 & 7;
			int val = code >> 4;
			String ensureLength = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 9);
			System.out.println(ensureLength + strings[3] + entry + strings[3] + delta + strings[3] + val + "\t" + code);
			if (doBreak != 0) {
				break;
			}
		}
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, then interns the result so
	 * equal texts share one instance.
	 */
	private static String decodeString(char[] chars) {
		for (int counter = 0; counter < chars.length; counter++) {
			int num;
			switch (counter % 5) {
				case 0:
					num = 71;
					break;
				case 1:
					num = 28;
					break;
				case 2:
					num = 113;
					break;
				case 3:
					num = 35;
					break;
				default:
					num = 120;
			}
			chars[counter] ^= num;
		}

		return new String(chars).intern();
	}

	private static char[] decodeChars(String word) {
		char[] chars = word.toCharArray();
		// A single-character input gets an extra XOR with 120 before decodeString applies its own
		// key.
		if (chars.length == 1) {
			chars[0] ^= 120;
		}
		return chars;
	}
}
