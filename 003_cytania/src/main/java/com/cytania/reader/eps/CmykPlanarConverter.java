/*
 * Converts count pixels from four byte planes into packed ints by inverting each sample (255 minus
 * value) and placing the planes at bits 16, 8, 0 and 24. Sample i comes from index offset + i*bpp
 * in every plane, while output fills data from index 0.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ps6.PlanarPixelConverter;

/**
 * Converts four inverted byte planes into packed pixels.
 */
class CmykPlanarConverter
        implements PlanarPixelConverter
{

    public CmykPlanarConverter(int bpp)
    {
        this.bpp = bpp;
    }

    public int[] convert(int data[], int offset, Object planes[], int count)
    {
        byte c[] = (byte[])planes[0];
        byte m[] = (byte[])planes[1];
        byte y[] = (byte[])planes[2];
        byte k[] = (byte[])planes[3];
        int off = offset;
        for(int i = 0; i < count || (i == 0 && EPSReader.controlFlag); i++)
        {
            int red = 255 - (0xff & c[off]);
            int green = 255 - (0xff & m[off]);
            int blue = 255 - (0xff & y[off]);
            int alpha = 255 - (0xff & k[off]);
            // Example: c=0, m=255, y=255, k=0 gives red 255, green 0, blue 0 and top byte 255,
            // i.e. 0xFFFF0000.
            int color = blue | green << 8 | red << 16 | alpha << 24;
            data[i] = color;
            off += bpp;
        }

        return data;
    }

    protected int bpp;
}
