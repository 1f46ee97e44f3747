/*
 * Reads pixels made of a gray sample followed by an alpha sample, at 8 or 16 bits per sample.
 * readPixel copies the gray value into red, green and blue and puts alpha in the top byte of the
 * ARGB int. readLine keeps only the gray byte of each pixel and drops alpha, so the row fits the
 * 256-entry gray palette from getColorModel. Any other depth throws IllegalArgumentException with
 * the static message prefix.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads pixels with a gray sample followed by an alpha sample.
 */
class PaletteReader extends AbstractPixelReader
{
    private static String unsupportedDepthMessage;

    public PaletteReader(PngReader reader)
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
                int g = r;
                int b = r;
                // Alpha is the pixel's own second sample, not a lookup in transparency data.
                int a = (is.read() & 0xff);
                return (a << 24) | (r << 16) | (g << 8) | b;
            }
            case 16:
            {
                int r = is.read() & 0xff;
                // At 16 bits only the high byte of each sample is kept; the low byte is read and
                // dropped so the stream stays aligned on the next sample.
                is.read();
                int g = r;
                int b = r;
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
        BitInputStream bis = new BitInputStream(is);
        BitOutputStream bos = new BitOutputStream(new ByteArrayOutputStream2(buffer));
        int colorDepth = reader.getColorDepth();
        switch (colorDepth)
        {
            case 8:
            {
                // Each pixel takes two 8-bit reads: the first is the gray value that is copied,
                // and the second is alpha, read only to step past it. noData is not consulted, so
                // the output is always one byte per pixel.
                bis.setBitsToRead(colorDepth);
                bos.setBitsToWrite(colorDepth);
                for (int i = 0; i < n; i++)
                {
                    int index = bis.read();
                    bos.write(index);
                    int alpha = bis.read();
                }
                break;
            }
            case 16:
            {
                // At 16 bits a pixel is four bytes: the high gray byte is copied, then the low
                // gray byte and both alpha bytes are read and dropped.
                bis.setBitsToRead(8);
                bos.setBitsToWrite(8);
                for (int i = 0; i < n; i++)
                {
                    int index = bis.read();
                    bos.write(index);
                    int alpha = bis.read();
                    alpha = bis.read();
                    alpha = bis.read();
                }
                break;
            }
            default:
                // readLine accepts only the same two depths as readPixel.
                throw new IllegalArgumentException(unsupportedDepthMessage + colorDepth);
        }
    }

    @Override
    public ColorModel getColorModel()
    {
        if (colorModel == null)
        {
            // Both accepted depths cap to 8 here, so the palette has 256 entries with step 1, a
            // ramp from 0 to 255.
            int minDepth = Math.min(reader.getColorDepth(), 8);
            int size = Math.min((int) Math.pow(2, minDepth), 256);
            byte[] grayIndent = new byte[size];
            int step = 255 / (grayIndent.length - 1);
            for (int i = 0; i < grayIndent.length; i++)
            {
                grayIndent[i] = (byte) (i * step);
            }
            // Built only on the first call and kept in colorModel, so later calls return the same
            // model.
            colorModel = new IndexColorModel(minDepth, size, grayIndent, grayIndent, grayIndent);
        }
        return colorModel;
    }

    static
    {
        // decode the error message prefix
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // Each character's position modulo 5 picks one of five fixed XOR keys.
            switch (i % 5)
            {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        unsupportedDepthMessage = new String(chars).intern();
    }
}
