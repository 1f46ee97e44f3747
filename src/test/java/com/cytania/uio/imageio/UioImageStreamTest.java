/*
 * Runs javax.imageio readers and writers through UioImageInputStream and UioImageOutputStream
 * built on UIOStreamBuilder sources, and compares the decoded pixels with what ImageIO gives on
 * its own streams. A bit-field round trip checks that odd-width fields share their layout with the
 * JDK's memory-cache streams in both directions. A last test covers filling an array and skip
 * counts beyond int range.
 */
package com.cytania.uio.imageio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cytania.uio.AbstractRandomAccessRO;
import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.Test;

public class UioImageStreamTest {
	/** odd bit widths, then values that fit them */
	static final int[] WIDTHS = { 1, 3, 5, 7, 9, 13, 17, 31, 2, 11 };
	/**
	 * Each value is below two to the power of its width, e.g. 1234567891 < 2^31 and 1025 < 2^11,
	 * so readBits must return it unchanged.
	 */
	static final long[] VALUES = { 1, 5, 17, 100, 301, 6000, 99999, 1234567891L, 2, 1025 };

	static BufferedImage image() {
		// Every channel stays within a byte: red reaches 36*7 = 252, green 20*12 = 240 and blue
		// (36+20)*4 = 224.
		BufferedImage img = new BufferedImage(37, 21, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 21; y++)
			for (int x = 0; x < 37; x++)
				img.setRGB(x, y, (x * 7) << 16 | (y * 12) << 8 | (x + y) * 4);
		return img;
	}

	static byte[] encode(BufferedImage img, String format) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}

	static int[] pixels(BufferedImage img) {
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	@Test
	public void imageIOReadsPngAndJpegThroughTheInputStream() throws Exception {
		for (String format : new String[] { "png", "jpeg" })
			readsThroughTheInputStream(encode(image(), format));
	}

	static void readsThroughTheInputStream(byte[] data) throws Exception {
		// The expected image is decoded from the same bytes by ImageIO's own stream, so lossy JPEG
		// data still compares equal pixel for pixel.
		BufferedImage expected = ImageIO.read(new ByteArrayInputStream(data));
		RandomAccessRO[] sources = { new UIOStreamBuilder(data).create(),
				new UIOStreamBuilder(new ByteArrayInputStream(data)).create() }; // buffered: flushed on close
		for (RandomAccessRO source : sources) {
			BufferedImage read = ImageIO.read(new UioImageInputStream(source));
			assertNotNull(read);
			assertArrayEquals(pixels(expected), pixels(read));
		}
	}

	@Test
	public void imageIOWritesPngAndJpegThroughTheOutputStream() throws Exception {
		BufferedImage img = image();
		for (String format : new String[] { "png", "jpeg" }) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			RandomAccess ra = (RandomAccess) new UIOStreamBuilder(bytes).create();
			UioImageOutputStream out = new UioImageOutputStream(ra);
			ImageIO.write(img, format, out);
			// The written bytes are taken from the ByteArrayOutputStream only after this close.
			out.close();
			BufferedImage read = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
			assertNotNull(format, read);
			// The reference is a fresh ImageIO encoding of the same image, decoded again, so both
			// sides come from the same encoder.
			BufferedImage expected = ImageIO.read(new ByteArrayInputStream(encode(img, format)));
			assertArrayEquals(format, pixels(expected), pixels(read));
		}
	}

	/** bits written here read back here and through javax.imageio's own streams, and the other way */
	@Test
	public void oddWidthBitsRoundTrip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		UioImageOutputStream out = new UioImageOutputStream((RandomAccess) new UIOStreamBuilder(bytes).create());
		out.writeByte(0xA5);
		for (int i = 0; i < WIDTHS.length; i++)
			out.writeBits(VALUES[i], WIDTHS[i]);
		// 99 bits of fields plus this bit make 100 bits after the leading byte, ending midway in a
		// byte.
		out.writeBit(1);
		out.seek(0);
		// Both the byte position and the bit offset are reset, so reading restarts at the leading
		// byte.
		out.setBitOffset(0);
		assertEquals(0xA5, out.readUnsignedByte());
		checkBits(out);
		out.close();
		// Offset 1 skips the 0xA5 byte, and ByteArrayInputStream caps the length of 1000 at the
		// array's end.
		checkBits(new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes.toByteArray(), 1, 1000)));

		ByteArrayOutputStream jdk = new ByteArrayOutputStream();
		ImageOutputStream ref = new MemoryCacheImageOutputStream(jdk);
		for (int i = 0; i < WIDTHS.length; i++)
			ref.writeBits(VALUES[i], WIDTHS[i]);
		ref.writeBit(1);
		ref.close();
		// The JDK writer starts its fields at byte 0 with no leading byte, so this reader must get
		// the same values from the same layout.
		checkBits(new UioImageInputStream(new UIOStreamBuilder(jdk.toByteArray()).create()));
	}

	static void checkBits(ImageInputStream in) throws Exception {
		for (int i = 0; i < WIDTHS.length; i++)
			assertEquals("width " + WIDTHS[i], VALUES[i], in.readBits(WIDTHS[i]));
		assertEquals(1, in.readBit());
	}

	@Test
	public void readFillsTheArrayAndSkipBytesKeepsLongCounts() throws Exception {
		UioImageInputStream in = new UioImageInputStream(new UIOStreamBuilder(new byte[] { 1, 2, 3, 4, 5 }).create());
		byte[] buffer = new byte[4];
		assertEquals(4, in.read(buffer));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, buffer);

		// 3L << 30 is 3221225472, beyond Integer.MAX_VALUE, so a count cut down to int would not
		// match.
		final long length = 3L << 30;
		// The position in this source is a plain long, and its bulk read always reports end of
		// stream; a single-byte read returns the low eight bits of the position.
		UioImageInputStream big = new UioImageInputStream(new AbstractRandomAccessRO() {
			long position;

			public int read() {
				return position < length ? (int) (position++ & 255) : -1;
			}

			public int read(byte[] buffer, int offset, int count) {
				return -1;
			}

			public void seek(long position) {
				this.position = position;
			}

			public long getFilePointer() {
				return position;
			}

			public long length() {
				return length;
			}

			public void close() {
			}
		});
		assertEquals(length - 10, big.skipBytes(length - 10));
		assertEquals(length - 10, big.getStreamPosition());
	}
}
