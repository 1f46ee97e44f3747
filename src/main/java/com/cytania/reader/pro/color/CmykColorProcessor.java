/*
 * Converts four-channel CMYK tiles into three-channel RGB tiles, one pixel at a time, using either
 * a subtractive or an inverted formula. processTile picks the formula from the props string given
 * at construction: null or an unmatched string selects processNormal, and a match against entries
 * 1 to 4 of strings selects processInverted. Both paths read pixels through a TPixelReader and
 * write them through a PixelWriter over the destination tile's width and height. Each output
 * channel is computed against the source bits-per-sample maximum and clamped to the range [0,
 * max].
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

class CmykColorProcessor extends ColorProcessor {

    /**
     * Selector string set by the two-argument constructor; while it is null, tiles take
     * processNormal.
     */
    String props;

    /**
     * Five interned strings: entries 1 and 3 are matched exactly, entries 2 and 4 are matched
     * ignoring case, and entry 0 is printed after each inverted tile.
     */
    private static final String[] strings = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Restores an obfuscated string by XOR with a repeating five-value key.
     */
    private static String decode(String text) {
        // Each character is XORed with a key chosen by its index modulo 5, so the key pattern
        // repeats every five characters, and the result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public CmykColorProcessor(ColorInfo colorInfo) {
        super(colorInfo);
    }

    public CmykColorProcessor(ColorInfo colorInfo, String props) {
        super(colorInfo);
        this.props = props;
    }

    public void processTile(TileInfo srcTile, TileInfo destTile) {
        if (props == null) {
            processNormal(srcTile, destTile);
            return;
        }
        // The exact matches are tried before the case-insensitive ones, and any hit sends the tile
        // to processInverted.
        if (props.equals(strings[3])) {
            processInverted(srcTile, destTile);
            return;
        }
        if (props.equals(strings[1])) {
            processInverted(srcTile, destTile);
            return;
        }
        if (props.equalsIgnoreCase(strings[2])) {
            processInverted(srcTile, destTile);
            return;
        }
        if (props.equalsIgnoreCase(strings[4])) {
            processInverted(srcTile, destTile);
            return;
        }

        processNormal(srcTile, destTile);
    }

    protected void processNormal(TileInfo srcTile, TileInfo destTile) {
        final int trgWidth = destTile.width;
        final int trgHeight = destTile.height;

        final int bps0 = srcTile.colorInfo.getBitsPerSample(0);
        final int bps1 = srcTile.colorInfo.getBitsPerSample(1);
        final int bps2 = srcTile.colorInfo.getBitsPerSample(2);

        // Maximum sample value per channel, for example 8 bits gives 255; the K channel has no
        // maximum of its own and is added to each of the other channels raw.
        final int max0 = (1 << bps0) - 1;
        final int max1 = (1 << bps1) - 1;
        final int max2 = (1 << bps2) - 1;

        // in must hold at least four samples because indices 0 to 3 are read, and out must hold at
        // least three.
        int[] in = new int[srcTile.getChannelCount()];
        int[] out = new int[destTile.getChannelCount()];

        TPixelReader pixelReader = new TPixelReader(srcTile);
        PixelWriter pixelWriter = new PixelWriter(destTile);

        for (int h = 0; h < trgHeight; h++) {
            for (int w = 0; w < trgWidth; w++) {
                pixelReader.readNextPixel(in);
                int c = in[0];
                int m = in[1];
                int y = in[2];
                int k = in[3];

                // Subtractive conversion: with 8 bits, c=40 and k=30 give r=255-70=185, and any
                // c+k above 255 goes negative and clamps to 0.
                int r = max0 - (c + k);
                r = r > max0 ? max0 : r < 0 ? 0 : r;
                int g = max1 - (m + k);
                g = g > max1 ? max1 : g < 0 ? 0 : g;
                int b = max2 - (y + k);
                b = b > max2 ? max2 : b < 0 ? 0 : b;

                out[0] = r;
                out[1] = g;
                out[2] = b;

                pixelWriter.writeNextPixel(out);
            }
        }
    }


    /**
     * inverts data
     */
    protected void processInverted(TileInfo srcTile, TileInfo destTile) {
        final int trgWidth = destTile.width;
        final int trgHeight = destTile.height;

        final int bps0 = srcTile.colorInfo.getBitsPerSample(0);
        final int bps1 = srcTile.colorInfo.getBitsPerSample(1);
        final int bps2 = srcTile.colorInfo.getBitsPerSample(2);

        final int max0 = (1 << bps0) - 1;
        final int max1 = (1 << bps1) - 1;
        final int max2 = (1 << bps2) - 1;

        int[] in = new int[srcTile.getChannelCount()];
        int[] out = new int[destTile.getChannelCount()];

        TPixelReader pixelReader = new TPixelReader(srcTile);
        PixelWriter pixelWriter = new PixelWriter(destTile);

        for (int h = 0; h < trgHeight; h++) {
            for (int w = 0; w < trgWidth; w++) {
                pixelReader.readNextPixel(in);
                int c = in[0];
                int m = in[1];
                int y = in[2];
                int k = in[3];

                // The sum minus the maximum is used here: with 8 bits, c=200 and k=100 give
                // 300-255=45, while any c+k at or below 255 clamps to 0.
                int r = (c + k) - max0;
                r = r > max0 ? max0 : r < 0 ? 0 : r;
                int g = (m + k) - max1;
                g = g > max1 ? max1 : g < 0 ? 0 : g;
                int b = (y + k) - max2;
                b = b > max2 ? max2 : b < 0 ? 0 : b;

                out[0] = r;
                out[1] = g;
                out[2] = b;

                pixelWriter.writeNextPixel(out);
            }
        }

        // Runs once per inverted tile, after every pixel has been written.
        Debug.print(strings[0], System.out);
    }
}
