/*
 * Turns grayscale samples of 1, 2, 4, 8 or 16 bits into pixels. readPixel reads one sample, widens
 * it to 8 bits and packs it into an ARGB int, taking alpha from the transparency data when it is
 * set and using 255 otherwise. readLine copies a row of samples into a byte buffer through bit
 * streams. getColorModel builds a cached gray palette whose entries match the widened sample
 * values.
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
 * Reads pixels with a single gray sample; alpha comes from the transparency data if present.
 */
class GrayPixelReader extends AbstractPixelReader
{
    /**
     * Prefix for the unsupported-depth message, set once by the static block when the class loads.
     */
    private static String unsupportedDepthMessage;

    public GrayPixelReader(PngReader reader)
    {
        super(reader);
    }

    @Override
    public int readPixel(InputStream is) throws IOException
    {
        int colorDepth = reader.getColorDepth();
        switch (colorDepth)
        {
            case 1:
            case 2:
            case 4:
            {
                int a, n;
                n = 0;
                for (int i = 0; i < colorDepth; i++)
                {
                    // Samples of 1, 2 or 4 bits are assembled into n most significant bit first.
                    n = n << 1 | readBit(is);
                }
                a = transparency != null ? transparency.getAlpha(n, n, n) : 255;
                // repeat the sample until 8 bits are filled
                int c = 8 / colorDepth;
                // Repeating the sample 8/depth times fills the byte: a 2-bit sample 2 (binary 10)
                // repeated 4 times gives 10101010, which is 170.
                int m = 0;
                for (int i = 0; i < c; i++)
                {
                    m = m << colorDepth | n;
                }
                return (a << 24) | (m << 16) | (m << 8) | m;
            }
            case 8:
            {
                int n = is.read();
                int a = transparency != null ? transparency.getAlpha(n, n, n) : 255;
                return (a << 24) | (n << 16) | (n << 8) | n;
            }
            case 16:
            {
                int n = is.read();
                int v = (n << 8) | is.read();
                int a = transparency != null ? transparency.getAlpha(v, v, v) : 255;
                // Alpha is looked up with the full 16-bit value v, but only the high byte n goes
                // into the color channels.
                return (a << 24) | (n << 16) | (n << 8) | n;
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
        // Depths up to 8, and 16-bit rows whose buffer holds exactly two bytes per pixel, are
        // copied sample by sample at their own width.
        if (colorDepth <= 8 || buffer.length == n << 1)
        {
            bis.setBitsToRead(colorDepth);
            // With noData set, each sample takes 8 bits of output instead of being packed at the
            // source depth.
            bos.setBitsToWrite(noData ? 8 : colorDepth);
            for (int i = 0; i < n; i++)
            {
                int index = bis.read();
                bos.write(index);
            }
            bos.flush();
            return;
        }

        // Other 16-bit rows keep one byte per pixel: the first (high) byte of each sample is
        // copied and the second is read and dropped.
        bis.setBitsToRead(8);
        bos.setBitsToWrite(8);
        for (int i = 0; i < n; i++)
        {
            int index = bis.read();
            bos.write(index);
            int alpha = bis.read();
        }
    }

    @Override
    public ColorModel getColorModel()
    {
        if (colorModel == null)
        {
            int minDepth = Math.min(reader.getColorDepth(), 8);
            int size = Math.min((int) Math.pow(2, minDepth), 256);
            byte[] grayIndent = new byte[size];
            // The step spreads the entries evenly up to 255: depth 1 gives 2 entries with step
            // 255, depth 2 gives 4 with step 85, depth 4 gives 16 with step 17, and depth 8 gives
            // 256 with step 1.
            int step = 255 / (grayIndent.length - 1);
            for (int i = 0; i < grayIndent.length; i++)
            {
                grayIndent[i] = (byte) (i * step);
            }
            // Passing one array for red, green and blue makes every entry gray, and the model is
            // built only on the first call.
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
            // Each character is XORed with one of five fixed keys, chosen by its position modulo
            // 5.
            switch (i % 5)
            {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        unsupportedDepthMessage = new String(chars).intern();
    }
}
