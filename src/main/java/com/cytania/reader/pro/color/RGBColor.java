/*
 * Converts between RGB samples, XYZ, Lab, Luv and LCh for one RGB colour space. Every conversion
 * linearises samples through gammaTable.linearTable and applies the row-major toXyzMatrix or its
 * inverse, which is computed at construction. Results are encoded back by searching the same
 * table. Compound methods chain these steps through the caller's out array. The short methods at
 * the end forward other names to those chains.
 */
package com.cytania.reader.pro.color;

import java.awt.color.ICC_ProfileRGB;

/**
 * An RGB colour space (primaries, white point and tone curve) with the conversions the colour
 * processors use. Samples are integers 0..max (max from the bits per sample). XYZ values are on
 * the same scale (Y of the white point = max). Lab and Luv hold L scaled to 0..max and the two
 * chroma values shifted by half the range; LCh holds L, chroma and the hue angle scaled to 0..max.
 */
public class RGBColor {
    /**
     * Row-major linear RGB to XYZ. The middle row gives Y and sums to 1.0, so linear (1, 1, 1) has
     * Y = 1.
     */
    private static final float[] SRGB_MATRIX = {
            0.4124f, 0.3576f, 0.1805f,
            0.2126f, 0.7152f, 0.0722f,
            0.0193f, 0.1192f, 0.9505f};

    public final String name;
    public final ReferenceWhite refWhite;
    final int bits;
    /**
     * Largest sample as a float, so 8 bits give 255. Because max is a float, (max + 1) / 2 below
     * is 128.0, not an integer division.
     */
    final float max;
    final float[] toXyzMatrix;
    /**
     * Computed once by invert, so every XYZ-to-RGB call reuses it.
     */
    final float[] fromXyzMatrix;
    final GammaTable gammaTable;

    public RGBColor(String name, ICC_ProfileRGB profile) {
        // Spaces built from a profile are always 8-bit. The profile matrix is flattened row by
        // row, and the red channel's gamma serves all three channels.
        this(name, 8, toFloats(profile.getMatrix()), new ReferenceWhite(profile.getMediaWhitePoint()),
                GammaTable.create(gammaOf(profile), 8));
    }

    RGBColor(String name, int bits, float[] matrix, ReferenceWhite white, GammaTable gamma) {
        this.name = name;
        this.bits = bits;
        this.max = (1 << bits) - 1;
        this.toXyzMatrix = matrix;
        this.fromXyzMatrix = invert(matrix);
        this.refWhite = white;
        this.gammaTable = gamma;
    }

    public static RGBColor createSRGB(int bits) {
        return new RGBColor("", bits, SRGB_MATRIX, new ReferenceWhite(WhitePoint.D65), GammaTable.createSRGB(bits));
    }

    public int getSamplesPerPixel() {
        return 3;
    }

    private static float gammaOf(ICC_ProfileRGB profile) {
        try {
            // ICC_ProfileRGB.getGamma throws when the curve is a table rather than a single gamma;
            // any exception falls back to 2.2.
            return profile.getGamma(ICC_ProfileRGB.REDCOMPONENT);
        } catch (Exception e) {
            return 2.2f;
        }
    }

    private static float[] toFloats(float[][] m) {
        return new float[]{m[0][0], m[0][1], m[0][2], m[1][0], m[1][1], m[1][2], m[2][0], m[2][1], m[2][2]};
    }

    private static float[] invert(float[] m) {
        double a = m[0], b = m[1], c = m[2], d = m[3], e = m[4], f = m[5], g = m[6], h = m[7], i = m[8];
        // Cofactor expansion; a singular matrix gives det 0 and infinite or NaN entries.
        double det = a * (e * i - f * h) - b * (d * i - f * g) + c * (d * h - e * g);
        // Adjugate over determinant, written row-major like the input.
        return new float[]{
                (float) ((e * i - f * h) / det), (float) ((c * h - b * i) / det), (float) ((b * f - c * e) / det),
                (float) ((f * g - d * i) / det), (float) ((a * i - c * g) / det), (float) ((c * d - a * f) / det),
                (float) ((d * h - e * g) / det), (float) ((b * g - a * h) / det), (float) ((a * e - b * d) / det)};
    }

    private float linear(float v) {
        // Rounds to the nearest sample and clamps to 0..max before indexing. With max 255, 300.4
        // reads entry 255 and -2 reads entry 0.
        int i = Math.round(v);
        i = i < 0 ? 0 : i > max ? (int) max : i;
        return gammaTable.linearTable[i];
    }

