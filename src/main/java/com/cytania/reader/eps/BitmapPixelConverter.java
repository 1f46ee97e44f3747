/*
 * Expands packed one-bit samples into one value per pixel, choosing zeroColor or oneColor for each
 * bit. The color model depends on mode and on the RGB flag inherited from EPSPixelConverterBase.
 * The int, byte and short paths share one loop: source byte destOffset + i/8 covers output entries
 * i to i+7, and the loop stops early when the source runs out. Each conversion path requires
 * convertToRGB to be set first and otherwise throws IllegalArgumentException; the exception is
 * getChannel asked for this converter's own channel, which copies bytes unchanged.
 */
package com.cytania.reader.eps;

import java.awt.image.ColorModel;

class BitmapPixelConverter extends EPSPixelConverterBase {

    /**
     * Only read by createColorModel: 0 selects the factory's wbColorModel, and any other value
     * selects bwColorModel.
     */
    int mode;
    int zeroColor;
    int oneColor;

    public BitmapPixelConverter(int mode) {
        this.mode = mode;
        // Default ARGB values: opaque black for a clear bit and opaque white for a set bit.
        this.zeroColor = 0xff000000;
        this.oneColor = 0xffffffff;
    }

    /**
     * Reported to the base class as the channel used when RGB conversion is off; getChannel treats
     * a request for the same value as a raw copy.
     */
    @Override
    protected long getOriginalChannel() {
        return 65536L;
    }

    public int[] convert(int[] dest, int destOffset, byte[] data, int dataOffset) {
        if (convertToRGB) {
            // Example: dest.length 20 steps i through 0, 8 and 16, reading three source bytes; the
            // last group fills only entries 16 to 19 because of the bound check below.
            for (int i = 0; i < dest.length; i += 8) {
                int idx = destOffset + i / 8;
                // When data is shorter than needed, the remaining dest entries keep whatever they
                // held before.
                if (idx >= data.length) {
                    break;
                }
                int bt = data[idx] & 0xff;
                for (int j = 0; j < 8; j++) {
                    if (i + j < dest.length) {
                        dest[i + j] = (bt & bitMasks[7 - j]) == 0 ? zeroColor : oneColor;
                    }
                }
            }
            return dest;
        }
        throw new IllegalArgumentException();
    }

    public byte[] convert(byte[] dest, int destOffset, byte[] data, int dataOffset) {
        if (convertToRGB) {
            // Narrowing keeps only the low byte, so zeroColor becomes 0 and oneColor becomes
            // (byte) 0xff, that is -1.
            byte zeroColor = (byte) (this.zeroColor & 0xff);
            byte oneColor = (byte) (this.oneColor & 0xff);
            for (int i = 0; i < dest.length; i += 8) {
                int idx = destOffset + i / 8;
                if (idx >= data.length) {
                    break;
                }
                int bt = data[idx] & 0xff;
                for (int j = 0; j < 8; j++) {
                    if (i + j < dest.length) {
                        dest[i + j] = (bt & bitMasks[7 - j]) == 0 ? zeroColor : oneColor;
                    }
                }
            }
            return dest;
        }
        throw new IllegalArgumentException();
    }

    static int[] bitMasks = {};

    public byte[] getChannel(byte[] dest, int destOffset, byte[] data, int dataOffset, long requestedChannel) {
        // Copies dataOffset bytes starting at data[destOffset] into dest from index 0; any other
        // channel falls through to convert, which needs convertToRGB.
        if (requestedChannel == 65536L) {
            for (int i = 0; i < dataOffset; i++) {
                dest[i] = data[i + destOffset];
            }
            return dest;
        }
        return convert(dest, destOffset, data, dataOffset);
    }

    public short[] getChannel(short[] dest, int destOffset, byte[] data, int dataOffset, long channel) {
        if (convertToRGB) {
            // Keeping the low 16 bits gives 0 for a clear bit and (short) 0xffff, that is -1, for
            // a set bit; the channel argument is not consulted.
            short zeroColor = (short) (this.zeroColor & 0xffff);
            short oneColor = (short) (this.oneColor & 0xffff);
            for (int i = 0; i < dest.length; i += 8) {
                int idx = destOffset + i / 8;
                if (idx >= data.length) {
                    break;
                }
                int bt = data[idx] & 0xff;
                for (int j = 0; j < 8; j++) {
                    if (i + j < dest.length) {
                        dest[i + j] = (bt & bitMasks[7 - j]) == 0 ? zeroColor : oneColor;
                    }
                }
            }
            return dest;
        }
        throw new IllegalArgumentException();
    }

    @Override
    protected ColorModel createColorModel() {
        // RGB output always uses the default ARGB model; otherwise the two-entry model depends on
        // mode.
        if (convertToRGB) return ColorModel.getRGBdefault();
        return mode == 0 ? EPSPixelConverterFactory.wbColorModel : EPSPixelConverterFactory.bwColorModel;
    }
}
