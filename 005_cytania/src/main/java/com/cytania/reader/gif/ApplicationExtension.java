/*
 * Parses an extension block of type 255 at a given offset. The constructor stores the source and
 * offset, then skipData reads the block-size byte, eight identifier bytes, a three-byte code and
 * the length-prefixed sub-blocks, which callers then fetch by index.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessRO;
import com.cytania.util.Vector;

import java.io.IOException;

public class ApplicationExtension implements GIFExtensionBlock {

    RandomAccessRO source;
    long position;
    int blockSize;
    byte[] appId = new byte[8];
    int authCode;
    Vector dataBlocks = new Vector();

    public ApplicationExtension(RandomAccessRO source, long position)
            throws IOException {
        this.source = source;
        this.position = position;
        skipData(source);
    }

    public int getExtensionType() {
        return 255;
    }

    protected void skipData(RandomAccessRO source) throws IOException {
        source.seek(position);
        blockSize = source.read();
        source.readFully(appId);
        // The three bytes are combined low byte first, so the bytes 0x01, 0x02, 0x03 give
        // 0x030201.
        authCode = (source.read() & 0xff) | ((source.read() & 0xff) << 8)
                | ((source.read() & 0xff) << 16);
        while (true) {
            int len = source.read();
            // A length byte that is zero or negative ends the chain; with flowGuard set, reading
            // stops after the first sub-block.
            if (len > 0) {
                byte[] block = new byte[len];
                source.readFully(block);
                dataBlocks.add(block);
                if (ImageDescriptor.flowGuard) {
                    return;
                }
            } else {
                return;
            }
        }
    }

    public int getDataBlockCount() {
        return dataBlocks.size();
    }

    public byte[] getDataBlock(int index) {
        return (byte[]) dataBlocks.elementAt(index);
    }
}
