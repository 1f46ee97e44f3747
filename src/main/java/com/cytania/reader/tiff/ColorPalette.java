/*
 * Splits a palette stored as all reds, then all greens, then all blues into per-channel arrays. It
 * then precomputes 8-bit, packed ARGB and 48-bit views of each entry, which getArgb and getChannel
 * index directly.
 */
package com.cytania.reader.tiff;

/**
 * Holds information about image palette
 */
class ColorPalette
{
    short[] palette;

    /**
     * holds colors in form 0xFF000000 | (red >> 8) << 16 | (green >> 8) << 8
     * | (blue >> 8), using the high bytes of the 16 bit channels
     */
    int[] argb;

    /**
     * 16 bit rgb triplet in form red << 32 | green << 16 | blue
     */
    long[] rgb48;

    short[] redShorts;

    short[] greenShorts;

    short[] blueShorts;

    /**
     * Holds the same three arrays as redShorts, greenShorts and blueShorts, in the order 0 red, 1
     * green, 2 blue.
     */
    short[][] channels = new short[3][];

    byte[] red8;

    byte[] green8;

    byte[] blue8;

    public ColorPalette(short[] palette)
    {
        this.palette = palette;
        // Entry count. Example: 768 shorts give 256 entries, and any remainder of a length not
        // divisible by 3 is ignored.
        int l = palette.length / 3;

        redShorts = new short[l];
        greenShorts = new short[l];
        blueShorts = new short[l];
        
        red8 = new byte[l];
        green8 = new byte[l];
        blue8 = new byte[l];

        System.arraycopy(palette, 0, redShorts, 0, l);
        System.arraycopy(palette, l, greenShorts, 0, l);
        System.arraycopy(palette, l + l, blueShorts, 0, l);
        
        for(int j=0;j<l;j++)
        {
        	// Keeps the high byte of each 16-bit value, so 0xABCD becomes 0xAB.
        	red8[j] = (byte) ((redShorts[j] >> 8) & 0xFF);
        	green8[j] = (byte) ((greenShorts[j] >> 8) & 0xFF);
        	blue8[j] = (byte) ((blueShorts[j] >> 8) & 0xFF);
        }

        argb = new int[l];
        for(int k = 0; k< argb.length; k++)
        {
			// Masking reads each short as unsigned, so 0xFFFF gives 255 after the shift instead of
			// a negative value.
			int r = redShorts[k] & 0xFFFF;
			int g = greenShorts[k] & 0xFFFF;
			int b = blueShorts[k] & 0xFFFF;
			r >>= 8;
            g >>= 8;
            b >>= 8;
			
			argb[k] = 0xFF000000|(int)(r<<16 | g<<8 | b); 		
        }
        
        rgb48 = new long[l];
		for (int i = 0; i < rgb48.length; i++)
		{
			// Red is widened to long before shifting so it can occupy bits 32 to 47.
			rgb48[i] = (((long) (redShorts[i] & 0xFFFF) << 32)
                    | ((greenShorts[i] & 0xFFFF) << 16) | (blueShorts[i] & 0xFFFF));
		}

        channels[0] = redShorts;
        channels[1] = greenShorts;
        channels[2] = blueShorts;
    }

    int getArgb(int index)
    {
        return argb[index];
    }

    short getChannel(int index, int channel)
    {
        return channels[channel][index];
    }
}
