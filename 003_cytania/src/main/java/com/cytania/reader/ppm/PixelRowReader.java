/*
 * Fills one row of a plain-text color image, where each pixel is three decimal tokens for red,
 * green and blue read through PpmTokenReader.readInt. The tokens are packed into an opaque ARGB
 * int. The channel variant reads the same three tokens but keeps only one component and repeats it
 * in all three color bytes, which gives a gray pixel.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * supports PPM file / type 3 ASCII.
 */
class PixelRowReader implements RowReader {

    public void readRow(int[] resBuffer, RandomAccessRO stream) throws IOException {
        // while the flow counter is set, the first pixel is read without a length check
        boolean check = PPMReader.flowCounter == 0;
        // With the counter at zero this runs once per element, reading three tokens each time.
        for (int counter = 0; !check || counter < resBuffer.length; counter++) {
            check = true;
            // Only the low eight bits are kept and the header maximum is not applied, so 255 stays
            // 255 but 300 becomes 44.
            int r = PpmTokenReader.readInt(stream) & 0xFF;
            int g = PpmTokenReader.readInt(stream) & 0xFF;
            int b = PpmTokenReader.readInt(stream) & 0xFF;
            // For r 255, g 128, b 0 this gives 0xFFFF8000.
            resBuffer[counter] = 0xFF000000 | (r << 16) | (g << 8) | b;
        }
    }

    /**
     * Prefix of the message for a channel outside 0 to 2; the channel number is appended to it.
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
                    key = 124;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 85;
                    break;
            }
            cArray[index] = (char) (cArray[index] ^ key);
            index++;
        } while (index < cArray.length);
        errorMessage = new String(cArray).intern();
    }

    /**
     * Channel 0 selects red, 1 green and 2 blue.
     */
    public void readRow(int[] resBuffer, int channel, RandomAccessRO stream) throws IOException {
        int flow = PPMReader.flowCounter;
        // the requested channel is returned as a gray value;
        // while the flow counter is set, the cases fall through to the exception
        switch (channel) {
        case 0: {
            boolean check = flow == 0;
            for (int counter = 0; !check || counter < resBuffer.length; counter++) {
                check = true;
                // All three tokens are read for every pixel even though only one is kept, so the
                // stream stays aligned on pixel boundaries.
                int r = PpmTokenReader.readInt(stream) & 0xFF;
                int g = PpmTokenReader.readInt(stream) & 0xFF;
                int b = PpmTokenReader.readInt(stream) & 0xFF;
                // A red value of 200 becomes 0xFFC8C8C8, gray with all three bytes equal.
                resBuffer[counter] = 0xFF000000 | (r << 16) | (r << 8) | r;
            }
            if (flow == 0)
                return;
        }
        case 1: {
            boolean check = flow == 0;
            for (int counter = 0; !check || counter < resBuffer.length; counter++) {
                check = true;
                int r = PpmTokenReader.readInt(stream) & 0xFF;
                int g = PpmTokenReader.readInt(stream) & 0xFF;
                int b = PpmTokenReader.readInt(stream) & 0xFF;
                // The green value is repeated in all three color bytes.
                resBuffer[counter] = 0xFF000000 | (g << 16) | (g << 8) | g;
            }
            if (flow == 0)
                return;
        }
        case 2: {
            boolean check = flow == 0;
            for (int counter = 0; !check || counter < resBuffer.length; counter++) {
                check = true;
                int r = PpmTokenReader.readInt(stream) & 0xFF;
                int g = PpmTokenReader.readInt(stream) & 0xFF;
                int b = PpmTokenReader.readInt(stream) & 0xFF;
                // The blue value is repeated in all three color bytes.
                resBuffer[counter] = 0xFF000000 | (b << 16) | (b << 8) | b;
            }
            if (flow == 0)
                return;
        }
        default:
            // Reached for channel 3 and above or a negative channel.
            throw new IOException(errorMessage + channel);
        }
    }
}
