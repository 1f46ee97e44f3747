/*
 * Writes 11 bytes through a four-byte ByteArrayOutputStreamExt in pieces of 6, 1 and 4. Its
 * listener empties the stream with drain into a three-byte chunk, and the test checks that the
 * sink gets every byte in order and nothing is left after close.
 */
package com.cytania.uio.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class ByteArrayOutputStreamExtTest {

	@Test
	public void fullBufferIsDrainedThroughTheListener() throws IOException {
		final ByteArrayOutputStream sink = new ByteArrayOutputStream();
		final byte[] chunk = new byte[3];
		// The listener finds the stream through the event source and copies exactly the count
		// drain returned to the sink.
		ByteArrayOutputStreamExt out = new ByteArrayOutputStreamExt(4, new IActionListener() {
			public void actionPerformed(IActionEvent e) {
				int n = ((ByteArrayOutputStreamExt) e.source.getSource()).drain(chunk);
				sink.write(chunk, 0, n);
			}
		});
		byte[] data = new byte[11];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		out.write(data, 0, 6);
		out.write(data[6]);
		out.write(data, 7, 4);
		out.close();
		assertTrue(out.isDrained());
		assertArrayEquals(data, sink.toByteArray());
	}
}
