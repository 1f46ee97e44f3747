/*
 * Decodes an image one line per nextLine call, choosing the line reader by the compression value
 * inherited from FaxDecoder. Value 2 calls readLineRLE, value 3 reads a first line and then uses a
 * separate method for later lines, and value 4 calls readLineT6. Failures inside a line read are
 * printed and swallowed, so the call still returns. An unknown compression value, or a lineIndex
 * that has reached width, throws IOException.
 */
package com.cytania.reader.tiff;

import java.io.IOException;

class TiffLineReader extends FaxDecoder {
    int lineIndex;

    private static final String[] STRINGS;

    // messages are stored scrambled and restored on class load
    static {
        STRINGS = new String[] {unscramble(""), unscramble("")};
    }

    /**
     * Same XOR restore as in CompressionFilters, but with its own five keys.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TiffLineReader(int width, int height) {
        super(width, height);
    }

    public void nextLine() throws IOException {
        if (lineIndex < width) {
            if (compression == 2) {
                try {
                    // The post-increment passes the current index and advances it even if the read
                    // throws, so a failed line is skipped rather than retried.
                    readLineRLE(lineIndex++);
                    return;
                } catch (Throwable t) {
                    t.printStackTrace();
                    return;
                }
            }
            if (compression == 3) {
                // Example: the first call sees lineIndex 0, bumps it to 1 and reads the first
                // line; the next call bumps 1 to 2 and uses readLIneT4.
                if (lineIndex == 0) {
                    lineIndex++;
                    try {
                        readFirstLineT4();
                        return;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return;
                    }
                }
                lineIndex++;
                try {
                    readLIneT4();
                    return;
                } catch (Throwable t) {
                    t.printStackTrace();
                    return;
                }
            }
            if (compression == 4) {
                try {
                    readLineT6(lineIndex++);
                    return;
                } catch (Throwable t) {
                    t.printStackTrace();
                    return;
                }
            }
            // The message is the restored text followed by the offending compression value.
            throw new IOException(STRINGS[0] + compression);
        } else {
            throw new IOException(STRINGS[1]);
        }
    }

}
