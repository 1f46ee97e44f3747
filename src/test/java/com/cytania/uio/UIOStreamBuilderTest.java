/*
 * Covers UIOStreamBuilder's sources and options. The sources are files, paths, URLs, byte, int and
 * short arrays, input and output streams, existing RandomAccess streams and buffer managers. The
 * options are start, length, byte order and buffering. Most tests read a 12-byte TIFF-style header
 * in both byte orders and check that every source yields the same values and bytes. Further tests
 * check that child streams keep their own positions and that line reading stops at line breaks.
 */
package com.cytania.uio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cytania.uio.buffer.Buffer;
import com.cytania.uio.buffer.DefaultBufferManager;
import com.cytania.uio.buffer.RABufferRO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UIOStreamBuilderTest {
	/** TIFF style headers: byte order mark, 42, offset 8, then 4 more bytes */
	static final byte[] MM = { 'M', 'M', 0, 42, 0, 0, 0, 8, 1, 2, 3, 4 };
	/**
	 * Same values as MM in little-endian order. checkHeader expects the mark to read as 19789 for
	 * MM and 18761 for II.
	 */
	static final byte[] II = { 'I', 'I', 42, 0, 8, 0, 0, 0, 1, 2, 3, 4 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(byte[] data) throws Exception {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	private static void checkHeader(RandomAccessRO ra, byte[] data) throws Exception {
		// The mark is read before any byte order is set. Its two bytes are equal, so the value is
		// the same either way and can then choose the order for the rest.
		int mark = ra.readShort();
		assertEquals(data[0] == 'M' ? 19789 : 18761, mark);
		ra.setByteOrder(mark);
		assertEquals(42, ra.readUnsignedShort());
		assertEquals(8, ra.readInt());
		// length is the whole source length, whatever the pointer position.
		assertEquals(data.length, ra.length());
		ra.seek(8);
		assertEquals(8, ra.getFilePointer());
		assertEquals(1, ra.read());
		ra.seek(0);
		byte[] all = new byte[data.length];
		ra.readFully(all);
		assertArrayEquals(data, all);
		// After all 12 bytes, read reports the end with -1.
		assertEquals(-1, ra.read());
		ra.close();
	}

	@Test
	public void fileBytesAndStreamReadTheSame() throws Exception {
		for (byte[] data : new byte[][] { MM, II }) {
			File file = write(data);
			checkHeader(new UIOStreamBuilder(file).create(), data);
			// A buffered path and a URL with a 5-byte buffer, smaller than the data, must read the
			// same as the unbuffered sources.
			checkHeader(new UIOStreamBuilder(file.getPath()).setBuffered(true).create(), data);
			checkHeader(new UIOStreamBuilder(data).create(), data);
			checkHeader(new UIOStreamBuilder(new ByteArrayInputStream(data)).create(), data);
			checkHeader(new UIOStreamBuilder(file.toURI().toURL()).setBufferSize(5).create(), data);
		}
	}

	@Test
	public void startAndLengthSelectARange() throws Exception {
		// Start 4 skips the mark and the 42, leaving 8 bytes whose first int is the offset 8.
		RandomAccessRO bytes = new UIOStreamBuilder(II).setStart(4).create();
		assertEquals(8, bytes.length());
		bytes.setByteOrder(18761);
		assertEquals(8, bytes.readInt());
		// Start 2 with length 6 on MM leaves the bytes 0, 42, 0, 0, 0, 8.
		RandomAccessRO file = new UIOStreamBuilder(write(MM)).setStart(2).setLength(6).create();
		assertEquals(6, file.length());
		assertEquals(42, file.readShort());
		// The sub-range's start is relative to file's own range, so it sees only the four offset
		// bytes: reading them gives 8, and the next read reports the end.
		RandomAccessRO sub = new UIOStreamBuilder(file).setStart(2L).setLength(4L).create();
		assertTrue(sub instanceof RandomAccessBufferRO);
		assertEquals(8, sub.readInt());
		assertEquals(-1, sub.read());
		file.close();
	}

	@Test
	public void childStreamsKeepTheirOwnPosition() throws Exception {
		RandomAccessRO ra = new UIOStreamBuilder(write(II)).create();
		ra.seek(1);
		// The child starts at byte 4 of II (the 8), not at the parent's pointer. After one read
		// and a skip of 3 it has consumed four bytes, and its next byte is II[8], which is 1.
		InputStream child = ra.createInputStream(4);
		assertEquals(8, child.read());
		child.skip(3);
		assertEquals(4, ra.getChildPosition(child));
		assertEquals(4, ra.getChildOffset(child));
		assertEquals(1, child.read());
		// Rewinding the child to 0 reads the 8 again, and none of the child's moves shift the
		// parent's pointer from 1.
		ra.setChildPosition(child, 0);
		assertEquals(8, child.read());
		assertEquals(1, ra.getFilePointer());

		// A little-endian child from byte 2 covers the remaining 10 bytes, so it reads 42 and then
		// the offset 8, again without moving the parent.
		RandomAccessRO sub = ra.createInputChild(2, 0, 18761, false);
		assertEquals(10, sub.length());
		assertEquals(42, sub.readShort());
		assertEquals(8, sub.readInt());
		assertEquals(1, ra.getFilePointer());
		ra.close();
	}

	@Test
	public void arraysReadInTheirByteOrder() throws Exception {
		int[] ints = { 0x01020304, 0x05060708 };
		// The ints appear as bytes in the chosen order: big-endian gives 1, 2, ..., 8. Reading 6
		// bytes from position 1 into b[1..6] yields 2..7 and leaves b[0] as 0.
		RandomAccessRO be = new UIOStreamBuilder(ints).setByteOrder(19789).create();
		byte[] b = new byte[7];
		be.seek(1);
		be.readFully(b, 1, 6);
		assertArrayEquals(new byte[] { 0, 2, 3, 4, 5, 6, 7 }, b);
		// Little-endian puts 4 first, yet readFully into an int array under the same order
		// restores the original ints.
		RandomAccessRO le = new UIOStreamBuilder(ints).setByteOrder(18761).create();
		assertEquals(4, le.read());
		le.seek(0);
		int[] back = new int[2];
		le.readFully(back);
		assertArrayEquals(ints, back);
		// Two shorts make four bytes, so position 2 is the second short.
		RandomAccessRO shorts = new UIOStreamBuilder(new short[] { 19789, 42 }).setByteOrder(19789).create();
		assertEquals(4, shorts.length());
		shorts.seek(2);
		assertEquals(42, shorts.readShort());
	}

	@Test
	public void outputStreamGetsTheBytesWritten() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A builder over an OutputStream gives a writable stream, hence the cast to
		// RandomAccessIO.
		RandomAccessIO out = (RandomAccessIO) new UIOStreamBuilder(bytes).setByteOrder(18761).create();
		out.writeShort(18761);
		out.writeShort(42);
		out.writeInt(0);
		// In little-endian, 0x0201 and 0x0403 become the bytes 1, 2, 3, 4, the tail of II.
		out.write(new short[] { 0x0201, 0x0403 });
		// Seeking back to 4 overwrites the zero placed there with the offset 8. The bytes are
		// compared only after close.
		out.seek(4);
		out.writeInt(8);
		out.close();
		assertArrayEquals(II, bytes.toByteArray());
	}

	@Test
	public void randomAccessSourceWritesThrough() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		RandomAccess target = (RandomAccess) new UIOStreamBuilder(bytes).create();
		target.write(new byte[] { 'M', 'M', 0, 0 });
		// Wrapping a RandomAccess takes the byte order from its existing 'M','M' bytes, and writes
		// go through to target, which grows to 12 bytes.
		RandomAccess ra = (RandomAccess) new UIOStreamBuilder(target).create();
		assertEquals(19789, ra.getByteOrder());
		ra.seek(2);
		ra.writeShort(42);
		ra.writeInt(8);
		ra.write(new byte[] { 1, 2, 3, 4 });
		assertEquals(12, target.length());
		ra.close();
		assertArrayEquals(MM, bytes.toByteArray());
	}

	@Test
	public void bufferManagerJoinsRanges() throws Exception {
		RandomAccessRO source = new UIOStreamBuilder(MM).create();
		// Two buffers over source, bytes 8..11 and bytes 2..3. The manager places them end to end,
		// so the second starts at 4 with length 2.
		DefaultBufferManager bm = new DefaultBufferManager(
				new Buffer[] { new RABufferRO(source, 8, 4), new RABufferRO(source, 2, 2) });
		assertEquals(4, bm.getBufferStart(1));
		assertEquals(2, bm.getBufferLength(1));
		RandomAccessRO joined = new UIOStreamBuilder(bm).create();
		byte[] all = new byte[6];
		joined.readFully(all);
		// The joined stream reads MM[8..11] = 1, 2, 3, 4, then MM[2..3] = 0, 42.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 0, 42 }, all);
	}

	@Test
	public void byteLinesEndAtLineBreaks() throws Exception {
		RandomAccessRO ra = new UIOStreamBuilder("ab\r\ncd\nef".getBytes("ISO-8859-1")).create();
		// readByteLine keeps the break bytes, so the first line includes both \r and \n.
		assertEquals("ab\r\n", new String(ra.readByteLine(), "ISO-8859-1"));
		byte[] line = new byte[10];
		// The array form returns the byte count: 3 for "cd" plus its \n.
		assertEquals(3, ra.readByteLine(line));
		assertEquals("ef", new String(ra.readByteLine(), "ISO-8859-1"));
		// After the last line, which has no break, readByteLine returns null.
		assertNull(ra.readByteLine());
	}
}
