/*
 * Packs 3- or 4-byte pixels into ARGB integers and pulls single channels out of interleaved bytes,
 * serving as the base class for EPS converters such as the Lab one. The byteOrder given at
 * construction picks readInt49 or readInt4D for every pixel in convert, and any other value makes
 * convert throw. Subclasses change the result by overriding those two readers. Both colour-model
 * methods here return the default ARGB model.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

class EpsPixelConverter extends BasePixelConverter {
    protected int byteOrder;
    /**
     * Bytes per pixel in src; pixel n starts at offset n*bpp.
     */
    protected int bpp;

    private static String errorMessage;
    static {
        String s = "";
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int mask = 0;
            switch(i % 5) {
                case 0:
                    mask = 0x37;
                    break;
                case 1:
                    mask = 0x6e;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 0x5c;
                    break;
                default:
                    mask = 0x57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        errorMessage = new String(chars).intern();
    }

    public EpsPixelConverter(int bpp, int byteOrder) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
    }

    protected long getOriginalChannel() {
        return 7L;
    }

    protected java.awt.image.ColorModel createColorModel() {
        return ColorModel.getRGBdefault();
    }

    /**
     * Fills dst from index 0 with one packed pixel per entry; dstOffset shifts where reading
     * starts in src, not where writing starts in dst, and srcLen counts pixels rather than bytes.
     */
    public int[] convert(int[] dst, int dstOffset, byte[] src, int srcLen) {
        if (byteOrder == 18761) {
            for (int n = 0; n < srcLen; n++) {
                dst[n] = readInt49(src, dstOffset + (n * bpp));
            }
            return dst;
        } else if (byteOrder == 19789) {
            for (int n = 0; n < srcLen; n++) {
                dst[n] = readInt4D(src, dstOffset + (n * bpp));
            }
            return dst;
        }
        throw new RuntimeException(errorMessage);
    }


    /**
     * Byte form of convert: extracts channel 0 from each pixel through getChannel.
     */
    public byte[] convert(byte[] dst, int dstOffset, byte[] src, int srcLen) {
        return getChannel(dst, dstOffset, src, srcLen, 0L);
    }

    protected int readInt49(byte[] buf, int offset) {
        // Four-byte pixels keep their fourth byte as alpha, and three-byte pixels get opaque
        // alpha; bytes 10, 20, 30 become 0xFF0A141E.
        if (bpp == 4) {
            return ((buf[offset + 3] & 0xFF) << 24)
                    | ((buf[offset] & 0xFF) << 16) | ((buf[offset + 1] & 0xFF) << 8)
                    | ((buf[offset + 2] & 0xFF));
        } else {
            return 0xFF000000
                    | (((buf[offset] & 0xFF) << 16)
                    + ((buf[offset + 1] & 0xFF) << 8) + (buf[offset + 2] & 0xFF));
        }

    }

    /**
     * Same layout as readInt49 in this class; only subclasses tell the two orders apart.
     */
    protected int readInt4D(byte[] buf, int offset) {
        if (bpp == 4) {
            return ((buf[offset + 3] & 0xFF) << 24)
                    | ((buf[offset] & 0xFF) << 16) | ((buf[offset + 1] & 0xFF) << 8)
                    | ((buf[offset + 2] & 0xFF));
        } else {
            return 0xFF000000
                    | (((buf[offset] & 0xFF) << 16)
                    + ((buf[offset + 1] & 0xFF) << 8) + (buf[offset + 2] & 0xFF));
        }

    }

    /**
     * Takes one byte per pixel at the index that indexForChannel returns; with bpp 3 and index 1,
     * the bytes at 1, 4, 7 and so on are taken.
     */
    public byte[] getChannel(byte[] dst, int dstOffset, byte[] src, int srcLen, long channel) {
        int ch = indexForChannel(channel);
        for (int n = 0; n < srcLen; n++) {
            dst[n] = src[dstOffset + (n * bpp) + ch];
        }
        return dst;
    }

    public short[] getChannel(short[] dst, int dstOffset, byte[] src, int srcLen, long channel) {
        // Short output is not supported by this converter and throws InternalError.
        throw new InternalError();
    }

    public java.awt.image.ColorModel getColorModel() {
        return ColorModel.getRGBdefault();
    }

}
