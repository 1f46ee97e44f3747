/*
 * Writes fields of odd bit widths through BitOutputStream and reads them back through
 * BitInputStream. It also checks most-significant-first order with zero padding on flush, and
 * continues a partly read stream from a snapshot over the bytes that remain.
 */
package com.cytania.uio.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class BitStreamTest {
	static final int[] WIDTHS = { 1, 3, 5, 7, 9, 13, 17, 31, 2, 11 };
	static final int[] VALUES = { 1, 5, 19, 100, 300, 8000, 99999, 0x5abcdef1, 2, 1234 };

	@Test
	public void oddWidthsRoundTrip() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BitOutputStream out = new BitOutputStream(bytes);
		for (int i = 0; i < WIDTHS.length; i++) {
			out.write(VALUES[i], WIDTHS[i]);
		}
		// Later write(int) calls use six bits, and 45 fits because it is below 64.
		out.setBitsToWrite(6);
		out.write(45);
		out.flush();
		int bits = 6;
		for (int w : WIDTHS) {
			bits += w;
		}
		// The widths sum to 99, plus 6 gives 105 bits, so (105+7)/8 = 14 bytes.
		assertEquals((bits + 7) / 8, bytes.size());

		BitInputStream in = new BitInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		for (int i = 0; i < WIDTHS.length; i++) {
			assertEquals(VALUES[i], in.read(WIDTHS[i]));
		}
		in.setBitsToRead(6);
		assertEquals(45, in.read());
		// 105 % 8 = 1, so the last byte holds 7 padding bits.
		assertEquals(0, in.read((8 - bits % 8) % 8)); // zero padding
		assertEquals(-1, in.read(1));
	}

	@Test
	public void msbFirstAndPadding() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BitOutputStream out = new BitOutputStream(bytes);
		out.write(5, 3); // 101
		out.write(1, 1); // 1
		out.flush();
		// 101 then 1 gives 1011, padded to 10110000.
		assertArrayEquals(new byte[] { (byte) 0xb0 }, bytes.toByteArray());
	}

	@Test
	public void snapshotContinuesOnTheStreamPosition() throws IOException {
		byte[] data = { (byte) 0xde, (byte) 0xad, (byte) 0xbe, (byte) 0xef };
		ByteArrayInputStream raw = new ByteArrayInputStream(data);
		BitInputStream in = new BitInputStream(raw);
		assertEquals(0xd, in.read(4));
		assertEquals(0x1d5, in.read(9)); // 1110 1010 1
		Object snapshot = in.makeSnapshot();
		// The raw stream has given up whole bytes, while only 13 bits were returned. The snapshot
		// carries the bits taken but not yet handed out, so the new reader starts at the next
		// unread byte.
		int consumed = data.length - raw.available();
		ByteArrayInputStream rest = new ByteArrayInputStream(data, consumed, data.length - consumed);
		BitInputStream again = new BitInputStream(rest, (BitInputStream.BisSnapshot) snapshot);
		// 13 bits already read plus 19 reach exactly the 32 bits of data.
		assertEquals(in.read(19), again.read(19));
	}
}