    /** the sample value whose linear value is nearest to the given one */
    private float encode(float linear) {
        float[] t = gammaTable.linearTable;
        int lo = 0, hi = t.length - 1;
        // Binary search for the first entry not below linear, which needs linearTable in ascending
        // order. A value above every entry ends on the last index; one below every entry ends on
        // 0.
        while (lo < hi) {
            int mid = (lo + hi) >>> 1;
            if (t[mid] < linear) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        // Steps back when the lower neighbour is closer. For t = {0, 0.1, 0.3} and 0.18, the
        // search stops at 2; 0.18 - 0.1 = 0.08 is less than 0.3 - 0.18 = 0.12, so the result moves
        // to 1.
        if (lo > 0 && linear - t[lo - 1] < t[lo] - linear) {
            lo--;
        }
        return lo;
    }

    // ---------------------------------------------------------------- basic conversions

    /** RGB samples to XYZ (sample scale) */
    public void rgbToXyz(float r, float g, float b, float[] out) {
        float lr = linear(r), lg = linear(g), lb = linear(b);
        float[] m = toXyzMatrix;
        float x = m[0] * lr + m[1] * lg + m[2] * lb;
        float y = m[3] * lr + m[4] * lg + m[5] * lb;
        float z = m[6] * lr + m[7] * lg + m[8] * lb;
        // Multiplying by max puts XYZ on the sample scale; xyzToRgb divides by max first to undo
        // it.
        out[0] = x * max;
        out[1] = y * max;
        out[2] = z * max;
    }

    /** XYZ (sample scale) to RGB samples */
    public void xyzToRgb(float x, float y, float z, float[] out) {
        x /= max;
        y /= max;
        z /= max;
        float[] m = fromXyzMatrix;
        float r = m[0] * x + m[1] * y + m[2] * z;
        float g = m[3] * x + m[4] * y + m[5] * z;
        float b = m[6] * x + m[7] * y + m[8] * z;
        // encode returns the nearest table index, so values outside the table's range end at its
        // first or last index.
        out[0] = encode(r);
        out[1] = encode(g);
        out[2] = encode(b);
    }

    private static double labF(double t) {
        // 216 / 24389 and 24389 / 27 are the CIE epsilon and kappa; below epsilon the cube root is
        // replaced by its linear segment.
        return t > 216.0 / 24389 ? Math.cbrt(t) : (24389.0 / 27 * t + 16) / 116;
    }

    private static double labFInv(double t) {
        double t3 = t * t * t;
        // Undoes labF: the cube is used when it exceeds epsilon, and otherwise the linear segment
        // is solved for t.
        return t3 > 216.0 / 24389 ? t3 : (116 * t - 16) * 27 / 24389;
    }

    /** XYZ (sample scale) to Lab */
    public void xyzToLab(float x, float y, float z, float[] out) {
        // Sample-scale XYZ is divided by max and by the white point, so the reference white itself
        // maps to 1.
        double fx = labF(x / max / refWhite.Xn);
        double fy = labF(y / max / refWhite.Yn);
        double fz = labF(z / max / refWhite.Zn);
        double l = 116 * fy - 16;
        double a = 500 * (fx - fy);
        double b = 200 * (fy - fz);
        // L on 0..100 becomes 0..max, and a and b are shifted by half the range. At 8 bits the
        // white point gives L 255 and a = b = 128. The arguments are values, so out may be the
        // array they came from.
        out[0] = (float) (l * max / 100);
        out[1] = (float) (a + (max + 1) / 2);
        out[2] = (float) (b + (max + 1) / 2);
    }

    /** Lab to XYZ (sample scale) */
    public void lab2xyz(float l, float a, float b, float[] out) {
        // Reverses xyzToLab's scaling: L goes back to 0..100 and (max + 1) / 2 is removed before
        // the inverse curve.
        double fy = (l * 100 / max + 16) / 116;
        double fx = fy + (a - (max + 1) / 2) / 500;
        double fz = fy - (b - (max + 1) / 2) / 200;
        out[0] = (float) (labFInv(fx) * refWhite.Xn * max);
        out[1] = (float) (labFInv(fy) * refWhite.Yn * max);
        out[2] = (float) (labFInv(fz) * refWhite.Zn * max);
    }

    private double uPrime(double x, double y, double z) {
        double d = x + 15 * y + 3 * z;
        // A black input has a zero denominator and gets 0 instead of a division by zero. The ratio
        // does not depend on scale, so sample-scale XYZ and the unscaled white point can be
        // compared directly.
        return d == 0 ? 0 : 4 * x / d;
    }

    private double vPrime(double x, double y, double z) {
        double d = x + 15 * y + 3 * z;
        return d == 0 ? 0 : 9 * y / d;
    }

    /** XYZ (sample scale) to Luv */
    public void xyzToLuv(float x, float y, float z, float[] out) {
        double yr = y / max / refWhite.Yn;
        // Same epsilon and kappa split as labF, applied to relative luminance.
        double l = yr > 216.0 / 24389 ? 116 * Math.cbrt(yr) - 16 : 24389.0 / 27 * yr;
        double un = uPrime(refWhite.Xn, refWhite.Yn, refWhite.Zn);
        double vn = vPrime(refWhite.Xn, refWhite.Yn, refWhite.Zn);
        // u and v scale with L, so black (L = 0) gives u = v = 0 before the offset, which is 128
        // at 8 bits.
        double u = 13 * l * (uPrime(x, y, z) - un);
        double v = 13 * l * (vPrime(x, y, z) - vn);
        out[0] = (float) (l * max / 100);
        out[1] = (float) (u + (max + 1) / 2);
        out[2] = (float) (v + (max + 1) / 2);
    }

    /** Luv to XYZ (sample scale) */
    public void luvToXyz(float l, float u, float v, float[] out) {
        double ll = l * 100 / max;
        // L at or below zero returns black at once, which also keeps 13 * ll below from being
        // zero.
        if (ll <= 0) {
            out[0] = out[1] = out[2] = 0;
            return;
        }
        double un = uPrime(refWhite.Xn, refWhite.Yn, refWhite.Zn);
        double vn = vPrime(refWhite.Xn, refWhite.Yn, refWhite.Zn);
        double up = (u - (max + 1) / 2) / (13 * ll) + un;
        double vp = (v - (max + 1) / 2) / (13 * ll) + vn;
        // ll > 8 is where the cube branch meets the linear one, since kappa times epsilon is 216 /
        // 27 = 8.
        double y = ll > 8 ? Math.pow((ll + 16) / 116, 3) : ll * 27 / 24389;
        y *= refWhite.Yn;
        // A vp of 0 would divide by zero, so x and z are then 0.
        double x = vp == 0 ? 0 : y * 9 * up / (4 * vp);
        double z = vp == 0 ? 0 : y * (12 - 3 * up - 20 * vp) / (4 * vp);
        out[0] = (float) (x * max);
        out[1] = (float) (y * max);
        out[2] = (float) (z * max);
    }

    /** Lab or Luv to LCh */
    public void labToLch(float l, float a, float b, float[] out) {
        // Removes the offset, so chroma is measured from the neutral axis.
        double ca = a - (max + 1) / 2;
        double cb = b - (max + 1) / 2;
        double c = Math.sqrt(ca * ca + cb * cb);
        // atan2 gives -180..180 degrees; negative angles are moved into 0..360 and then scaled to
        // 0..max. For example, ca 0 and cb 10 give 90 degrees, which is 63.75 at 8 bits. Chroma is
        // left unscaled and unshifted.
        double h = Math.toDegrees(Math.atan2(cb, ca));
        if (h < 0) {
            h += 360;
        }
        out[0] = l;
        out[1] = (float) c;
        out[2] = (float) (h * max / 360);
    }

    /** LCh to Lab or Luv */
    public void lchToLab(float l, float c, float h, float[] out) {
        // Hue is turned back from 0..max into degrees and then radians, and the offset is restored
        // on both chroma components.
        double rad = Math.toRadians(h * 360 / max);
        out[0] = l;
        out[1] = (float) (c * Math.cos(rad) + (max + 1) / 2);
        out[2] = (float) (c * Math.sin(rad) + (max + 1) / 2);
    }

    public void luvToLch(float l, float u, float v, float[] out) {
        // The polar form is the same for Luv as for Lab, so this reuses labToLch.
        labToLch(l, u, v, out);
    }

    /** RGB samples to grey: the encoded luminance */
    public float toGrey(int r, int g, int b) {
        // int samples widen to float for luminance, and the linear result is encoded back to the
        // nearest sample.
        return encode(luminance(r, g, b));
    }

    /** linear luminance 0..1 of RGB samples */
    public float luminance(float r, float g, float b) {
        float[] m = toXyzMatrix;
        // Only the Y row of the matrix is used.
        return m[3] * linear(r) + m[4] * linear(g) + m[5] * linear(b);
    }

    /** encodes a linear value given on the 0..max scale */
    public int lookup(int linearSample) {
        // Clamps to 0..max before indexing encodeTable, so 300 at 8 bits reads entry 255.
        return gammaTable.encodeTable[linearSample < 0 ? 0 : linearSample > max ? (int) max : linearSample];
    }

    public void rgbToLab(float r, float g, float b, float[] out) {
        // The first step leaves XYZ in out, and the second takes those values as arguments before
        // overwriting out with Lab; the other two-step methods below work the same way.
        rgbToXyz(r, g, b, out);
        xyzToLab(out[0], out[1], out[2], out);
    }

    public void rgbToLuv(float r, float g, float b, float[] out) {
        rgbToXyz(r, g, b, out);
        xyzToLuv(out[0], out[1], out[2], out);
    }

    public void labToRgb(float l, float a, float b, float[] out) {
        lab2xyz(l, a, b, out);
        xyzToRgb(out[0], out[1], out[2], out);
    }

    // ---------------------------------------------------------------- the names the processors call

    public void rgb2xyz(float r, float g, float b, float[] out) {
        rgbToXyz(r, g, b, out);
    }

    public void toXyz(float r, float g, float b, float[] out) {
        rgbToXyz(r, g, b, out);
    }

    public void convert(int r, int g, int b, float[] out) {
        // With int arguments this overload converts RGB to XYZ, while convert with float arguments
        // converts XYZ to Lab. The argument types therefore pick the conversion: convert(1, 2, 3,
        // out) and convert(1f, 2f, 3f, out) do different things.
        rgbToXyz(r, g, b, out);
    }

    public void xyz2rgb(float x, float y, float z, float[] out) {
        xyzToRgb(x, y, z, out);
    }

    public void convertRgb(float x, float y, float z, float[] out) {
        // Converts XYZ to Lab, not to RGB.
        xyzToLab(x, y, z, out);
    }

    public void fromXyz(float x, float y, float z, float[] out) {
        xyzToLab(x, y, z, out);
    }

    public void toLab(float x, float y, float z, float[] out) {
        xyzToLab(x, y, z, out);
    }

    public void convert(float x, float y, float z, float[] out) {
        xyzToLab(x, y, z, out);
    }

    public void convertValues(float x, float y, float z, float[] out) {
        xyzToLab(x, y, z, out);
    }

    public void toLuv(float x, float y, float z, float[] out) {
        xyzToLuv(x, y, z, out);
    }

    public void convertAlternate(float x, float y, float z, float[] out) {
        xyzToLuv(x, y, z, out);
    }

    public void rgb2lab(float r, float g, float b, float[] out) {
        rgbToLab(r, g, b, out);
    }

    public void toNormalized(int r, int g, int b, float[] out) {
        // Converts RGB samples to Lab.
        rgbToLab(r, g, b, out);
    }

    public void convertToMode9(float r, float g, float b, float[] out) {
        rgbToLab(r, g, b, out);
    }

    public void toRgb(int r, int g, int b, float[] out) {
        // Converts RGB samples to Luv, not to RGB.
        rgbToLuv(r, g, b, out);
    }

    public void convertToMode8(int r, int g, int b, float[] out) {
        // Converts RGB samples to Luv.
        rgbToLuv(r, g, b, out);
    }

    public void convertToMode11(int r, int g, int b, float[] out) {
        // RGB to Lab, then Lab to LCh.
        rgbToLab(r, g, b, out);
        labToLch(out[0], out[1], out[2], out);
    }

    public void convertToMode12(int r, int g, int b, float[] out) {
        rgbToLuv(r, g, b, out);
        // RGB to Luv, then Luv to LCh.
        luvToLch(out[0], out[1], out[2], out);
    }

    public void normalizedToLab(float l, float a, float b, float[] out) {
        // Lab to LCh.
        labToLch(l, a, b, out);
    }

    public void convertToSampleRange(float l, float a, float b, float[] out) {
        labToLch(l, a, b, out);
    }

    public void adjust(float l, float a, float b, float[] out) {
        labToLch(l, a, b, out);
    }

    public void convertNormalized(float l, float u, float v, float[] out) {
        luvToLch(l, u, v, out);
    }

    public void convertLab(float l, float u, float v, float[] out) {
        luvToLch(l, u, v, out);
    }

    public void convertLab7(float l, float u, float v, float[] out) {
        // Luv to XYZ only, with no RGB step.
        luvToXyz(l, u, v, out);
    }

    public void convertLuv(float l, float c, float h, float[] out) {
        lchToLab(l, c, h, out);
        // LCh back to Luv, then Luv to XYZ.
        luvToXyz(out[0], out[1], out[2], out);
    }

    public void convertXyz(float l, float c, float h, float[] out) {
        lchToLab(l, c, h, out);
        // LCh back to Lab, then Lab to XYZ.
        lab2xyz(out[0], out[1], out[2], out);
    }

    public void mapValues(float l, float a, float b, float[] out) {
        // Lab through XYZ to RGB samples.
        labToRgb(l, a, b, out);
    }

    public void transformValues(float l, float u, float v, float[] out) {
        luvToXyz(l, u, v, out);
        xyzToRgb(out[0], out[1], out[2], out);
    }
}
