/*
 * Decodes LZW data that uses clear code 256, end code 257 and codes of 9 to 12 bits. An LZWHelper
 * holds the bit reader, the string table, the current code width and the previous code. The static
 * decode loops read each code, write its table string and add a new entry. decodeStrip decodes a
 * whole strip into one array, then runs the predictor over each row. The second decode fills a
 * caller-sized array and leaves its state in the helper, and a snapshot records that state so a
 * helper can be rebuilt over a new stream.
 */
package com.cytania.reader.tiff;

import com.cytania.java.event.EventSource;
import com.cytania.java.util.Debug;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LZWDecompressor extends EventSource {

	/**
	 * When null, decodeStrip returns the decoded bytes unfiltered.
	 */
	HorizontalPredictor predictor;
	int samplesPerPixel;
	int rowBytes;

	public LZWDecompressor(HorizontalPredictor predictor, int samplesPerPixel,
			int rowBytes) {
		this.predictor = predictor;
		this.samplesPerPixel = samplesPerPixel;
		this.rowBytes = rowBytes;
	}

	public byte[] decodeStrip(InputStream is, int rowsInStrip)
			throws IOException {
		LZWHelper h = new LZWHelper(is);
		byte[] dst = decode(h);

		if (predictor != null) {
			// Rows are filtered in increasing order, and row yPos starts at yPos * rowBytes, so
			// with rowBytes 300 row 2 starts at offset 600.
			for (int yPos = 0; yPos < rowsInStrip; yPos++) {
				predictor.filterRow(dst, yPos * rowBytes, rowBytes);
			}
		}

		return dst;
	}

	public static byte[] decode(LZWHelper h) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// prevCode starts at 0 so the first-code checks below have an index to test.
		h.prevCode = 0;

		while (true) {
			int code = h.getNextCode();
			// Decoding ends at end of input (-1) or at 257, which getNextCode also returns when
			// reading fails.
			if (code == -1 || (code == 257)) {
				break;
			}

			// After a clear code the table is reset and the next code must be a literal 0..255. It
			// is written alone with no new entry, because there is no previous string to extend.
			if (code == 256) {
				h.initializeStringTable();
				code = h.getNextCode();
				if (code == 257) {
					break;
				}
				if (code < 0 || code > 255) {
					break;
				}
				bos.write(h.table[code]);
				h.prevCode = code;
				continue;
			}

			// For a known code, write its string, then add the previous string plus this string's
			// first byte as the next entry.
			if (code < h.tableSize) {
				if (h.prevCode >= h.tableSize) {
					break;
				}
				byte[] str = h.table[code];
				bos.write(str);
				h.addStringToTable(h.table[h.prevCode], str[0]);
				h.prevCode = code;
				continue;
			}

			// Here code equals tableSize, an entry not built yet. It must be the previous string
			// plus that string's first byte, so a previous "ab" yields "aba". A code above
			// tableSize ends decoding.
			if (code > h.tableSize || h.prevCode >= h.tableSize) {
				break;
			}
			byte[] str = h.table[h.prevCode];
			byte[] str2 = composeString(str, str[0]);
			bos.write(str2);
			h.addStringToTable(str2);
			h.prevCode = code;
		}
		return bos.toByteArray();
	}

	/**
	 * Resumes from the helper's code, table and output buffer. It reads codes only until the
	 * buffered output holds at least dst.length bytes, then drains the buffer into dst.
	 */
	public static void decode(LZWHelper h, byte[] dst) throws IOException {
		ByteArrayOutputStreamExt baos = h.out;
		int code = h.code;
		try {
			while (baos.size() < dst.length) {
				code = h.getNextCode();
				if (code == -1 || (code == 257)) {
					break;
				}

				if (code == 256) {
					h.initializeStringTable();
					code = h.getNextCode();
					if (code == 257) {
						break;
					}
					if (code < 0 || code > 255) {
						break;
					}
					baos.write(h.table[code]);
					h.prevCode = code;
					continue;
				}

				if (code < h.tableSize) {
					if (h.prevCode >= h.tableSize) {
						break;
					}
					byte[] str = h.table[code];
					baos.write(str);
					h.addStringToTable(h.table[h.prevCode], str[0]);
					h.prevCode = code;
					continue;
				}

				if (code > h.tableSize || h.prevCode >= h.tableSize) {
					break;
				}
				byte[] str = h.table[h.prevCode];
				byte[] str2 = composeString(str, str[0]);
				baos.write(str2);
				h.addStringToTable(str2);
				h.prevCode = code;
			}
		} catch (NullPointerException npe) {
			// undefined table entry: stop decoding
		}

		// The last code read is kept in the helper so a later call or snapshot carries it.
		h.code = code;
		baos.drain(dst);
	}

	public void writeString(byte[] str, OutputStream os) {
		try {
			os.write(str);
		} catch (IOException ie) {
			Debug.print(ie);
		}
	}

	/**
	 * Builds a new array one byte longer than oldString and leaves oldString unchanged.
	 */
	public static byte[] composeString(byte[] oldString, byte newString) {
		int length = oldString.length;
		byte[] str = new byte[length + 1];
		System.arraycopy(oldString, 0, str, 0, length);
		str[length] = newString;
		return str;
	}

	public static class LZWHelper {

		BitInputStream bits;
		private byte[][] table;
		private int tableSize;
		/**
		 * Codes start 9 bits wide and addStringToTable widens them up to 12.
		 */
		private int codeSize = 9;
		private int prevCode;

		int code;
		int bufferSize;
		protected ByteArrayOutputStreamExt out;

		public LZWHelper(InputStream is) {
			this(is, 1024);
		}

		public LZWHelper(InputStream is, int bufferSize) {
			this.bufferSize = bufferSize;
			bits = new BitInputStream(is);
			out = new ByteArrayOutputStreamExt(bufferSize);
			initializeStringTable();
		}

		public LZWHelper(InputStream bis, LZWSnapshot s) throws IOException {
			bits = new BitInputStream(bis, s.bitsSnapshot);
			this.codeSize = s.codeSize;
			this.tableSize = s.tableSize;
			this.table = (byte[][]) s.table.clone();
			this.prevCode = s.prevCode;
			this.code = s.prevCode;
			out = new ByteArrayOutputStreamExt(s.bufferSize);
			// Bytes decoded but not yet drained when the snapshot was taken are put back first, so
			// they come out before any newly decoded bytes.
			out.write(s.pendingBytes);
		}

		public LZWSnapshot getSnapshot() {
			LZWSnapshot s = new LZWSnapshot((BitInputStream.BisSnapshot) bits.makeSnapshot(), codeSize,
					tableSize, (byte[][]) table.clone(), prevCode, code,
					out.toByteArray(), bufferSize);
			return s;
		}

		/**
		 * Any failure from the bit reader, including running out of input, is turned into end code
		 * 257, so the decode loops stop instead of throwing.
		 */
		public int getNextCode() {
			try {
				return bits.read(codeSize);
			}
			catch (Throwable th) {
				return 257;//end marker
			}
		}

		public void addStringToTable(byte[] oldString, byte newString) {
			byte[] str = composeString(oldString, newString);
			addStringToTable(str);
		}

		/**
		 * Once all 4096 slots are used, new entries are dropped and the width stays 12. The width
		 * grows when tableSize reaches 511, 1023 or 2047, one entry early. After entry 510 is
		 * added, the next code is therefore read with 10 bits.
		 */
		public void addStringToTable(byte[] str) {
			if (tableSize >= table.length) {
				return;
			}
			table[tableSize++] = str;
			//increase code size when needed
			switch (tableSize) {
			case 511: codeSize = 10; break;
			case 1023: codeSize = 11; break;
			case 2047: codeSize = 12; break;
			default: break;
			}
		}

		public void initializeStringTable() {
			table = new byte[4096][];
			for (int i = 0; i < 256; i++) {
				table[i] = new byte[] { (byte) i };
			}
			// Slots 256 and 257 are the clear and end codes, so the first added entry is 258.
			tableSize = 258;
			codeSize = 9;
		}

	}

	/**
	 * Holds every value the snapshot constructor of LZWHelper needs to rebuild a helper.
	 */
	public static class LZWSnapshot {

		BitInputStream.BisSnapshot bitsSnapshot;
		int codeSize;
		int tableSize;
		byte[][] table;
		int prevCode;
		int code;
		int bufferSize;
		byte[] pendingBytes;

		public LZWSnapshot(BitInputStream.BisSnapshot bitsSnapshot, int codeSize, int tableSize,
				byte[][] table, int prevCode, int code, byte[] pendingBytes,
				int bufferSize) {
			this.bitsSnapshot = bitsSnapshot;
			this.codeSize = codeSize;
			this.tableSize = tableSize;
			this.table = table;
			this.prevCode = prevCode;
			this.code = code;
			this.pendingBytes = pendingBytes;
			this.bufferSize = bufferSize;
		}

	}

}
