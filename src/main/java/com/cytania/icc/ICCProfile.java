/*
 * Wraps an AWT ICC profile in an ICC_ColorSpace once, then hands out transformers that all share
 * that colour space for their XYZ conversions.
 */
package com.cytania.icc;

import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.io.IOException;

/**
 * An ICC profile and the colour transform it describes.
 */
public class ICCProfile {
    final ICC_ColorSpace colorSpace;

    public ICCProfile(ICC_Profile profile) throws IOException {
        try {
            colorSpace = new ICC_ColorSpace(profile);
        } catch (IllegalArgumentException e) {
            // ICC_ColorSpace rejects a profile it cannot represent with IllegalArgumentException,
            // so a bad profile surfaces through the constructor's declared IOException instead.
            throw new IOException(e.getMessage());
        }
    }

    public ColorTransformer getColorTransformer() {
        return new ColorTransformer() {
            public void toPCS(float[] src, float[] dst) {
                float[] xyz = colorSpace.toCIEXYZ(src);
                // toCIEXYZ returns a fresh three-element array; only X, Y and Z are copied, so dst
                // needs at least three slots.
                System.arraycopy(xyz, 0, dst, 0, 3);
            }

            public void fromPCS(float[] src, float[] dst) {
                float[] v = colorSpace.fromCIEXYZ(src);
                // The loop runs over the colour space's component count, so dst needs that many
                // slots; a component of 0.5 becomes 127.5, with no rounding or clamping.
                for (int i = 0; i < v.length; i++) {
                    dst[i] = v[i] * 255;
                }
            }
        };
    }
}
