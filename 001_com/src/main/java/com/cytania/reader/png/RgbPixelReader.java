/*
 * Reads pixels that carry red, green, blue and alpha samples of 8 or 16 bits. readPixel packs them
 * into an ARGB int, keeping the high byte of each 16-bit sample, and getColorModel returns the
 * default ARGB model that matches that packing. readLine instead turns each pixel's color into a
 * single buffer byte through toIndex and drops the alpha.
 */
package com.cytania.reader.png;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pixels with red, green, blue and alpha samples.
 */
class RgbPixelReader extends AbstractPixelReader
{
    private static String unsupportedDepthMessage;

    public RgbPixelReader(PngReader reader)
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
                int a = (is.read() & 0xff);
                // Alpha goes into bits 24 to 31, followed by red, green and blue in the lower
                // bytes, the layout of ColorModel.getRGBdefault.
                return (a << 24) | (r << 16) | (g << 8) | b;
            }
            case 16:
            {
                int r = is.read() & 0xff;
                // Each low byte is read and dropped, so a 16-bit pixel consumes eight bytes and
                // yields the same 8-bit channels as the 8-bit case.
                is.read();
                int g = is.read() & 0xff;
                is.read();
                int b = is.read() & 0xff;
                is.read();
                int a = (is.read() & 0xff);
                is.read();
                return (a << 24) | (r << 16) | (g << 8) | b;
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
                // The loop length comes from buffer.length, so one pixel is read for every byte of
                // the buffer.
                for (int i = 0; i < buffer.length; i++)
                {
                    int r = is.read() & 0xff;
                    int g = is.read() & 0xff;
                    int b = is.read() & 0xff;
                    // Alpha is still read to move past the fourth sample, although the row keeps
                    // none of it.
                    @SuppressWarnings("unused")
                    int a = (is.read() & 0xff);
                    buffer[i] = toIndex(r, g, b);
                }
                break;
            }
            case 16:
            {
                for (int i = 0; i < buffer.length; i++)
                {
                    int r = is.read() & 0xff;
                    is.read();
                    int g = is.read() & 0xff;
                    is.read();
                    int b = is.read() & 0xff;
                    is.read();
                    @SuppressWarnings("unused")
                    int a = (is.read() & 0xff);
                    // A 16-bit pixel consumes eight bytes here: the high byte of each of the four
                    // samples is read and each low byte is skipped.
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
        // The default model has 8 bits each of alpha, red, green and blue.
        return ColorModel.getRGBdefault();
    }

    static
    {
        // decode the error message prefix
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            // The XOR key repeats every five character positions.
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        unsupportedDepthMessage = new String(chars).intern();
    }
}
