/*
 * Joins three JDATchunk payloads into one JdatContent and reads the result two ways: directly with
 * load at an offset, and through a BufferedRandomAccessIO over an IOController, where the same
 * bytes come out as one continuous stream.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.jng.JDATchunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.bio.BufferedRandomAccessIO;
import com.cytania.uio.bio.IOController;
import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.*;

/**
 * The JPEG stream of a JNG image: the JDAT chunks read as one input, as JngDecoder opens it.
 */
public class JdatContentTest {

    @Test
    public void joinsJdatChunksIntoOneStream() throws IOException {
        JdatContent content = new JdatContent(new JDATchunk[]{new JDATchunk(new byte[]{(byte) 0xff, (byte) 0xd8, 1}),
                new JDATchunk(new byte[]{2, 3}), new JDATchunk(new byte[]{4, (byte) 0xff, (byte) 0xd9})});
        // The length is the sum 3 + 2 + 3 = 8; load(2, 0, part) starts at joined offset 2 and
        // crosses from the first chunk through the second into the third, giving 1, 2, 3, 4, and
        // at offset 8, the end, it returns 0.
        assertEquals(8, content.length());
        byte[] part = new byte[4];
        assertEquals(4, content.load(2, 0, part));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, part);
        assertEquals(0, content.load(8, 0, part));

        // Reading all 8 bytes through the buffered input returns the chunks in order, from 0xff
        // 0xd8 at the start to 0xff 0xd9 at the end.
        RandomAccessInput in = new BufferedRandomAccessIO(new IOController(256 * 1024, content), 0);
        byte[] all = new byte[8];
        in.readFully(all);
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, (byte) 0xff, (byte) 0xd9}, all);
    }
}
