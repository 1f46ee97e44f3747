/*
 * Static helpers convert between 0..255 RGB values, packed or separate, and a luma plus two
 * colour-difference triple using fixed coefficients. The forward methods return or fill an array
 * ordered [y, cr, cb]. The reverse methods truncate each channel to int and then clamp it to
 * 0..255. The four-channel variants subtract each converted channel from k. BlockJpegDecoder uses
 * ycc2rgbInt and ycckToArgb, which return packed pixels whose top byte is 0xff.
 */
package com.cytania.reader.jpeg;

final class ColorConverter
{
    /**
     * The three weights sum to 1.0, so white (255, 255, 255) gives a luma of 255.
     */
    public static final float C_RED = 0.2989f;
    public static final float C_GREEN = 0.5866f;
    public static final float C_BLUE = 0.1145f;
 
    public static float[] rgb2ycc(int r, int g, int b)
    {
        float y = C_RED * r + C_GREEN * g + C_BLUE * b;
        // For pure red (255, 0, 0), y is about 76.22, index 1 about 127.50 and index 2 about
        // -43.04.
        return new float[] { y, (r - y) / 1.4022f,
                (b - y) / 1.771f };
    }

    public static float[] rgb2ycc(int rgb)
    {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        float y = C_RED * r + C_GREEN * g + C_BLUE * b;
        return new float[] { y, (r - y) / 1.4022f,
                (b - y) / 1.771f };
    }

    public static float rgb2y(int r, int g, int b)
    {
        return C_RED * r + C_GREEN * g + C_BLUE * b;
    }

    public static float rgb2y(int rgb)
    {
        return C_RED * ((rgb >> 16) & 0xff) + C_GREEN * ((rgb >> 8) & 0xff)
                + C_BLUE * (rgb & 0xff);
    }

    /**
     * The result is written into the caller's array and returned, so out needs at least 3
     * elements.
     */
    public static float[] rgb2ycc(float[] out, int r, int g, int b)
    {
        float y = C_RED * r + C_GREEN * g + C_BLUE * b;
        float cr = (r - y) / 1.4022f;
        float cb = (b - y) / 1.771f;
        out[0] = y;
        out[1] = cr;
        out[2] = cb;
        return out;
    }

    public static float[] rgb2ycc(float[] out, int rgb)
    {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        float y = C_RED * r + C_GREEN * g + C_BLUE * b;
        float cr = (r - y) / 1.4022f;
        float cb = (b - y) / 1.771f;
        out[0] = y;
        out[1] = cr;
        out[2] = cb;
        return out;
    }

    public static int[] ycc2rgb(float y, float cr, float cb)
    {
        // For example, y=128 with both differences 0 gives 128 for every channel.
        int r = (int) (y + 1.4022f * cr);
        int b = (int) (y + 1.772f * cb);
        int g = (int) (y - 0.34414 * cb - 0.71414 * cr);
        r = r > 255 ? 255 : r < 0 ? 0 : r;
        g = g > 255 ? 255 : g < 0 ? 0 : g;
        b = b > 255 ? 255 : b < 0 ? 0 : b;
        return new int[] {r, g, b};
    }

    public static int ycc2rgbInt(float y, float cr, float cb)
    {
        int r = (int) (y + 1.4022f * cr);
        int b = (int) (y + 1.772f * cb);
        int g = (int) (y - 0.34414 * cb - 0.71414 * cr);
		// 0xff << 24 sets the alpha byte, which makes the packed int negative.
		int rgb = (0xff << 24) | ((r > 255 ? 255 : r < 0 ? 0 : r & 0xff) << 16)
				| ((g > 255 ? 255 : g < 0 ? 0 : g & 0xff) << 8) | ((b > 255 ? 255 : b < 0 ? 0 : b & 0xff));
        return rgb;
    }


    static int ycckToArgb(float y, float cb, float cr, int k)
    {
		int r = (int) (y + 1.4022f * cr);
		int b = (int) (y + 1.772f * cb);
		int g = (int) (y - 0.34414 * cb - 0.71414 * cr);
		// Each channel becomes k minus its converted value before clamping, e.g. k=200 and r=50
		// give 150.
		r = k - r;
		g = k - g;
		b = k - b;
		int rgb = (0xff << 24) | (r > 255 ? 255 : r < 0 ? 0 : r) << 16 | (g > 255 ? 255 : g < 0 ? 0 : g) << 8
				| (b > 255 ? 255 : b < 0 ? 0 : b);
		return rgb;
	}

    public static void cmyc2rgbInt(float y, float cr, float cb, int k, int[] rgb)
    {
        int r = (int) (y + 1.4022f * cr);
        int b = (int) (y + 1.772f * cb);
        int g = (int) (y - 0.34414 * cb - 0.71414 * cr);
        // 255-(k-r) equals r+255-k, so k=255 leaves the channel unchanged. rgb needs 4 elements,
        // and the fourth is set to 0.
        r = 255 - (k - r);
        g = 255 - (k - g);
        b = 255 - (k - b);
        r = r > 255 ? 255 : r < 0 ? 0 : r;
        g = g > 255 ? 255 : g < 0 ? 0 : g;
        b = b > 255 ? 255 : b < 0 ? 0 : b;
        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;
        rgb[3] = 0;
    }

    public static void cmyc2rgbInt2(float y, float cr, float cb, int k, int[] rgb)
    {
        int r = (int) (y + 1.4022f * cr);
        int b = (int) (y + 1.772f * cb);
        int g = (int) (y - 0.34414 * cb - 0.71414 * cr);
        // The same inversion as ycckToArgb, but results go into rgb instead of being packed.
        r = k - r;
        g = k - g;
        b = k - b;
        r = r > 255 ? 255 : r < 0 ? 0 : r;
        g = g > 255 ? 255 : g < 0 ? 0 : g;
        b = b > 255 ? 255 : b < 0 ? 0 : b;
        rgb[0] = r;
        rgb[1] = g;
        rgb[2] = b;
        rgb[3] = 0;
    }
}
