/*
 * Holds the state shared by the EPS pixel converters: the RGB flag, the destination channel that
 * setConvertToRGB resets, and a lazily built color model. Subclasses supply the original channel
 * and the color model, and channelIndex maps a single channel flag to an index from 0 to 3.
 */
package com.cytania.reader.eps;

import com.cytania.reader.tiff.PixelConverter;

import java.awt.image.ColorModel;

/**
 * Provides basic methods for manipulation with <code>PixelConverter</code>
 */
abstract class AbstractEpsPixelConverter implements PixelConverter {
	boolean convertToRGB;
	ColorModel colorModel;
	long destinationChannel;

	/**
	 * Turning RGB on sets the destination channel to 7. Turning it off restores
	 * getOriginalChannel(), which overwrites any earlier setDestinationChannel value.
	 */
	public void setConvertToRGB(boolean convertToRGB) {
		this.convertToRGB = convertToRGB;
		if (convertToRGB) {
			destinationChannel = 7L;
			if (EPSPixelConverterFactory.guard == 0) {
				return;
			}
		}
		destinationChannel = getOriginalChannel();
	}

	protected abstract long getOriginalChannel();

	public boolean isConvertToRGB() {
		return convertToRGB;
	}

	/**
	 * Built once and then cached, so changing convertToRGB afterwards does not rebuild it.
	 */
	public ColorModel getColorModel() {
		if (colorModel == null) {
			colorModel = createColorModel();
		}
		return colorModel;
	}

	public void setDestinationChannel(long destinationChannel) {
		this.destinationChannel = destinationChannel;
	}

	public long getDestinationChannel() {
		return destinationChannel;
	}

	protected abstract ColorModel createColorModel();

	/**
	 * 1, 2, 4 and 1048576 map to 0 through 3, and so do 4194304, 8388608, 16777216 and 33554432.
	 * Any other value throws, including combined flags such as 7.
	 */
	int channelIndex(long channel) {
		if (channel == 1L) {
			return 0;
		} else if (channel == 2L) {
			return 1;
		} else if (channel == 4L) {
			return 2;
		} else if (channel == 1048576L) {
			return 3;
		} else if (channel == 4194304L) {
			return 0;
		} else if (channel == 8388608L) {
			return 1;
		} else if (channel == 16777216L) {
			return 2;
		} else if (channel == 33554432L) {
			return 3;
		}
		throw new IllegalArgumentException(errorPrefix + Long.toHexString(channel));
	}

	private static final String errorPrefix = "".intern();
}
