/*
 * Reads pixels with red, green and blue samples of 8 or 16 bits and no alpha sample in the data.
 * readPixel takes alpha from the transparency data when it is set, or uses 255, and packs an ARGB
 * int for the default color model. readLine converts each of n pixels to one buffer byte through
 * toIndex.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pixels with red, green and blue samples; alpha comes from the transparency data if present.
 */
class RgbaPixelReader extends AbstractPixelReader
{
    private static String unsupportedDepthMessage;

    public RgbaPixelReader(PngReader reader)
    {
        super(reader);
    }

    @Override
    public int readPixel(InputStream is) throws IOException
    {
        int colorDepth = reader.getColorDepth();
        switch (colorDepth)
        {
            case 8:
            {
                int r = is.read() & 0xff;
                int g = is.read() & 0xff;
                int b = is.read() & 0xff;
                // Without transparency data every pixel is fully opaque.
                int a = transparency != null ? transparency.getAlpha(r, g, b) : 255;
                return (a << 24) | (r << 16) | (g << 8) | b;
            }
            case 16:
            {
                // Each sample is assembled big-endian from two bytes, so the transparency lookup
                // compares full 16-bit values.
                int r = (is.read() & 0xff) << 8 | (is.read() & 0xff);
                int g = (is.read() & 0xff) << 8 | (is.read() & 0xff);
                int b = (is.read() & 0xff) << 8 | (is.read() & 0xff);
                int a = transparency != null ? transparency.getAlpha(r, g, b) : 255;
                // Only the high bytes reach the packed color: r = 0x1234 gives 0x120000, g's high
                // byte stays in bits 8 to 15, and b = 0x56AB shifts down to 0x56.
                return (a << 24) | ((r & 0xff00) << 8) | (g & 0xff00) | ((b & 0xff00) >> 8);
            }
            default:
                throw new IllegalArgumentException(unsupportedDepthMessage + colorDepth);
        }
    }

    @Override
    public void readLine(InputStream is, byte[] buffer, int n, boolean noData)
            throws IOException
    {
        int colorDepth = reader.getColorDepth();
        switch (colorDepth)
        {
            case 8:
            {
                // Transparency is not used here; only the three color bytes are passed to toIndex.
                for (int i = 0; i < n; i++)
                {
                    int r = is.read() & 0xff;
                    int g = is.read() & 0xff;
                    int b = is.read() & 0xff;
                    buffer[i] = toIndex(r, g, b);
                }
                break;
            }
            case 16:
            {
                for (int i = 0; i < n; i++)
                {
                    // The high byte of each 16-bit sample is kept and the low byte skipped, so
                    // each pixel consumes six bytes.
                    int r = is.read() & 0xff;
                    is.read();
                    int g = is.read() & 0xff;
                    is.read();
                    int b = is.read() & 0xff;
                    is.read();
                    buffer[i] = toIndex(r, g, b);
                }
                break;
            }
            default:
                throw new IllegalArgumentException(unsupportedDepthMessage + colorDepth);
        }
    }

    @Override
    public ColorModel getColorModel()
    {
        // The default 8-bit ARGB model matches the layout that readPixel packs.
        return ColorModel.getRGBdefault();
    }

    static
    {
        // decode the error message prefix
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles through five fixed values by character position.
            switch (i % 5)
            {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        unsupportedDepthMessage = new String(chars).intern();
    }
}
