/*
 * Reads one GIF extension block at an absolute position in the input. createExtension checks the
 * introducer byte and then picks a block type by its label byte; unknown labels go through
 * skipData, which walks the data sub-blocks. In every case, the shared input is then left just
 * past the block, ready for the next read.
 */
package com.cytania.reader.gif;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class ExtensionReader {

    /**
     * Set once by the static initializer and placed before the offending byte value in the error
     * for a non-extension block.
     */
    private static String errorPrefix;

    public static GIFExtensionBlock createExtension(IOParameterBlock block,
                                                    long readBytes) throws IOException {
        RandomAccessInput input = block.getSourceStream();
        input.seek(readBytes);
        // The mask turns end-of-stream (-1) into 255, so a truncated file ends up in the error
        // branch below.
        int extensionId = input.read() & 0xFF;
        // 0x21 introduces an extension block
        if (extensionId == 0x21) {
            long extOffset = 0;
            IOParameterBlock extBlock = new IOParameterBlock(input)
                    .setSourceOffset(readBytes).setSourceByteOrder(18761);
            GIFExtensionBlock extensionBlock = null;
            extensionId = input.read() & 0xFF;
            try {
                // The label byte is the second byte of the block; each case records how many bytes
                // follow the introducer and label.
                switch (extensionId) {
                    case 0xF9:
                        extensionBlock = new GraphicColorExtension(extBlock);
                        // fixed length of the graphic control extension
                        extOffset = 6;
                        break;
                    case 0xFE:
                        extensionBlock = new CommentExtension(extBlock);
                        extOffset = ((CommentExtension) extensionBlock).length;
                        break;
                    case 0x01:
                        extensionBlock = new PlainTextExtension(extBlock);
                        extOffset = ((PlainTextExtension) extensionBlock).length;
                        break;
                    case 0xFF:
                        extensionBlock = new ApplicationExtension(extBlock);
                        extOffset = ((ApplicationExtension) extensionBlock).length;
                        break;
                    default:
                        // unknown extension, skip its data
                        extOffset = skipData(extBlock);
                }
            } finally {
                IOutils.closeStream(extBlock.getSourceStream());
                // This runs even when a constructor throws, which leaves extOffset at 0. For a
                // graphic control extension it seeks readBytes + 8: introducer, label, size byte,
                // four data bytes and the terminator.
                input.seek(readBytes + extOffset + 2);
            }
            return extensionBlock;
        } else
            throw new IOException(errorPrefix + extensionId);
    }

    static {
        // decode the obfuscated message prefix
        char[] chars = "".toCharArray();
        // Each character is XORed with one of five keys, chosen by its index modulo 5.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorPrefix = new String(chars).intern();
    }

    /**
     * Returns the length of the sub-block chain, counting the terminator. The count starts at 1
     * for that terminating byte.
     */
    protected static long skipData(IOParameterBlock block) throws IOException {
        boolean debug = GIFPage.debugFlag;
        long skip = 1;
        RandomAccessInput input = block.getSourceStream();
        // the sub-blocks follow the extension introducer and label
        input.skipBytes(2);
        int chunkSize;
        do {
            chunkSize = input.read();
            // A zero size marks the terminator, and -1 means end of stream; outside debug mode,
            // either one ends the loop.
            if (chunkSize <= 0) {
                if (!debug) {
                    break;
                }
            } else {
                // For example, sub-blocks of sizes 4 and 3 give 1 + 5 + 4 = 10.
                skip += chunkSize + 1;
            }
            input.readFully(new byte[chunkSize]);
            if (debug) {
                break;
            }
        } while (true);
        return skip;
    }
}
