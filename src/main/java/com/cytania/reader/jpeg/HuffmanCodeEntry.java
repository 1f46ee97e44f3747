/*
 * Expands a HuffmanTable into a lookup indexed by an 8-bit prefix. Each code is aligned to eight
 * bits, a code shorter than eight bits yields a run of entries for the bytes that begin with it,
 * and all entries are grouped into 256 rows by that byte. The static tables are built once by
 * ensureInit, which both the static initializer and createEntries call. buildBitSizes and
 * buildShiftedCodes read identityTable, and buildThresholds reads masks, so the build order
 * matters.
 */
package com.cytania.reader.jpeg;

import com.cytania.util.Vector;

class HuffmanCodeEntry
{

	static int[] identityTable;
	static int[] bitSizes;
	static int[] shiftedCodes;
	static int[] masks;
	static int[] thresholds;
	int code;
	int shift;
	int extraBits;
	int extraValue;
	int bits;
	int value;

	static
	{
		ensureInit();
	}

	public static HuffmanCodeEntry[][] createEntries(HuffmanTable table)
	{
		ensureInit();

		int codeCount = table.codeCount;

		Vector[] buckets = new Vector[256];
		for (int l = 0; l < buckets.length; l++)
		{
			buckets[l] = new Vector(1);
		}

		for (int j = 0; j < codeCount; j++)
		{
			int huffCode = table.HUFFCODE[j];
			int length = table.HUFFSIZE[j];
			HuffmanCodeEntry[] built = buildEntries(huffCode, length, table);
			for (int k = 0; k < built.length; k++)
			{
				HuffmanCodeEntry entry = built[k];
				if (entry != null)
				{
					// A code longer than eight bits is shifted right to its first byte, so several
					// long codes can share one bucket.
					buckets[entry.code].add(entry);
				}
			}
		}

		HuffmanCodeEntry[][] codes = new HuffmanCodeEntry[256][];
		for (int row = 0; row < codes.length; row++)
		{
			HuffmanCodeEntry[] codeRow = new HuffmanCodeEntry[buckets[row].size()];
			buckets[row].toArray(codeRow);
			codes[row] = codeRow;
		}
		return codes;
	}

	private static HuffmanCodeEntry[] buildEntries(int freeBits, int bitLength, HuffmanTable table)
	{
		int alignedCode = alignCode(freeBits, bitLength);
		// The value index follows the JPEG decoding procedure: VALPTR for this length plus the
		// code's offset from MINCODE.
		int t = table.HUFFVAL[table.VALPTR[bitLength] + freeBits - table.MINCODE[bitLength]];
		if (bitLength >= 8)
		{
			HuffmanCodeEntry hc = new HuffmanCodeEntry();
			hc.code = alignedCode;
			hc.bits = freeBits;
			hc.value = t;
			return new HuffmanCodeEntry[]{hc};
		} else
		{
			int shift = 8 - bitLength;
			int count = masks[shift];

			HuffmanCodeEntry[] entries = new HuffmanCodeEntry[count];
			for (int n = 0; n < count; n++)
			{
				int currentCode = alignedCode + n;

				HuffmanCodeEntry hc = new HuffmanCodeEntry();

				hc.code = currentCode;
				hc.bits = freeBits;
				hc.value = t;

				// When the byte holds more bits than the code plus t, extraBits records the
				// surplus, and shift and extraValue are taken from its low bits.
				int remainingBits = shift - t;

				hc.extraBits = remainingBits;
				if (remainingBits > 0)
				{

					int mask = masks[hc.extraBits];

					hc.shift = (currentCode & mask) << (8 - hc.extraBits);

					hc.extraValue = (currentCode & mask) >> hc.extraBits;
				}
				entries[n] = hc;
			}

			return entries;
		}
	}

	public static void ensureInit()
	{
		if (identityTable == null)
		{
			identityTable = buildIdentity();
			bitSizes = buildBitSizes();
			shiftedCodes = buildShiftedCodes();
			masks = buildMasks();
			thresholds = buildThresholds();
		}
	}

	private static int[] buildThresholds()
	{
		int[] thr = new int[masks.length];
		// Each entry adds st to the previous sum halved: thr[0]=32768, thr[1]=16384+32768=49152,
		// thr[2]=24576+32768=57344.
		int st = 32768;
		for (int n = 0; n < thr.length; n++)
		{
			int a = st;
			for (int m = 0; m < n; m++)
			{
				a = (a >> 1) + st;
			}
			thr[n] = a;
		}
		return thr;
	}

	private static int[] buildMasks()
	{
		int[] masks = new int[16];

		// masks[n] holds n low one-bits, for example masks[3]=7, so the 16 entries cover widths
		// from 0 to 15 bits.
		for (int n = 0; n < masks.length; n++)
		{
			int a = 0;
			for (int m = 0; m < n; m++)
			{
				a = (a << 1) + 1;
			}
			masks[n] = a;
		}
		return masks;
	}

	private static int[] buildIdentity()
	{
		int[] c = new int[256];

		for (int n = 0; n < c.length; n++)
		{
			c[n] = n;
		}
		return c;
	}

	private static int[] buildBitSizes()
	{
		int[] c = new int[256];

		// Index 0 stays zero, and every other index gets its count of significant bits, so 5
		// (binary 101) gives 3.
		for (int n = 1; n < identityTable.length; n++)
		{
			int r = identityTable[n];
			int count = 0;
			while (r > 0)
			{
				r >>= 1;
				count++;
			}
			c[n] = count;
		}
		return c;
	}

	private static int[] buildShiftedCodes()
	{
		int[] c = new int[256];

		for (int n = 1; n < identityTable.length; n++)
		{
			// Left-aligns n within a byte. For example, 5 has 3 bits, so it becomes 5<<5=160.
			c[n] = identityTable[n] << (8 - bitSizes[n]);
		}
		return c;
	}

	/**
	 * Moves a code of the given length to the top of eight bits. Length 3 shifts left by 5, and
	 * length 10 shifts right by 2, which keeps only its first byte.
	 */
	static final int alignCode(int code, int length)
	{
		int shift = 8 - length;
		if (shift > 0)
		{
			return code << shift;
		}
		if (shift == 0)
		{
			return code;
		} else
		{
			return code >> -shift;
		}
	}
}
