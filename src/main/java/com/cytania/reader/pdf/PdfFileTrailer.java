/*
 * Finds where the cross-reference data starts, given a block of bytes from near the end of a PDF
 * file: it looks for the last occurrence of two marker strings from decodedStrings, records the
 * first as an absolute trailerStart and reads the number on the line after the second as
 * xrefStart.
 */
package com.cytania.reader.pdf;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.Sys;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class PdfFileTrailer {

	long xrefStart;

	long trailerStart = -1;

	boolean noStartXref;

	private static final String[] decodedStrings;

	static {
		String[] values = new String[4];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		decodedStrings = values;
	}

	// XOR each char with a repeating five-value key
	private static String decode(String encoded) {
		char[] cs = encoded.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 71;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 91;
					break;
				case 3:
					key = 113;
					break;
				default:
					key = 52;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public long getXrefStart() {
		return xrefStart;
	}

	public long getTrailerStart() {
		return trailerStart;
	}

	/**
	 * filePos is the file offset of srcBuf's first byte; buffer indices plus filePos give file
	 * offsets.
	 */
	public PdfFileTrailer(long filePos, byte[] srcBuf){
		String fileEnd = new String(srcBuf);

		int startxref = fileEnd.lastIndexOf(decodedStrings[1]);

		int trailer = fileEnd.lastIndexOf(decodedStrings[0]);

		if (startxref < 0) {
			noStartXref = true;
			Debug.println(decodedStrings[2]);
			return;
		}

		// Index 0 counts as not found, leaving trailerStart at -1.
		if (trailer > 0) {
			trailerStart = filePos + trailer;
		}

		BufferedReader r = new BufferedReader(new StringReader(fileEnd));
		try {
			r.skip(startxref);
			// This readLine discards the rest of the marker's line, so the next line holds the
			// number, e.g. " 1234 " gives 1234.
			r.readLine();
			xrefStart = Long.parseLong(r.readLine().trim());
		} catch (IOException e) {
			e.printStackTrace();
		}

		Debug.println(decodedStrings[2]);
	}

	public static void main(String[] args) throws IOException{
		String src = decodedStrings[3];
		Sys.out.println(src);
		PDF_File f = new PDF_File(new IOParameterBlock(src));
		f.parse();
	}
}
