/*
 * Joins a two-byte slice of an array and a three-byte window of a read-only array into one blob.
 * It reads the blob by range and as a stream whose position is saved and restored through the
 * blob.
 */
package com.cytania.uio.blob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.uio.RandomAccessByteArrayRO;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class BlobTest {

	@Test
	public void sequenceOfBlobsReadsAsOneStreamWithMovablePosition() throws IOException {
		byte[] file = { 9, 9, 1, 2, 3, 9 };
		Blob ro = new Blob.RoBlob(new RandomAccessByteArrayRO(file, 0, file.length, 19789), 2, 3);
		Blob blob = new Blob.SeqBlob(new Blob.BaBlob(new byte[] { 7, 8, 0, 0 }, 0, 2), ro);
		assertEquals(5, blob.getLength());
		// The range crosses from the first child into the second: 7,8 then 1,2,3, so offset 1
		// gives 8,1,2.
		assertArrayEquals(new byte[] { 8, 1, 2 }, blob.get(1, 3));

		InputStream in = blob.getInputStream();
		assertEquals(7, in.read());
		assertEquals(8, in.read());
		long mark = blob.getChildPosition(in);
		assertEquals(1, in.read());
		assertEquals(2, in.read());
		blob.setChildPosition(in, mark);
		byte[] rest = new byte[4];
		// Restoring the mark sends the stream back to the byte 1, so the three bytes left fill
		// rest only up to index 2.
		assertEquals(3, in.read(rest));
		assertArrayEquals(new byte[] { 1, 2, 3, 0 }, rest);
		assertEquals(-1, in.read());
	}
}
