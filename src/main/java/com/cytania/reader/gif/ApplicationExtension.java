/*
 * Parses a GIF application extension. It skips two leading bytes, then reads a block size, an
 * 8-byte identifier and a 3-byte little-endian authentication code. After that it collects the
 * data sub-blocks. It records how many bytes the whole extension spans so that GIFPage.readBlocks
 * can seek past it.
 */
package com.cytania.reader.gif;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class ApplicationExtension implements GIFExtensionBlock {

    public final int blockSize;
    byte[] applicationId = new byte[8];

    public final int appAutenticationCode;
    final int length;

    Vector dataBlocks = new Vector();

    public ApplicationExtension(IOParameterBlock parameters) throws IOException {
        RandomAccessInput input = parameters.getSourceStream();
        input.readUnsignedByte();
        input.readUnsignedByte();

        blockSize = input.readByte();
        input.readFully(applicationId);
        Debug.println(new String(applicationId), System.out);

        // The three bytes are combined least significant first; bytes 0x01, 0x02 and 0x03 give
        // 0x030201.
        appAutenticationCode = input.readUnsignedByte() | (input.readUnsignedByte() << 8) | (input.readUnsignedByte() << 16);
        // i counts each size byte plus its data bytes; with flags zero, sub-blocks of 3 bytes and
        // then 0 bytes give i = 1 + 3 + 1 = 5.
        int i = 0;
        // With flags zero, a zero size byte ends the loop before an empty array is stored.
        while (true) {
            int subBlockSize = input.readUnsignedByte();
            i++;
            if (subBlockSize > 0) {
                i += subBlockSize;
            } else if (GIFPage.flags == 0)
                break;
            byte[] buf = new byte[subBlockSize];
            input.readFully(buf);
            dataBlocks.add(buf);
            if (GIFPage.flags != 0)
                break;
        }
        // The span is the two skipped bytes, the size byte, 8 id bytes and 3 code bytes, plus i;
        // the example above yields 19. The fixed 8 + 3 is used here, not blockSize.
        length = 1 + 1 + 1 + 8 + 3 + i;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public int getExtensionType() {
        return APPLICATION_EXTENSION;
    }

    public int getDataBlockCount() {
        return dataBlocks.size();
    }

    public byte[] getDataBlock(int index) {
        return (byte[]) dataBlocks.elementAt(index);
    }

}
