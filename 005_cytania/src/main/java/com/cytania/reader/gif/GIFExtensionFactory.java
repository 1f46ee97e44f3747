/*
 * Reads one GIF extension block at a given offset. It checks for the 0x21 extension introducer,
 * then dispatches on the label byte to the matching extension class: graphic control, plain text,
 * comment or application. Each class is constructed at the position just after the label, so it
 * reads its own fields from there. For unknown labels, the data sub-blocks are consumed and null
 * is returned, which leaves the input just past the terminator.
 */
package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class GIFExtensionFactory {
    /**
     * Prefix of the IOException message for a bad introducer; the offending byte value is appended
     * to it.
     */
    private static String blockError;

    public static GIFExtensionBlock createExtension(RandomAccessRO input, long offset) throws IOException {
        input.seek(offset);
        int introducer = input.read() & 0xff;
        if (introducer != 0x21) {
            throw new IOException(blockError + introducer);
        }
        int label = input.read() & 0xff;
        if (label == 249) {
            return new GraphicColorExtension(input, input.getFilePointer());
        } else if (label == 1) {
            return new PlainTextExtension(input, input.getFilePointer());
        } else if (label == 254) {
            return new CommentExtension(input, input.getFilePointer());
        } else if (label == 255) {
            return new ApplicationExtension(input, input.getFilePointer());
        } else {
            // Callers must expect null here; the block has still been consumed, so the next read
            // starts after it.
            skipData(input);
            return null;
        }
    }

    /**
     * Consumes a chain of GIF data sub-blocks, each a size byte followed by that many bytes. A
     * size of zero or below ends the loop, so the zero terminator is consumed too.
     */
    protected static void skipData(RandomAccessRO input) throws IOException {
        do {
            int size = input.read();
            if (size > 0) {
                byte[] block = new byte[size];
                input.readFully(block);
            } else {
                break;
            }
        } while (true);
    }

    static {
        char[] chars_error = "".toCharArray();
        for (int i = 0, len = chars_error.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars_error[i] = (char) (chars_error[i] ^ 'd');
                    break;
                case 1:
                    chars_error[i] = (char) (chars_error[i] ^ '+');
                    break;
                case 2:
                    chars_error[i] = (char) (chars_error[i] ^ 23);
                    break;
                case 3:
                    chars_error[i] = (char) (chars_error[i] ^ 'f');
                    break;
                default:
                    chars_error[i] = (char) (chars_error[i] ^ 'z');
                    break;
            }
        }
        blockError = new String(chars_error).intern();
    }

}
