/*
 * Reads the chain of length-prefixed sub-blocks of a type-254 extension, starting at the given
 * offset, and joins their bytes into one String, which getComment returns once the constructor has
 * run skipData.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessRO;
import com.cytania.util.Vector;

import java.io.IOException;

public class CommentExtension implements GIFExtensionBlock {

    RandomAccessRO source;
    long position;
    String comment;

    public CommentExtension(RandomAccessRO source, long position)
            throws IOException {
        this.source = source;
        this.position = position;
        skipData(source);
    }

    public String getComment() {
        return comment;
    }

    public int getExtensionType() {
        return 254;
    }

    protected void skipData(RandomAccessRO source) throws IOException {
        boolean check = ImageDescriptor.flowGuard;
        Vector commentChunks = new Vector();

        // Running total of all sub-block lengths, used to presize the StringBuffer so the joined
        // text fits without growing it.
        int commentLength = 0;
        source.seek(position);
        while (true) {
            int len = source.read();
            if (len > 0) {
                byte[] chunk = new byte[len];
                commentLength += len;
                source.readFully(chunk);
                commentChunks.add(chunk);
                if (check) {
                    break;
                }
            } else {
                break;
            }
        }
        StringBuffer sb = new StringBuffer(commentLength);
        boolean first = check;
        // With check false, each chunk is appended in read order and the result is stored once
        // every chunk is done; an empty chain yields an empty comment.
        for (int i = 0; ; i++) {
            Object element;
            if (!first && i >= commentChunks.size()) {
                if (!check) {
                    this.comment = sb.toString();
                    return;
                }
                element = this;
            } else {
                element = commentChunks.elementAt(i);
            }
            first = false;
            byte[] chunk = (byte[]) element;
            char[] ba = new char[chunk.length];
            boolean firstChar = check;
            for (int b = 0; ; b++) {
                if (!firstChar && b >= ba.length) {
                    sb.append(ba);
                    if (!check) {
                        break;
                    }
                } else {
                    // Each byte becomes the char with the same unsigned value, so byte 0xE9 (-23
                    // as a signed byte) becomes U+00E9 rather than a negative code.
                    ba[b] = (char) (chunk[b] & 0xff);
                }
                firstChar = false;
            }
        }
    }
}
