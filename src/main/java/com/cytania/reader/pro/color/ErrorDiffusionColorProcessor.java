/*
 * Reduces a single-channel source to one-bit output using a DitherErrorState that carries error
 * from pixel to pixel within a row. processTile is synchronized, requires destination colorSpace
 * 1, maps white and black to 1/0 or 0/1 depending on whiteIsZero, and calls reset on the error
 * state before each row. Each sample is passed with its column plus one to distributeError, and
 * the returned value is compared to threshold to choose the output bit.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class ErrorDiffusionColorProcessor extends ColorProcessor {

    int[] currentErrors;
    int[] nextErrors;
    /**
     * Cutoff for the white decision; by default it is half the number of levels.
     */
    int threshold;
    int levels;

    /**
     * Prefix of the colorspace error message; the rejected colorSpace value is appended to it.
     */
    private final static String errorText = decode("");

    /**
     * Restores an obfuscated string by XOR with a repeating five-value key.
     */
    private static String decode(String text) {
        // Same repeating five-key XOR scheme as in the other processors, but with its own key
        // values.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ErrorDiffusionColorProcessor(ColorInfo colorInfo, int width) {
        super(colorInfo);
        levels = 1 << colorInfo.getBitsPerSample(0);
        // Half the level count: 8 bits gives 256 levels and a threshold of 128.
        threshold = levels >> 1;

        currentErrors = new int[width];
        nextErrors = new int[width];
    }

    public ErrorDiffusionColorProcessor(ColorInfo colorInfo, int width,
                                        int threshold) {
        super(colorInfo);
        levels = 1 << colorInfo.getBitsPerSample(0);
        this.threshold = threshold;

        currentErrors = new int[width];
        nextErrors = new int[width];

    }

    /**
     * Processes tile
     */
    public synchronized void processTile(TileInfo srcTile, TileInfo destTile) {
        int cs = destTile.colorInfo.colorSpace;
        // Any destination colorspace other than 1 is rejected with an IllegalArgumentException
        // whose message ends in that value.
        if (cs != 1) {
            throw new IllegalArgumentException(errorText
                    + cs);
        }
        int whiteColor = 1;
        int blackColor = 0;
        if (destTile.colorInfo.whiteIsZero) {
            whiteColor = 0;
            blackColor = 1;
        }

        // The state is two slots wider than the source, and column w is passed as slot w+1, so
        // there is one spare slot on each side of the row.
        DitherErrorState errorState = new DitherErrorState(srcTile.width + 2,
                levels, threshold);

        final int trgWidth = destTile.width;
        final int trgHeight = destTile.height;

        int[] in = new int[srcTile.getChannelCount()];
        int[] out = new int[destTile.getChannelCount()];

        TPixelReader pixelReader = new TPixelReader(srcTile);
        PixelWriter pixelWriter = new PixelWriter(destTile);

        for (int h = 0; h < trgHeight; h++) {
            errorState.reset();
            for (int w = 0; w < trgWidth; w++) {
                pixelReader.readNextPixel(in);
                int v = in[0];
                int err = errorState.distributeError(v, w + 1);
                // The comparison is strict: a value equal to the threshold is written as black.
                if (err > threshold) {
                    out[0] = whiteColor;
                } else {
                    out[0] = blackColor;
                }
                pixelWriter.writeNextPixel(out);
            }
        }
    }
}
