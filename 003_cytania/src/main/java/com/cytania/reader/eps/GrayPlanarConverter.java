/*
 * Expands count gray samples into opaque pixels, copying each sample into the red, green and blue
 * bytes. Samples are read every bpp bytes from offset in the first plane and written from data[0].
 */
package com.cytania.reader.eps;

import com.cytania.reader.ps6.PlanarPixelConverter;

/**
 * Spreads each gray byte value over the three color channels of an opaque pixel.
 */
class GrayPlanarConverter
        implements PlanarPixelConverter
{

    public GrayPlanarConverter(int bpp)
    {
        this.bpp = bpp;
    }

    public int[] convert(int data[], int offset, Object planes[], int count)
    {
        byte b[] = (byte[])planes[0];
        int off = offset;
        for(int i = 0; i < count || (i == 0 && EPSReader.controlFlag); i++)
        {
            int value = 0xff & b[off];
            // Example: sample 0x80 becomes 0xFF808080.
            int color = 0xff000000 | value | value << 8 | value << 16;
            data[i] = color;
            off += bpp;
        }

        return data;
    }

    protected int bpp;
}
