/*
 * Precomputes, for each of the 256 byte values, the result of decoding one DC Huffman code plus
 * its extra bits from that byte alone. decodedValues holds the sign-extended value and codeLengths
 * holds the bits used. An entry whose code and extra bits need more than 8 bits, or whose decode
 * throws, stays 0.
 */
package com.cytania.reader.jpeg;

import com.cytania.uio.io.BitInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class DCTable {

	HuffmanTable huffmanTable;
	HuffmanDecoder huffmanDecoder;
	byte[][] codeSymbols;
	int[] decodedValues;
	int[] codeLengths;
	
	public DCTable(HuffmanTable huffmanTable) {
		this.huffmanTable = huffmanTable;
		huffmanDecoder = new HuffmanDecoder();
		codeSymbols = new byte[256][];

		decodedValues = new int[256];
		codeLengths = new int[256];

		for(int i=0;i<codeSymbols.length;i++){
			codeSymbols[i] = new byte[]{ (byte) i };
		}

		for(int i=0;i<codeSymbols.length;i++){
			byte[] codeSymb = codeSymbols[i];
			ByteArrayInputStream bais = new ByteArrayInputStream(codeSymb);
			BitInputStream bs = new BitInputStream(bais);
			huffmanDecoder.resetDecoder();
			huffmanDecoder.in = bs;

			int codeLen = 0;
			int magnitude = 0;

			int[] offs = new int[]{1};
			try
			{
				/* get magnitude from huffman table */
				magnitude  = huffmanDecoder.decodeCode(huffmanTable, offs);
				int index = huffmanTable.VALPTR[offs[0]] + magnitude - huffmanTable.MINCODE[offs[0]];

				int decoded = huffmanTable.HUFFVAL[index];
				codeLen = codeLen + offs[0];

				if (codeLen + decoded <= 8)
				{
					/* figure out the code */

					int value = huffmanDecoder.readBits(decoded);
					value = EXTEND(value, decoded);

					decodedValues[i] = value;
					codeLengths[i] = codeLen + decoded;
				}
			}
			catch(IOException ex)
			{
			}
		}
	

	}

	/* macro to emulate routine in the spec */

	public static final int EXTEND(int V,  int T) {
		// Values below 2^(T-1) are negative: T = 3 with V = 2 gives 2 - 8 + 1 = -5, while V = 5
		// stays 5.
		return (V < (1 << (T - 1)) ? ((V) + ((-1 << (T)) + 1)) : (V));
	}

}
