/*
 * Converts single pixels between RGB, a luma/chroma form, and four-channel CMYK/YCCK forms, with
 * every method a stateless static function of its arguments. The rgb2ycc methods return or fill a
 * three-float array of Y, Cb, Cr built from the C_RED/C_GREEN/C_BLUE weights, with chroma centred
 * on zero rather than 128. The ycc2rgb family reverses that form and clamps each channel to
 * 0..255. The CMYK and YCCK methods take four channels and pack the result into one int, either as
 * ARGB or with K in the top byte followed by C, M and Y.
 */
package com.cytania.reader.jpeg;

public final class ColorConverter {

    /**
     * The three weights sum to 1.0, so a gray input r = g = b = v gives Y close to v and chroma
     * close to zero.
     */
    public static final float C_RED = 0.2989f;
    public static final float C_GREEN = 0.5866f;
    public static final float C_BLUE = 0.1145f;

    /**
     * Converts rgb into YCbCr color space
     *
     * @param r red component
     * @param g green component
     * @param b blue component
     * @return array containing y, cb, cr
     */
    public static float[] rgb2ycc(int r, int g, int b) {
        float[] res = new float[3];
        float Y = C_RED * r + C_GREEN * g + C_BLUE * b;
        // Cb is the red difference divided by 1.4022 (2 - 2*C_RED), and Cr is the blue difference
        // divided by 1.771; for pure red (255, 0, 0), Y ≈ 76.22, Cb ≈ 127.5 and Cr ≈ -43.0.
        float Cb = (r - Y) / (2 - 2 * C_RED);
        float Cr = (b - Y) / (2 - 2 * C_BLUE);

        res[0] = Y;
        res[1] = Cb;
        res[2] = Cr;
        return res;
    }

    /**
     * Converts rgb into YCbCr color space
     *
     * @param argb argb int
     * @return array containing y, cb, cr
     */
    public static float[] rgb2ycc(int argb) {
        // Only bits 16–23, 8–15 and 0–7 are read, so the alpha byte has no effect on the result.
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = (argb) & 0xFF;
        float[] res = new float[3];
        float Y = C_RED * r + C_GREEN * g + C_BLUE * b;
        float Cb = (r - Y) / (2 - 2 * C_RED);
        float Cr = (b - Y) / (2 - 2 * C_BLUE);

        res[0] = Y;
        res[1] = Cb;
        res[2] = Cr;
        return res;
    }

    /**
     * Returns only the luma part of rgb2ycc, with the same weights and no clamping or rounding.
     */
    public static float rgb2y(int r, int g, int b) {
        float res = C_RED * r + C_GREEN * g + C_BLUE * b;
        return res;
    }

    public static float rgb2y(int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = (argb) & 0xFF;
        float res = C_RED * r + C_GREEN * g + C_BLUE * b;
        return res;
    }

    /**
     * Converts rgb into YCbCr color space
     *
     * @param r red component
     * @param g green component
     * @param b blue component
     * @return array containing y, cb, cr
     */
    public static float[] rgb2ycc(float[] res, int r, int g, int b) {
        // Writes into the caller's array instead of allocating, so res needs at least three
        // elements; the same array is returned, which lets a pixel loop reuse one buffer.
        float Y = C_RED * r + C_GREEN * g + C_BLUE * b;
        float Cb = (r - Y) / (2 - 2 * C_RED);
        float Cr = (b - Y) / (2 - 2 * C_BLUE);

        res[0] = Y;
        res[1] = Cb;
        res[2] = Cr;
        return res;
    }

    /**
     * Converts rgb into YCbCr color space
     *
     * @param argb rgb color
     * @return array containing y, cb, cr
     */
    public static float[] rgb2ycc(float[] res, int argb) {
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = (argb) & 0xFF;
        float Y = C_RED * r + C_GREEN * g + C_BLUE * b;
        float Cb = (r - Y) / (2 - 2 * C_RED);
        float Cr = (b - Y) / (2 - 2 * C_BLUE);

        res[0] = Y;
        res[1] = Cb;
        res[2] = Cr;
        return res;
    }

    public static int ycc2rgb(final float Y, final float Cb, final float Cr) {
        // Reverses rgb2ycc with the same pairing, Cb feeding red and Cr feeding blue: Y ≈ 76.22,
        // Cb ≈ 127.5, Cr ≈ -43.0 give R ≈ 255, G ≈ -0.02 and B ≈ -0.05, and both of those truncate
        // to 0.
        int R = (int) (Y + 1.4022f * Cb);
        int G = (int) (Y - 0.34414 * Cr - 0.71414 * Cb);
        int B = (int) (Y + 1.772f * Cr);
        // The int casts truncate toward zero, so 254.9 becomes 254; each channel is then clamped
        // to 0..255 and packed with alpha forced to 0xFF.
        final int red = (R > 255 ? 255 : (R < 0 ? 0 : R)) & 0xff;
        final int green = (G > 255 ? 255 : (G < 0 ? 0 : G)) & 0xff;
        final int blue = (B > 255 ? 255 : (B < 0 ? 0 : B)) & 0xff;
        return 0xff000000 | red << 16 | green << 8 | blue;
    }

