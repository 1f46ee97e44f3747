/*
 * Decodes hand-built inputs through the RLE8, RLE4, PackBits, Targa RLE and hex filter streams,
 * and checks that the PackBits and Targa readers resume from a snapshot on the remaining input. It
 * also covers IOutils' full reads and byte-line reading over a CountInputStream. The RLE readers
 * signal line end, bitmap end and deltas by throwing, and readLine turns each throw into a row
 * plus a tag.
 */
package com.cytania.uio.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class FilterStreamsTest {

	static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) {
			b[i] = (byte) v[i];
		}
		return b;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			out.write(c);
		}
		return out.toByteArray();
	}

	/** reads pixels up to the next escape code, which is returned as the last element */
	static Object[] readLine(RLEInputStream in) throws IOException {
		ByteArrayOutputStream row = new ByteArrayOutputStream();
		try {
			while (true) {
				// The loop has no exit of its own and ends only through one of the three escape
				// exceptions.
				row.write(in.read());
			}
		} catch (RLEInputStream.EndOfLineException e) {
			return new Object[] { row.toByteArray(), "eol" };
		} catch (RLEInputStream.EndOfBitmapException e) {
			return new Object[] { row.toByteArray(), "eob" };
		} catch (RLEInputStream.DeltaRecordException e) {
			return new Object[] { row.toByteArray(), "delta " + e.dx + "," + e.dy };
		}
	}

	static void assertLine(Object[] line, String end, int... pixels) {
		assertArrayEquals(bytes(pixels), (byte[]) line[0]);
		assertEquals(end, line[1]);
	}

	@Test
	public void rle8() throws IOException {
		// A nonzero first byte is a run count. A zero first byte starts an escape: 0 ends the
		// line, 1 the bitmap, 2 a delta, and 3 or more an absolute run.
		RLEInputStream in = new RLE8InputStream(new ByteArrayInputStream(bytes(
				3, 0x41, // run of 3
				0, 3, 0x10, 0x20, 0x30, 0, // absolute run of 3, padded to a word
				0, 0, // end of line
				1, 7, 0, 2, 4, 1, // delta (4, 1)
				0, 1))); // end of bitmap
		assertLine(readLine(in), "eol", 0x41, 0x41, 0x41, 0x10, 0x20, 0x30);
		assertLine(readLine(in), "delta 4,1", 7);
		assertLine(readLine(in), "eob");
	}

	@Test
	public void rle4PacksTwoPixelsPerByte() throws IOException {
		RLEInputStream in = new RLE4InputStream(new BitInputStream(new ByteArrayInputStream(bytes(
				5, 0x12, // 1 2 1 2 1
				0, 3, 0xab, 0xc0, // absolute a b c, padded to a word
				0, 0,
				0, 5, 0x12, 0x34, 0x50, 0, // absolute 1 2 3 4 5, padded to a word
				0, 1))));
		// Nibbles 1 2 1 2 1 then a b c pack two per byte into 12 12 1a bc, so the run and the
		// absolute run share one byte.
		assertLine(readLine(in), "eol", 0x12, 0x12, 0x1a, 0xbc);
		// Five nibbles fill 0x12, 0x34 and a last byte whose low nibble is zero.
		assertLine(readLine(in), "eob", 0x12, 0x34, 0x50);
	}

	@Test
	public void packBits() throws IOException {
		byte[] encoded = bytes(2, 'a', 'b', 'c', 0xfe, 'z', 0x80, 0, 'q');
		// 2 copies the next three bytes, 0xfe (-2) repeats z 1+2 = 3 times, 0x80 is passed over,
		// and 0 copies the single q.
		assertArrayEquals("abczzzq".getBytes(), readAll(new PackBitsInputStream(new ByteArrayInputStream(encoded))));

		ByteArrayInputStream raw = new ByteArrayInputStream(encoded);
		PackBitsInputStream in = new PackBitsInputStream(raw);
		assertEquals("abcz", new String(new byte[] { (byte) in.read(), (byte) in.read(), (byte) in.read(), (byte) in.read() }));
		// After abcz the reader is inside the run of z, so the snapshot must hold the two z still
		// owed.
		Object snapshot = in.makeSnapshot();
		int consumed = encoded.length - raw.available();
		InputStream rest = new ByteArrayInputStream(encoded, consumed, encoded.length - consumed);
		assertEquals("zzq", new String(readAll(new PackBitsInputStream(rest, (PackBitsInputStream.PackBitsSnapshot) snapshot))));

		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		// Decoding stops after six output bytes, so q is never written.
		PackBitsOutputStream.PackBitsApache out = new PackBitsOutputStream.PackBitsApache(decoded, 6);
		out.write(encoded);
		assertEquals("abczzz", decoded.toString());
	}

	@Test
	public void targaRle() throws IOException {
		// 0x82 has the high bit set, so it is a run of (0x82 & 0x7f)+1 = 3 pixels of 2 bytes; 0x01
		// is a raw packet of 2 pixels, which is four bytes.
		byte[] encoded = bytes(0x82, 1, 2, 0x01, 3, 4, 5, 6);
		assertArrayEquals(bytes(1, 2, 1, 2, 1, 2, 3, 4, 5, 6),
				readAll(new TargaRLEInputStream(new ByteArrayInputStream(encoded), 2)));

		ByteArrayInputStream raw = new ByteArrayInputStream(encoded);
		TargaRLEInputStream in = new TargaRLEInputStream(raw, 2);
		for (int i = 0; i < 5; i++) {
			in.read();
		}
		// Five bytes in, the byte 2 of the run is still owed.
		Object snapshot = in.makeSnapshot();
		int consumed = encoded.length - raw.available();
		InputStream rest = new ByteArrayInputStream(encoded, consumed, encoded.length - consumed);
		assertArrayEquals(bytes(2, 3, 4, 5, 6),
				readAll(new TargaRLEInputStream(rest, (TargaRLEInputStream.TargaRLE_Snapshot) snapshot)));
	}

	@Test
	public void hex() throws IOException {
		InputStream in = new HexInputStream(new ByteArrayInputStream("4a 6B\r\n7>00".getBytes()));
		// Whitespace and letter case are ignored, '>' ends the data, and the lone digit 7 before
		// it becomes 0x70.
		assertArrayEquals(bytes(0x4a, 0x6b, 0x70), readAll(in));
		assertEquals(11, HexInputStream.decodeTable['b']);
	}

	@Test
	public void readFullyFailsOnShortStreams() throws IOException {
		byte[] b = new byte[4];
		// readFully2 returns the short count instead of failing.
		assertEquals(3, IOutils.readFully2(new ByteArrayInputStream(bytes(1, 2, 3)), b));
		try {
			IOutils.readFully(new ByteArrayInputStream(bytes(1, 2, 3)), b);
			fail();
		} catch (UnexpectedEOFException expected) {
		}
	}

	@Test
	public void byteLinesOfCountInputStream() throws IOException {
		CountInputStream in = new CountInputStream(new ByteArrayInputStream("ab\r\ncdefg\rh".getBytes()), 10);
		byte[] line = new byte[3];
		// The returned count includes the line end: "ab\r\n" is 4 bytes.
		assertEquals(4, IOutils.readByteLine(line, in));
		assertEquals("ab", new String(line, 0, 2));
		// "cdefg\r" is 6 bytes, but only three fit the array; the rest of the line is consumed all
		// the same.
		assertEquals(6, IOutils.readByteLine(line, in));
		assertEquals("cde", new String(line));
		// The count started at 10, and 4+6 bytes were read.
		assertEquals(20, in.getCount());
		assertEquals('h', in.read());
	}
}
