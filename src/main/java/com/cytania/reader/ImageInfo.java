/*
 * Holds an image's color info, layers and resolution. At construction it derives the image bounds
 * as the union of its layers' rectangles, counting only visible layers unless there is exactly
 * one. All public fields are fixed once the constructor ends.
 */
package com.cytania.reader;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.tiff.Rational;

/**
 * <code>ImageInfo</code> stores main information about the image.
 */
public class ImageInfo
{
    /**
     * Color information of the image stored in this <code>ImageInfo</code>.
     */
    public final ColorInfo colorInfo;

    /**
     * Number of layers
     */
    public final int layerCount;
    /**
     * bounding rectangle
     */
    public final int top;
    /**
     * Edges and size all come from the union rectangle computed in the constructor.
     */
    public final int left;
    public final int bottom;
    public final int right;

    public final int width;
    public final int height;

    public final Rational xResolution;
    public final Rational yResolution;
    public final String resolutionUnit;

    LayerInfo[] layers;

    /**
     * Leaves both resolutions null and uses the class's default unit.
     */
    public ImageInfo(ColorInfo colorInfo, LayerInfo[] layers) {
        this(colorInfo, layers, null, null, defaultResolutionUnit);
    }

    public ImageInfo(ColorInfo colorInfo, LayerInfo[] layers, Rational xResolution, Rational yResolution, String resolutionUnit) {
        this.colorInfo = colorInfo;
        this.layers = layers;
        // The layers field must be set before computeBounds, because that method reads it. A null
        // array throws NullPointerException here.
        this.layerCount = layers.length;

        IRectangle rect = computeBounds();
        top = rect.y;
        left = rect.x;
        bottom = rect.y2;
        right = rect.x2;
        width = rect.width;
        height = rect.height;

        this.xResolution = xResolution;
        this.yResolution = yResolution;
        this.resolutionUnit = resolutionUnit;
    }

    public LayerInfo getLayerInfo(int layer) {
        // The stored element is returned directly; layer must be in 0 to layerCount-1.
        return layers[layer];
    }



    /*
     * Union of the bounds of all visible layers (or of the only layer)
     */
    private IRectangle computeBounds() {
        // If no layer is counted, either with an empty array or with several layers that are all
        // hidden, the result is a zero-size rectangle at 0,0.
        int top = 0, bottom = 0, left = 0, right = 0;
        boolean first = true;
        for (int i = 0; i < layers.length; i++) {
            LayerInfo li = layers[i];
            // A lone layer counts even when hidden, so a single-layer image always gets that
            // layer's bounds.
            if (!li.visible && layers.length != 1) {
                continue;
            }
            // The first counted layer seeds the edges, so the zero starting values never widen the
            // union.
            if (first) {
                top = li.top;
                left = li.left;
                bottom = li.bottom;
                right = li.right;
                first = false;
            }
            top = Math.min(top, li.top);
            left = Math.min(left, li.left);
            bottom = Math.max(bottom, li.bottom);
            right = Math.max(right, li.right);
        }
        // Example: layers spanning (top 0, left 0, bottom 100, right 200) and (10, -5, 120, 150)
        // give left -5 and top 0, for a width of 205 and a height of 120.
        return new IRectangle(left, top, right - left, bottom - top);
    }

    /**
     * Decoded once when the class loads and used by the two-argument constructor.
     */
    private static final String defaultResolutionUnit = decode("");

    /*
     * XOR-decodes a stored string
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        // Works like the other decoders: each character is XORed with a key that cycles every five
        // positions.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
