/*
 * Immutable record of a layer's edges, visibility, opacity, name and blend mode; width and height
 * are derived from the edges. The shorter constructors chain down to the full one, filling in a
 * top-left origin, visible, fully opaque, and a name and blend mode taken from the static decoded
 * table.
 */
package com.cytania.reader;

/**
 * container for layer information
 */
public class LayerInfo {

    public final int top;
    public final int left;
    public final int bottom;
    public final int right;
    public final int width;
    public final int height;

    /**
     * opacity: 0(transparent) - 255(opaque)
     */
    public final int opacity;
    public final String blendMode;
    public final String name;
    public final boolean visible;

    public LayerInfo(int width, int height) {
        // Argument order maps height to bottom and width to right, so the layer starts at 0,0.
        this(0, 0, height, width);
    }

    public LayerInfo(int top, int left, int bottom, int right) {
        this(top, left, bottom, right, true, 255, strings[0], strings[1]);
    }

    public LayerInfo(int top, int left, int bottom, int right, boolean visible, int opacity, String name, String blendMode) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        // No ordering check: left 10 and right 40 give a width of 30, but right less than left
        // gives a negative width.
        this.width = right - left;
        this.height = bottom - top;
        this.opacity = opacity;
        this.visible = visible;
        this.name = name;
        this.blendMode = blendMode;
    }

    /**
     * Filled at class initialization, which finishes before any constructor can run, so the
     * chained constructor always sees both entries.
     */
    private static final String[] strings = {decode(""), decode("")};

    // XOR-decodes an encoded string literal
    private static String decode(String s) {
        // Each character is XORed with one of five fixed keys chosen by its index mod 5; the
        // result is interned so equal strings share one instance.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 70;
                    break;
                case 1:
                    k = 58;
                    break;
                case 2:
                    k = 91;
                    break;
                case 3:
                    k = 103;
                    break;
                default:
                    k = 63;
                    break;
            }
            cs[i] = (char) (cs[i] ^ k);
        }
        return new String(cs).intern();
    }
}
