/*
 * Holds one way of sizing an image and turns it into a target width and height for a given source
 * size. Callers pick the mode with one of the setScale overloads, or build arrays of options with
 * the create factories. getScale then computes the result, and the four-argument form first
 * corrects the height for unequal horizontal and vertical resolution.
 */
package com.cytania.reader;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.tiff.Rational;

public class ScaleOptions {

    /**
     * Only one mode is applied: getScale checks dimension first, then maxSize, then scaleX and
     * scaleY.
     */
    IDimension dimension;
    Float scaleX, scaleY;
    Integer maxSize;

    /**
     * A null array gives an empty result, not null; each element gets one option set to the
     * matching input.
     */
    public static ScaleOptions[] create(IDimension[] dims) {
        if (dims == null) {
            return new ScaleOptions[0];
        }
        ScaleOptions[] ret = new ScaleOptions[dims.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new ScaleOptions().setScale(dims[i]);
        }
        return ret;
    }

    public static ScaleOptions[] create(float[] scales) {
        if (scales == null) {
            return new ScaleOptions[0];
        }
        ScaleOptions[] ret = new ScaleOptions[scales.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new ScaleOptions().setScale(scales[i]);
        }
        return ret;
    }

    public static ScaleOptions[] create(int[] maxSize) {
        if (maxSize == null) {
            return new ScaleOptions[0];
        }
        ScaleOptions[] ret = new ScaleOptions[maxSize.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = new ScaleOptions().setScale(maxSize[i]);
        }
        return ret;
    }

    /**
     * exact target dimension
     */
    public ScaleOptions setScale(IDimension dim) {
        dimension = dim;
        return this;
    }

    public boolean isScaleSet() {
        // True only when none of the four fields has been set.
        if (dimension == null && scaleX == null && scaleY == null
                && maxSize == null) {
            return true;
        }
        return false;
    }

    /**
     * separate scale for width and height
     */
    public ScaleOptions setScale(float scaleX, float scaleY) {
        this.scaleX = new Float(scaleX);
        this.scaleY = new Float(scaleY);
        return this;
    }

    /**
     * overall scale factor
     */
    public ScaleOptions setScale(float scale) {
        this.scaleX = new Float(scale);
        this.scaleY = new Float(scale);
        return this;
    }

    /**
     * will set maximum dimension of the image Real scale will be set by Image
     * size
     *
     * @param maxSize
     */
    public ScaleOptions setScale(int maxSize) {
        this.maxSize = new Integer(maxSize);
        return this;
    }

    /**
     * returns target dimension for current scale options
     */
    public IDimension getScale(int w, int h) {
        IDimension ret = null;
        // The stored dimension is copied into a new IDimension, so callers cannot change it
        // through the result.
        if (dimension != null) {
            ret = new IDimension(dimension);
        } else if (maxSize != null) {
            // Fits the longer side to ms and scales the other by the same factor, e.g. w=800,
            // h=600, ms=400: factor 0.5 gives 400x300. The longer side is then set to exactly ms,
            // because casting can round it down.
            int ms = maxSize.intValue();
            int size = w > h ? w : h;
            double factor = (double) ms / (double) size;
            int sx = (int) (factor * (double) w);
            int sy = (int) (factor * (double) h);
            if (sx > sy) {
                sx = ms;
            } else if (sx == sy) {
                sx = sy = ms;
            } else {
                sy = ms;
            }
            ret = new IDimension(sx, sy);
        } else if (scaleX != null) {
            // Products are truncated, e.g. w=101 at 0.5 gives 50; returns null if no mode was set.
            int sizeX = (int) (w * scaleX.floatValue());
            int sizeY = (int) (h * scaleY.floatValue());
            ret = new IDimension(sizeX, sizeY);
        }
        return ret;
    }

    /**
     * returns target dimension for current scale options, use this method when
     * scaling is changed (by Resolution unit)
     */
    public IDimension getScale(int w, int h, Rational xRes, Rational yRes) {
        if (xRes != null && yRes != null) {
            double xRatio = xRes.result;
            double yRatio = yRes.result;
            // Stretches the height by the resolution ratio, e.g. xRes 300, yRes 150, h=1000 gives
            // h=500, before the normal computation.
            h = (int) ((double) h * (yRatio / xRatio));
        }
        return getScale(w, h);
    }
}
