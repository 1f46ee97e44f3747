/*
 * Precomputes a Huffman lookup table by decoding every possible 16-bit input with the given table.
 * Each input's two bytes are fed to one reused decoder. For each input the decoded values, the bit
 * counts used and the raw codes are stored under that input's index. DC tables (Tc 0) yield one
 * value; other tables yield AC values via decodeAcValues.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.Transformer;

import java.io.ByteArrayInputStream;

public class ACTable {
	byte[][] shortBytes;
	public int[][] codes;
	public int[][] results;
	public int[][] bits;
	int[][] extraBits;
	int[][] overflowLengths;
	HuffmanTable huffmanTable;
	HuffmanDecoder decoder;

	public ACTable(HuffmanTable huffmanTable) {
		this.huffmanTable = huffmanTable;
		shortBytes = new byte[65536][2];
		codes = new int[65536][2];
		results = new int[65536][];
		bits = new int[65536][];
		extraBits = new int[65536][];
		overflowLengths = new int[65536][];
		decoder = new HuffmanDecoder();
		// The decoder stays in table mode only while the table is built and is switched back at
		// the end.
		decoder.tableMode = true;
		// every possible 16 bit input
		for (int i = 0; i < shortBytes.length; i++) {
			Transformer.shortToByte((short) i, shortBytes[i], 0, true);
		}
		for (int i = 0; i < shortBytes.length; i++) {
			byte[] sb = shortBytes[i];
			ByteArrayInputStream bais = new ByteArrayInputStream(sb);
			decoder.resetDecoder();
			decoder.in = bais;
			int[] rlength = new int[] { 1 };
			try {
				if (huffmanTable.Tc == 0) {
					// DC
					int[] values = new int[1];
					int[] b = new int[1];
					int[] c = new int[1];
					int category = decoder.readCode(huffmanTable,
							rlength);
					// The symbol's HUFFVAL position is the code length's VALPTR plus the code's
					// offset from that length's MINCODE.
					int index = (huffmanTable.VALPTR[rlength[0]] + category - huffmanTable.MINCODE[rlength[0]]);
					int t = huffmanTable.HUFFVAL[index];
					int length = rlength[0];
					// Example: a 5-bit code with category 13 needs 18 bits, so overflowLengths
					// records 2 and only 11 extra bits are read, giving bits 16.
					if (rlength[0] + t > 16) {
						overflowLengths[i] = new int[] { rlength[0] + t - 16 };
						t = 16 - rlength[0];
					}
					c[0] = decoder.readBits(t);
					codes[i] = c;
					int v = decoder.EXTEND(c[0], t);
					b[0] = (length + t);
					values[0] = v;
					results[i] = values;
					bits[i] = b;
				} else {
					// AC
					int[] values = new int[63];
					int[] b = new int[63];
					int[] c = new int[63];
					int len = decoder.decodeAcValues(huffmanTable,
							rlength, values, b, c);
					int[] v1 = new int[len];
					// The 63-slot buffers are trimmed to the len values actually decoded.
					System.arraycopy(values, 0, v1, 0, len);
					int[] v2 = new int[len];
					System.arraycopy(b, 0, v2, 0, len);
					int[] v3 = new int[len];
					System.arraycopy(c, 0, v3, 0, len);
					results[i] = v1;
					bits[i] = v2;
					codes[i] = v3;
				}
			} catch (Throwable e) {
			}
		}
		decoder.tableMode = false;
	}
}
