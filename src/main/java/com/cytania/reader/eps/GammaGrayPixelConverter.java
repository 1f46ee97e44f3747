/*
 * Converts 16-bit gray samples into opaque ARGB pixels, reusing the parent's stride, byte order
 * and short readers and replacing only the int conversion. Each sample is read at dstOffset plus i
 * times bpp and reduced to 8 bits with a square root. That value is copied into all three color
 * channels. A byte order other than the two recognized codes ends in a RuntimeException.
 */
package com.cytania.reader.eps;

class GammaGrayPixelConverter extends GammaRgbPixelConverter {

    private static final String errorMessage;

    public GammaGrayPixelConverter(int bpp, int byteOrder) {
        super(bpp, byteOrder);
    }

    /**
     * The offset argument indexes src, not dst; dst is filled from index 0. Example: sample 0x4000
     * (16384) has square root 128, giving pixel 0xFF808080, and the largest sample 65535 yields
     * 255, so channels stay in 0..255.
     */
    public int[] convert(int[] dst, int dstOffset, byte[] src, int count) {
        boolean flag = EPSPixelConverterFactory.stopFlag;
        int i;
        // 0x4949 ("II"): little-endian samples
        if (byteOrder == 18761) {
            for (i = 0; i < count; i++) {
                int gray;
                int srcOff = dstOffset + (i * bpp);
                gray = (int) Math.sqrt(readShort49(src, srcOff));
                dst[i] = 0xFF000000 | (gray << 16) + (gray << 8) + gray;
                // When the shared flag is set, the method returns after writing only the first
                // pixel.
                if (flag) {
                    return dst;
                }
            }
            if (!flag) {
                return dst;
            }
        }
        // 0x4D4D ("MM"): big-endian samples
        if (byteOrder == 19789) {
            for (i = 0; i < count; i++) {
                int gray;
                int srcOff = dstOffset + (i * bpp);
                gray = (int) Math.sqrt(readShort4D(src, srcOff));
                dst[i] = 0xFF000000 | (gray << 16) + (gray << 8) + gray;
                if (flag) {
                    return dst;
                }
            }
            if (!flag) {
                return dst;
            }
        }
        throw new RuntimeException(errorMessage);
    }

    static {
        // decodes the obfuscated message text
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0:
                    key = '6';
                    break;
                case 1:
                    key = '&';
                    break;
                case 2:
                    key = '0';
                    break;
                case 3:
                    key = '8';
                    break;
                default:
                    key = '@';
                    break;
            }
            // Each character is XORed with one of five keys chosen by its index modulo 5.
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }
}
