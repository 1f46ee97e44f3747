/*
 * Packs bit fields into a byte array most significant bit first and reads them back. It reads them
 * through this package's Position objects and also through the parent package's ByteArrayIO seek
 * and read over the same buffer. The second test drives BitBufferIn's peek, drop, push-back and
 * byte alignment over a stream, then seeks an array reader to a bit offset.
 */
package com.cytania.uio.ba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class ByteArrayIOTest {

	@Test
	public void bitPositionsRoundTrip() {
		ByteArray a = new ByteArray(new byte[4]);
		Position w = a.createPosition();
		ByteArrayIO.write(a, w, 5, 3);
		ByteArrayIO.write(a, w, 300, 9);
		ByteArrayIO.skipBits(w, 2);
		ByteArrayIO.write(a, w, 0x7f, 7);
		// Fields 101, 100101100, the gap 00 and 1111111 give 10110010 11000011 11111000, and the
		// unused last byte stays zero.
		assertArrayEquals(new byte[] { (byte) 0xb2, (byte) 0xc3, (byte) 0xf8, 0 }, a.buffer);
		Position r = a.createPosition();
		assertEquals(5, ByteArrayIO.read(a, r, 3));
		assertEquals(300, ByteArrayIO.read(a, r, 9));
		ByteArrayIO.skipBits(r, 2);
		assertEquals(0x7f, ByteArrayIO.read(a, r, 7));

		com.cytania.uio.ByteArray b = new com.cytania.uio.ByteArray(a.buffer);
		// Byte 1 is 11000011; from bit 4, counted from the top, come 00, then 11 and the five high
		// ones of byte 2 make 0x7f.
		com.cytania.uio.ByteArrayIO.seek(b, 1, 4);
		assertEquals(0, com.cytania.uio.ByteArrayIO.read(b, 2));
		assertEquals(0x7f, com.cytania.uio.ByteArrayIO.read(b, 7));
	}

	@Test
	public void bitBufferLooksAheadAndPushesBack() throws IOException {
		BitBufferIn in = BitBufferIn.create(new ByteArrayInputStream(new byte[] { (byte) 0xb5, 0x0f }));
		assertEquals(0x16, in.peek(5)); // 10110
		in.drop(3);
		assertEquals(2, in.get(2)); // 10
		// One 0 bit goes in front of the bits still unread.
		in.pushBack(1, 0);
		assertEquals(2, in.get(3)); // 0 pushed back, then 10
		// Seven bits of 0xb5 are used by now, so only the eighth is skipped.
		in.skipToByteBoundary();
		assertEquals(0x0f, in.get(8));
		assertEquals(-1, in.peek(1));

		BitBufferIn.BitBufferByte bytes = (BitBufferIn.BitBufferByte) new ByteArray(new byte[] { 0, (byte) 0xc3 })
				.createBitwiseInput();
		// Byte 1 is 11000011, and its last two bits are 11.
		bytes.seek(1, 6);
		assertEquals(3, bytes.get(2));
	}
}
