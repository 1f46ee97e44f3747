/*
 * Reads a GIF comment extension. After two header bytes it collects data sub-blocks until a size
 * of zero or less, then joins their bytes into the comment string. It also records the total span
 * so the caller can seek past it.
 */
package com.cytania.reader.gif;

import com.cytania.java.util.Vector;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class CommentExtension implements GIFExtensionBlock {
    public final String comment;
    int length;

    public CommentExtension(IOParameterBlock parameters) throws IOException {
        RandomAccessInput input = parameters.getSourceStream();
        Vector blocks = new Vector();
        // skip the two header bytes
        input.readUnsignedByte();
        input.readUnsignedByte();

        int i = 0;
        while (true) {
            // read() returns -1 at end of stream, and the break test below treats that value like
            // the zero terminator.
            int blockSize = input.read();
            i++;
            if (blockSize > 0 || GIFPage.flags != 0) {
                byte[] buf = new byte[blockSize];
                i += blockSize;
                input.readFully(buf);

                blocks.add(buf);
            }
            if (GIFPage.flags != 0 || blockSize <= 0) break;
        }

        // i counts size bytes as well as data bytes, so it is at least the final character count.
        StringBuffer comment = new StringBuffer(i);
        int blockIndex = 0;
        while (true) {
            if (blockIndex >= blocks.size()) break;
            byte[] buf = (byte[]) blocks.elementAt(blockIndex);
            char[] buf1 = new char[buf.length];
            for (int j = 0; j < buf1.length; j++) {
                // Each byte becomes the char with the same unsigned value from 0 to 255, so no
                // charset decoding takes place.
                buf1[j] = (char) (buf[j] & 255);
            }
            comment.append(buf1);
            blockIndex++;
        }
        this.comment = comment.toString();
        // The length is two header bytes plus i; one 5-byte block followed by the terminator gives
        // i = 1 + 5 + 1 = 7 and a length of 9.
        length = i + 1 + 1;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public int getExtensionType() {
        return COMMENT_EXTENSION;
    }
}
