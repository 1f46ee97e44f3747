/*
 * Splits a planar buffer of 16-bit samples into red, green and blue planes. All the derived forms
 * are computed in the constructor: 8-bit planes, opaque packed RGB ints and 48-bit packed longs.
 * The two getters only index these precomputed arrays.
 */
package com.cytania.reader.eps;

class PlanarPixels {

    short[] rawSamples;

    short[] red;
    short[] green;
    short[] blue;

    short[][] channels = new short[3][];

    byte[] redBytes;
    byte[] greenBytes;
    byte[] blueBytes;

    int[] rgb;
    long[] packedRgb48;

    public PlanarPixels(short[] rawSamples) {
        this.rawSamples = rawSamples;

        // Each plane takes a third of the samples, rounded down, so when the length is not
        // divisible by three the trailing samples are ignored.
        red = new short[rawSamples.length / 3];
        green = new short[rawSamples.length / 3];
        blue = new short[rawSamples.length / 3];


        redBytes = new byte[red.length];
        greenBytes = new byte[green.length];
        blueBytes = new byte[blue.length];

        // samples are stored plane by plane: all red, then all green, then all blue
        int offs = 0;
        System.arraycopy(rawSamples, offs, red, 0, red.length);

        offs += red.length;
        System.arraycopy(rawSamples, offs, green, 0, green.length);

        offs += green.length;
        System.arraycopy(rawSamples, offs, blue, 0, blue.length);

        for (int i = 0; i < redBytes.length; i++) {
            // The shift followed by the mask keeps only the high byte, so 0xABCD becomes 0xAB even
            // though the short value is negative.
            redBytes[i] = (byte) ((red[i] >> 8) & 255);
            greenBytes[i] = (byte) ((green[i] >> 8) & 255);
            blueBytes[i] = (byte) ((blue[i] >> 8) & 255);
        }

        rgb = new int[rawSamples.length / 3];

        for (int i = 0; i < rgb.length; i++) {
            // Alpha is fixed at 255 and each channel keeps its high byte; red 0x1234, green 0xABCD
            // and blue 0xFF00 give 0xFF12ABFF.
            rgb[i] = (0xFF << 24) |
                    (((red[i] & 0xFFFF) >> 8) << 16) |
                    (((green[i] & 0xFFFF) >> 8) << 8) |
                    ((blue[i] & 0xFFFF) >> 8);
        }

        packedRgb48 = new long[rawSamples.length / 3];
        for (int i = 0; i < packedRgb48.length; i++) {
            // Masking with 0xFFFF stops sign extension, so each 16-bit value fills only its own
            // field: red in bits 32-47, green in 16-31, blue in 0-15.
            packedRgb48[i] = ((long) (red[i] & 0xFFFF) << 32)
                    | ((long) (green[i] & 0xFFFF) << 16)
                    | ((long) (blue[i] & 0xFFFF));
        }

        // getChannel depends on this order: index 0 is red, 1 is green and 2 is blue, and each
        // entry is the plane array itself.
        channels[0] = red;
        channels[1] = green;
        channels[2] = blue;
    }

    int getRgb(int element) {
        return rgb[element];
    }

    short getChannel(int element, int channel) {
        return channels[channel][element];
    }

}
