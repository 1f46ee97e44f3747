/*
 * Binarizes a single-channel source into one-bit output by comparing each sample to a fixed
 * threshold set to half the sample range in the constructor. The destination colorSpace must be 1,
 * and the bit values for white and black are swapped when whiteIsZero is set.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class ThresholdColorProcessor extends ColorProcessor {
    int threshold;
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
                    key = 46;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ThresholdColorProcessor(ColorInfo colorInfo) {
        super(colorInfo);
        // The level count comes from channel 0 only, so 4 bits gives 16 levels and a threshold of
        // 8.
        int levels = 1 << colorInfo.getBitsPerSample(0);
        threshold = levels >> 1;
    }

    public void processTile(TileInfo srcTile, TileInfo destTile) {
        int cs = destTile.colorInfo.colorSpace;
        // Any destination colorspace other than 1 is rejected before any pixel is read.
        if (cs != 1) {
            throw new IllegalArgumentException(errorText
                    + cs);
        }

        int whiteColor = 1;
        int blackColor = 0;
        // With whiteIsZero set, white is written as 0 and black as 1, so a bright 8-bit sample of
        // 200 becomes bit 0.
        if (destTile.colorInfo.whiteIsZero) {
            whiteColor = 0;
            blackColor = 1;
        }

        final int trgWidth = destTile.width;
        final int trgHeight = destTile.height;

        int[] in = new int[srcTile.getChannelCount()];
        int[] out = new int[destTile.getChannelCount()];

        TPixelReader pixelReader = new TPixelReader(srcTile);
        PixelWriter pixelWriter = new PixelWriter(destTile);

        for (int h = 0; h < trgHeight; h++) {
            for (int w = 0; w < trgWidth; w++) {
                pixelReader.readNextPixel(in);
                int v = in[0];
                // The comparison is strict: with 8 bits, 128 becomes black and 129 becomes white.
                if (v > threshold) {
                    out[0] = whiteColor;
                } else {
                    out[0] = blackColor;
                }
                pixelWriter.writeNextPixel(out);
            }
        }
    }
}
