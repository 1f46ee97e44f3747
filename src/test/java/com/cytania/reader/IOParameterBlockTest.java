package com.cytania.reader;

import com.cytania.uio.RandomAccessInput;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;

/**
 * IOParameterBlock opens each kind of source it accepts as a random access stream.
 */
public class IOParameterBlockTest {

    @Test
    public void twoDimensionalByteArrayIsReadRowAfterRow() throws Exception {
        RandomAccessInput in = new IOParameterBlock(new byte[][]{{1, 2}, {3}, {4, 5}}).getSourceStream();
        byte[] read = new byte[5];
        in.readFully(read);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, read);
    }
}