    /**
     * v[0] = red
     * v[1] = green
     * v[2] = blue
     *
     * @param v result
     */
    public static void ycc2rgb(final float Y, final float Cb, final float Cr, int[] v) {
        // Same arithmetic as the packed overload, but the clamped channels go into v, which needs
        // at least three elements.
        int R = (int) (Y + 1.4022f * Cb);
        int G = (int) (Y - 0.34414 * Cr - 0.71414 * Cb);
        int B = (int) (Y + 1.772f * Cr);
        final int red = (R > 255 ? 255 : (R < 0 ? 0 : R)) & 0xff;
        final int green = (G > 255 ? 255 : (G < 0 ? 0 : G)) & 0xff;
        final int blue = (B > 255 ? 255 : (B < 0 ? 0 : B)) & 0xff;
        v[0] = red;
        v[1] = green;
        v[2] = blue;
    }

    /**
     * @param A alpha value
     */
    public static int ycca2rgb(final float Y, final float Cb, final float Cr, float A) {
        int R = (int) (Y + 1.4022f * Cb);
        int G = (int) (Y - 0.34414 * Cr - 0.71414 * Cb);
        int B = (int) (Y + 1.772f * Cr);
        final int red = (R > 255 ? 255 : (R < 0 ? 0 : R)) & 0xff;
        final int green = (G > 255 ? 255 : (G < 0 ? 0 : G)) & 0xff;
        final int blue = (B > 255 ? 255 : (B < 0 ? 0 : B)) & 0xff;
        // A is truncated and only its low 8 bits become alpha, so 255.9 gives 0xFF while 256 gives
        // 0.
        return ((int) A & 0xff) << 24 | red << 16 | green << 8 | blue;
    }

    /**
     * Inverts CMYK values and packs them as KCMY int
     */
    public static int cmyk2cmykI(float cf, float mf, float yf, int kf) {
        // Each float is truncated before inversion, and 255 - value is then clamped: cf = 30.7
        // gives c = 225, and kf = 300 gives k = -45, which is clamped to 0.
        final int c = 255 - (int) cf;
        final int m = 255 - (int) mf;
        final int y = 255 - (int) yf;
        final int k = 255 - kf;
        return (255 & (k > 255 ? 255 : (k < 0 ? 0 : k))) << 24 |
                (255 & (c > 255 ? 255 : (c < 0 ? 0 : c))) << 16 |
                (255 & (m > 255 ? 255 : (m < 0 ? 0 : m))) << 8 |
                (255 & (y > 255 ? 255 : (y < 0 ? 0 : y)));
    }

    /**
     * Packs CMYK values as KCMY int
     */
    public static int cmyk2cmyk(float cf, float mf, float yf, int kf) {
        final int c = (int) cf;
        final int m = (int) mf;
        final int y = (int) yf;
        final int k = kf;
        return (255 & (k > 255 ? 255 : (k < 0 ? 0 : k))) << 24 |
                (255 & (c > 255 ? 255 : (c < 0 ? 0 : c))) << 16 |
                (255 & (m > 255 ? 255 : (m < 0 ? 0 : m))) << 8 |
                (255 & (y > 255 ? 255 : (y < 0 ? 0 : y)));
    }

    public static int cmyk2rgb(float cf, float mf, float yf, int kf) {
        final int c = (int) cf;
        final int m = (int) mf;
        final int y = (int) yf;
        final int k = kf;

        // The inputs are truncated and clamped first; each output channel is then kk + component -
        // 255, so kk = 255 with cc = 255 gives red 255, kk = 100 with cc = 200 gives 45, and any
        // pair summing below 255 ends as 0 after the final clamp.
        final int cc = (255 & (c > 255 ? 255 : (c < 0 ? 0 : c)));
        final int mm = (255 & (m > 255 ? 255 : (m < 0 ? 0 : m)));
        final int yy = (255 & (y > 255 ? 255 : (y < 0 ? 0 : y)));
        final int kk = (255 & (k > 255 ? 255 : (k < 0 ? 0 : k)));

        // components are stored inverted
        final int r = (kk + cc) - 255;
        final int g = (kk + mm) - 255;
        final int b = (kk + yy) - 255;

        return 0xFF000000 |
                (255 & (r > 255 ? 255 : (r < 0 ? 0 : r))) << 16 |
                (255 & (g > 255 ? 255 : (g < 0 ? 0 : g))) << 8 |
                (255 & (b > 255 ? 255 : (b < 0 ? 0 : b)));
    }

