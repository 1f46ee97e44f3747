/*
 * Converts 8-bit CIE L*a*b* samples to packed RGB integers by overriding the two byte-order
 * readers of EpsPixelConverter, so each three-byte pixel goes through labToArgb. The conversion
 * scales L to 0..100 and treats a and b as signed bytes. It then goes to XYZ with the D65
 * reference white and through the linear sRGB matrix, clamping each component to 0..255.
 */
package com.cytania.reader.eps;

import com.cytania.reader.png.AbstractChunk;

class EpsLabPixelConverter extends EpsPixelConverter {
    /**
     * Cube root of the CIE epsilon, about 0.2069; at or below it the linear segment of the inverse
     * transform is used.
     */
    private static final float epsilonCubeRoot = (float) Math.pow(0.008856415748596191, 0.3333333333333333);

    float[] xyzBuffer = new float[3];

    public EpsLabPixelConverter(int bpp, int byteOrder) {
        super(bpp, byteOrder);
    }

    protected int readInt49(byte[] buf, int offset) {
        return labToArgb(buf[offset] & 0xFF, buf[offset + 1] & 0xFF, buf[offset + 2] & 0xFF);
    }

    protected int readInt4D(byte[] buf, int offset) {
        // Reads the same three bytes in reverse, so b comes first and L last.
        return labToArgb(buf[offset + 2] & 0xFF, buf[offset + 1] & 0xFF, buf[offset] & 0xFF);
    }

    int labToArgb(float L, float a, float b) {
        boolean flag = EPSReader.flag;
        //from 0,255 to L*a*b*
        L = (L * 100f) / 255f;
        // Bytes above 128 wrap to negative values: 129 gives -127 and 255 gives -1, while 128
        // stays +128.
        a = a <= 128 ? a : a - 256;
        b = b <= 128 ? b : b - 256;

        //L*a*b* to XYZ
        float Y;
        float yh;
        // Small lightness uses the linear segment: L 4 gives Y = 4/903.3 before the scaling by
        // 100.
        if (L < 8) {
            Y = L / 903.3f;
            yh = (7.787f * Y) + (16f / 116f);
            if (flag) {
                AbstractChunk.flag = !AbstractChunk.flag;
                yh = (L / 116f) + (16f / 116f);
                Y = yh * yh * yh;
            }
        } else {
            yh = (L / 116f) + (16f / 116f);
            Y = yh * yh * yh;
        }
        // Y is now on the 0..100 scale; white with L 100 gives yh 1 and Y 100.
        Y *= 100f;

        float yR = yh + (a / 500f);
        float X;
        if (yR <= epsilonCubeRoot) {
            X = 95.047f * (yR - (16f / 116f)) / 7.787f;
            if (flag) {
                X = 95.047f * yR * yR * yR;
            }
        } else {
            X = 95.047f * yR * yR * yR;
        }

        yR = yh - (b / 200f);
        float Z;
        if (yR <= epsilonCubeRoot) {
            Z = 108.883f * (yR - (16f / 116f)) / 7.787f;
            if (flag) {
                Z = 108.883f * yR * yR * yR;
            }
        } else {
            Z = 108.883f * yR * yR * yR;
        }

        //XYZ to sRGB
        float sR = 3.240479f * X - 1.537150f * Y - 0.498535f * Z;
        float sG = -0.969256f * X + 1.875992f * Y + 0.041556f * Z;
        float sB = 0.055648f * X - 0.204043f * Y + 1.057311f * Z;

        // Negative components clip to 0 and the rest scale from 0..100 to 0..255; white with a and
        // b at 0 gives sR of about 100, hence 255.
        sR = (sR < 0.0f) ? 0 : (sR) * (2.55f);
        sG = (sG < 0.0f) ? 0 : (sG) * (2.55f);
        sB = (sB < 0.0f) ? 0 : (sB) * (2.55f);

        int r = ((sR < 255) ? (int) sR : 255) << 16;
        return r | (((sG < 255) ? (int) sG : 255) << 8) | ((sB < 255) ? (int) sB : 255);
    }

}
