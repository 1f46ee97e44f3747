/*
 * Fills one row of a plain-text bitmap. It takes one character per pixel through
 * PpmTokenReader.readChar, so comments are skipped, and stores opaque black for '1' and opaque
 * white for '0'.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * supports PBM file / type 1 ASCII.
 */

class AsciiBitRowReader implements RowReader {

    /**
     * Message for the IOException thrown on a character that is neither '0' nor '1'.
     */
    private static String errorMessage;
    static {
        char[] cArray = "".toCharArray();
        int index = 0;
        // the first character is always decoded, the rest while the array lasts
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 26;
                    break;
            }
            cArray[index] = (char) (cArray[index] ^ key);
            index++;
        } while (index < cArray.length);
        errorMessage = new String(cArray).intern();
    }

    @Override
    public void readRow(int[] resBuffer, RandomAccessRO stream) throws IOException {
        int flow = PPMReader.flowCounter;
        // while the flow counter is set, the first pixel is read without a length check
        boolean check = flow == 0;
        // With the counter at zero the loop runs exactly resBuffer.length times, one character per
        // pixel, so a 3-pixel row consumes three characters such as "101".
        for (int counter = 0; !check || counter < resBuffer.length; counter++) {
            check = true;
            char c = PpmTokenReader.readChar(stream);
            if (c == '1') {
                // -16777216 is 0xFF000000, opaque black in ARGB; with the counter at zero the
                // continue skips the throw below.
                resBuffer[counter] = -16777216;
                if (flow == 0)
                    continue;
            }
            if (c == '0') {
                // -1 is 0xFFFFFFFF, opaque white.
                resBuffer[counter] = -1;
                if (flow == 0)
                    continue;
            }
            // Reached by any other character, including a space or line end between pixels, since
            // readChar skips only comments.
            throw new IOException(errorMessage);
        }
    }

    @Override
    public void readRow(int[] resBuffer, int channel, RandomAccessRO stream) throws IOException {
        // The channel argument is ignored and the full black-and-white row is read.
        readRow(resBuffer, stream);
    }
}
