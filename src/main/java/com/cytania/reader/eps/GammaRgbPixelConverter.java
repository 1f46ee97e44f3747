/*
 * Reads interleaved 16-bit RGB samples from a byte buffer in little-endian (0x4949) or big-endian
 * (0x4D4D) order, as fixed by byteOrder at construction. The int convert packs the square root of
 * each sample into opaque default-RGB pixels. The two getChannel overloads extract one channel,
 * either as raw 16-bit shorts or as square-rooted bytes. Pixels are bpp bytes apart, with channels
 * at byte offsets 0, 2 and 4 inside each pixel. The gray subclass reuses these fields and readers.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

class GammaRgbPixelConverter extends BasePixelConverter {

    private static final String errorMessage;
    /**
     * Stride in bytes between successive pixels in the source buffer.
     */
    protected int bpp;
    /**
     * Compared against 18761 and 19789; convert throws for any other value, while getChannel
     * treats anything but 18761 as big-endian.
     */
    protected int byteOrder;

    public GammaRgbPixelConverter(int bpp, int byteOrder) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
    }

    protected long getOriginalChannel() {
        return 7L;
    }

    public ColorModel createColorModel() {
        return ColorModel.getRGBdefault();
    }

    /**
     * Example in big-endian order: bytes FF FF 40 00 00 00 give r = 255, g = 128, b = 0, so pixel
     * 0xFFFF8000. The + between shifted channels acts like OR because each value is at most 255.
     */
    public int[] convert(int[] dst, int dstOffset, byte[] src, int count) {
        boolean flag = EPSPixelConverterFactory.stopFlag;
        int i;
        // 0x4949 ("II"): little-endian samples
        if (byteOrder == 18761) {
            for (i = 0; i < count; i++) {
                int srcOff = dstOffset + (i * bpp);
                int r = (int) Math.sqrt(readShort49(src, srcOff));
                int g = (int) Math.sqrt(readShort49(src, srcOff + 2));
                int b = (int) Math.sqrt(readShort49(src, srcOff + 4));
                dst[i] = 0xFF000000 | (r << 16) + (g << 8) + b;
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
                int srcOff = dstOffset + (i * bpp);
                int r = (int) Math.sqrt(readShort4D(src, srcOff));
                int g = (int) Math.sqrt(readShort4D(src, srcOff + 2));
                int b = (int) Math.sqrt(readShort4D(src, srcOff + 4));
                dst[i] = 0xFF000000 | (r << 16) + (g << 8) + b;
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

    public byte[] convert(byte[] dst, int dstOffset, byte[] src, int count) {
        // Byte-array output is not provided here; every call throws InternalError.
        throw new InternalError();
    }

    /**
     * cc is mapped to a channel index by indexForChannel, and the sample is read at byte offset
     * 2*ci inside each pixel. It is returned unscaled as a short, so values above 32767 become
     * negative.
     */
    public short[] getChannel(short[] dst, int dstOffset, byte[] src, int count, long cc) {
        boolean flag = EPSPixelConverterFactory.stopFlag;
        int i;
        short[] s = dst;
        int ci = indexForChannel(cc);
        if (byteOrder == 18761) {
            for (i = 0; i < count; i++) {
                s[i] = (short) readShort49(src, dstOffset + (i * bpp) + (2 * ci));
                if (flag) {
                    return s;
                }
            }
            if (!flag) {
                return s;
            }
        }
        // Any byteOrder other than little-endian reaches this big-endian loop without the
        // exception convert raises. Here the flag is checked before the write, so a set flag
        // returns with nothing written.
        for (i = 0; i < count; i++) {
            s = dst;
            if (flag) {
                return s;
            }
            s[i] = (short) readShort4D(src, dstOffset + (i * bpp) + (2 * ci));
        }
        return s;
    }

    public byte[] getChannel(byte[] dst, int dstOffset, byte[] src, int count, long cc) {
        boolean flag = EPSPixelConverterFactory.stopFlag;
        int i;
        byte[] b = dst;
        int ci = indexForChannel(cc);
        if (byteOrder == 18761) {
            for (i = 0; i < count; i++) {
                // The (byte) cast keeps the 0..255 square root, so results from 128 to 255 appear
                // as negative bytes.
                b[i] = (byte) Math.sqrt(readShort49(src, dstOffset + (i * bpp) + (2 * ci)));
                if (flag) {
                    return b;
                }
            }
            if (!flag) {
                return b;
            }
        }
        for (i = 0; i < count; i++) {
            b = dst;
            if (flag) {
                return b;
            }
            b[i] = (byte) Math.sqrt(readShort4D(src, dstOffset + (i * bpp) + (2 * ci)));
        }
        return b;
    }

    protected int readShort4D(byte[] buf, int offset) {
        // Big-endian: the first byte is the high byte, so bytes 12 34 give 0x1234, a result in
        // 0..65535.
        return ((buf[offset] & 0xFF) << 8) + ((buf[offset + 1] & 0xFF) << 0);
    }

    protected int readShort49(byte[] buf, int offset) {
        // Little-endian: the second byte is the high byte, so bytes 12 34 give 0x3412.
        return ((buf[offset + 1] & 0xFF) << 8) + ((buf[offset] & 0xFF) << 0);
    }

    static {
        // decodes the obfuscated message text
        char[] chars = "".toCharArray();
        // XORs each character with one of five keys picked by index modulo 5, then interns the
        // result as this converter's exception message.
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0:
                    key = ' ';
                    break;
                case 1:
                    key = 'D';
                    break;
                case 2:
                    key = '2';
                    break;
                case 3:
                    key = 'z';
                    break;
                default:
                    key = '`';
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorMessage = new String(chars).intern();
    }
}
