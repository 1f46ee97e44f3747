/*
 * Picks a PixelCounter from the photometric value and sample sizes. It returns null when the
 * combination is not supported.
 */
package com.cytania.reader.tiff;

class PixelCounterFactory {

    public static PixelCounter createPixelStats(int[] histogram,
                                                int photometric,
                                                int byteOrder,
                                                int bps,
                                                int rgbBitsPerSample) {
        // Integer division gives the per-pixel stride in bytes, e.g. 8 gives 1 and 16 gives 2.
        int bpp = bps / 8; // bytes per pixel

        // Only photometric 0, 1 and 2 are handled. Any other value yields null, which callers have
        // to check for.
        switch (photometric) {
            case 0: // white is zero
            case 1: // black is zero
                switch (bps) {
                    case 8:
                        // photometric is passed as includeRaw, so 0 (white is zero) is counted
                        // inverted and 1 is counted as stored.
                        return new GrayByteCounter(histogram, bpp,
                                byteOrder, photometric);
                    case 16:
                        return new Gray16Counter(histogram, bpp, byteOrder);
                    default:
                        return null;
                }
            case 2: // RGB
                // RGB selects its counter from rgbBitsPerSample, while the stride still comes from
                // bps.
                switch (rgbBitsPerSample) {
                    case 8:
                        return new RgbByteCounter(histogram, bpp, byteOrder);
                    case 16:
                        return new Rgb16Counter(histogram, bpp, byteOrder);
                    default:
                        return null;
                }
            default:
                return null;
        }
    }
}