    public static int ycck2cmyk(float Y, float Cb, float Cr, int K) {
        // Unlike ycc2rgb, chroma here is offset by 128, and Cr drives red while Cb drives blue; Y
        // = 255 with Cb = Cr = 128 gives R = G = B = 255 and so c = m = y = 0.
        int R = (int) (Y + 1.4022f * (Cr - 128));
        int G = (int) (Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128));
        int B = (int) (Y + 1.772f * (Cb - 128));
        int c = 255 - R;
        int m = 255 - G;
        int y = 255 - B;

        return (K > 255 ? 255 : (K < 0 ? 0 : K)) << 24 |
                (c > 255 ? 255 : (c < 0 ? 0 : c)) << 16 |
                (m > 255 ? 255 : (m < 0 ? 0 : m)) << 8 |
                (y > 255 ? 255 : (y < 0 ? 0 : y));
    }

    public static int ycck2rgb(float Y, float Cb, float Cr, int K) {
        int r = (int) (Y + 1.4022f * (Cr - 128));
        int g = (int) (Y - 0.34414 * (Cb - 128) - 0.71414 * (Cr - 128));
        int b = (int) (Y + 1.772f * (Cb - 128));
        int c = 255 - r;
        int m = 255 - g;
        int y = 255 - b;
        int k = K;

        c = (c > 255 ? 255 : (c < 0 ? 0 : c));
        m = (m > 255 ? 255 : (m < 0 ? 0 : m));
        y = (y > 255 ? 255 : (y < 0 ? 0 : y));
        k = (k > 255 ? 255 : (k < 0 ? 0 : k));

        // Each output is (k + component) squared, divided by 1024 through the shift: both at 255
        // gives 510 * 510 = 260100, which becomes 254, and a sum of 32 gives exactly 1.
        r = (k + c) * (k + c) >> 10;
        g = (k + m) * (k + m) >> 10;
        b = (k + y) * (k + y) >> 10;

        return 0xFF000000 |
                ((r > 255 ? 255 : (r < 0 ? 0 : r))) << 16 |
                ((g > 255 ? 255 : (g < 0 ? 0 : g))) << 8 |
                ((b > 255 ? 255 : (b < 0 ? 0 : b)));
    }


    public static int ycck2rgbA(float Y, float Cb, float Cr, int A) {
        float r = Y + 1.402f * (Cr - 128);
        float g = Y - 0.34414f * (Cb - 128) - 0.71414f * (Cr - 128);
        float b = Y + 1.772f * (Cb - 128);

        // Values in range get +0.5 so that the later int cast rounds to nearest, for example 100.6
        // becomes 101; values below 0 or above 255 are pinned to the end without rounding.
        r = r < 0.0 ? 0.0f : r > 255.0 ? 255.0f : r + 0.5f;
        g = g < 0.0 ? 0.0f : g > 255.0 ? 255.0f : g + 0.5f;
        b = b < 0.0 ? 0.0f : b > 255.0 ? 255.0f : b + 0.5f;
        // A is shifted without a mask, so only its low 8 bits survive in the alpha byte.
        return (A << 24) | (((int) r) << 16) | (((int) g) << 8) | ((int) b);
    }


    public static int ycck2rgbU(float Y, float Cb, float Cr, int K) {
        // Chroma is offset by 127 here, and each channel is K minus the truncated conversion; K =
        // 255 with Y = 255 and Cb = Cr = 127 gives 0 for all three channels.
        int R = K - (int) (Y + 1.4022f * (Cr - 127));
        int G = K - (int) (Y - 0.34414 * (Cb - 127) - 0.71414 * (Cr - 127));
        int B = K - (int) (Y + 1.772f * (Cb - 127));

        final int red = (R > 255 ? 255 : (R < 0 ? 0 : R));
        final int green = (G > 255 ? 255 : (G < 0 ? 0 : G));
        final int blue = (B > 255 ? 255 : (B < 0 ? 0 : B));

        return 0xFF000000 |
                red << 16 |
                green << 8 |
                blue;
    }


    public static int ycck2rgbInt(int Y, int Cb, int Cr, int A) {
        // Chroma is used with no offset, Cr feeding red and Cb feeding blue, and each channel is
        // 255 minus the truncated result, so Y = Cb = Cr = 0 gives 255 in all three channels.
        int R = 255 - (int) (Y + 1.4022f * Cr);
        int G = 255 - (int) (Y - 0.34414 * Cb - 0.71414 * Cr);
        int B = 255 - (int) (Y + 1.772f * Cb);

        final int red = (R > 255 ? 255 : (R < 0 ? 0 : R));
        final int green = (G > 255 ? 255 : (G < 0 ? 0 : G));
        final int blue = (B > 255 ? 255 : (B < 0 ? 0 : B));

        return A << 24 |
                red << 16 |
                green << 8 |
                blue;
    }
}
