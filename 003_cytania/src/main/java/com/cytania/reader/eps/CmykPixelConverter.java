/*
 * Converts one row of four-plane CMYK samples into opaque packed ARGB ints for the planar pixel
 * converter interface.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ps6.PlanarPixelConverter;

/**
 * Converter CMYK -> ARGB
 */
class CmykPixelConverter implements PlanarPixelConverter {
    protected int bpp;

    public CmykPixelConverter(int bpp) {
        this.bpp = bpp;
    }

    public int[] convert(int[] row, int ofs, Object[] planes, int width) {
        byte[] a = (byte[]) planes[0];
        byte[] b = (byte[]) planes[1];
        byte[] c = (byte[]) planes[2];
                byte[] d = (byte[]) planes[3];

        // with the flow flag set the first pixel is converted before the bounds check
        for (int i = 0; i < width || (i == 0 && EPSReader.flowFlag); i++) {
            // Within each plane, samples are bpp bytes apart, starting at ofs.
            int index = ofs + i * bpp;

            // The first three planes are inverted so that a stored 0 means full ink; the fourth
            // plane is used as stored and is subtracted from each of them.
            int ca = 255 - (a[index] & 0xff);
            int cb = 255 - (b[index] & 0xff);
            int cc = 255 - (c[index] & 0xff);
            int cd = d[index] & 0xff;

            int cr = ca - cd;
            int cg = cb - cd;
            int cbb = cc - cd;
            // Each channel is clamped to 0..255; for example, an inverted cyan of 200 minus a
            // fourth-plane value of 250 gives -50, which is stored as 0.
            cr = cr > 255 ? 255 : (cr < 0 ? 0 : cr);
            cg = cg > 255 ? 255 : (cg < 0 ? 0 : cg);
            cbb = cbb > 255 ? 255 : (cbb < 0 ? 0 : cbb);

            row[i] = 0xff000000 | (int) (cr << 16) | (int) (cg << 8) | (int) cbb;
        }
        return row;
    }
}
