/*
 * Shared base for the EPS pixel converters. It stores whether output is converted to RGB, the
 * destination channel derived from that choice, and a color model that the subclass builds once,
 * lazily. Subclasses supply getOriginalChannel and createColorModel, and use channelIndex to turn
 * a channel flag into a palette component index.
 */
package com.cytania.reader.eps;

import com.cytania.reader.tiff.PixelConverter;

import java.awt.image.ColorModel;

abstract class EPSPixelConverterBase implements PixelConverter {
    boolean convertToRGB;

    /**
     * Cached after the first getColorModel call, so later changes to convertToRGB do not alter the
     * returned model.
     */
    ColorModel colorModel;
    long destinationChannel;

    static {
        char c[] = "".toCharArray();
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (char) (i % 5 == 0 ? 48 : i % 5 == 1 ? 9 : i % 5 == 2 ? 60 : i % 5 == 3 ? 't' : 'y');
        }
        errorPrefix = new String(c).intern();
    }

    public void setConvertToRGB(boolean convertToRGB) {
        // A value set earlier by setDestinationChannel is overwritten here, so call
        // setConvertToRGB first when a custom channel is needed.
        this.convertToRGB = convertToRGB;
        // 7L is the RGB destination channel
        if (convertToRGB) this.destinationChannel = 7L;
        else this.destinationChannel = getOriginalChannel();
    }

    protected abstract long getOriginalChannel();

    public boolean isConvertToRGB() {
        return convertToRGB;
    }

    public ColorModel getColorModel() {
        if (colorModel == null) colorModel = createColorModel();
        return colorModel;
    }

    public void setDestinationChannel(long channel) {
        this.destinationChannel = channel;
    }

    public long getDestinationChannel() {
        return destinationChannel;
    }

    protected abstract ColorModel createColorModel();

    private static final String errorPrefix;

    /** Maps a single channel flag to its component index in the palette. */
    int channelIndex(long channel) {
        // Two flag families map to the same indices 0 to 3; for example 4194304L (0x400000) and 1L
        // both give 0. Unknown flags throw IllegalArgumentException, with the flag in hex appended
        // to errorPrefix.
        if (channel == 1L) return 0;
        if (channel == 2L) return 1;
        if (channel == 4L) return 2;
        if (channel == 1048576L) return 3;
        if (channel == 4194304L) return 0;
        if (channel == 8388608L) return 1;
        if (channel == 16777216L) return 2;
        if (channel == 33554432L) return 3;
        throw new IllegalArgumentException(errorPrefix + Long.toHexString(channel));
    }

}
