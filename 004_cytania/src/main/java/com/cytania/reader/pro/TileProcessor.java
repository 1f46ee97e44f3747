/*
 * Base for operations applied to a TileInfo: it holds the source tile and leaves processTile to
 * subclasses. Channel count and names come from the source's color info, and setSource keeps the
 * color space fixed once a source is set.
 */
package com.cytania.reader.pro;

import java.io.IOException;

/**
 * Base class for TileProcessors
 */
public abstract class TileProcessor {
    protected TileInfo source;
    protected int colorSpace;
    private static final String errorMessage;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }

    protected int getColorCount() {
        return source.colorInfo.getSamplesPerPixel();
    }

    protected String getChannelName(int ch) {
        // Reads names from the color info rather than from the tile's ChannelInfo entries.
        return source.colorInfo.getColorNames()[ch];
    }

    public TileProcessor(TileInfo source) {
        this.source = source;
    }


    /**
     * @return source - data that must be processed
     */
    public TileInfo getSource() {
        return source;
    }

    public void setSource(TileInfo source) {
        // The first source, or one replacing a null source, may have any color space; afterwards a
        // differing color space throws IllegalArgumentException. A null argument with a source
        // already set fails on source.colorInfo.
        if (this.source != null && this.source.colorInfo.getColorSpace() != source.colorInfo.getColorSpace()) {
            throw new IllegalArgumentException(errorMessage);
        }
        this.source = source;
    }

    public abstract void processTile(TileInfo loc) throws IOException;


    public static final float C_RED = 0.2989f;
    public static final float C_GREEN = 0.5866f;
    public static final float C_BLUE = 0.1145f;

    public static final float V_RED = 0.71316504f;
    public static final float V_BLUE = 0.56465274f;
}
