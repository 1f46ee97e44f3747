/*
 * Appends one channel, taken from a chosen channel of a second image, to every channel of a source
 * image. The output ColorInfo lists the source names plus a fixed extra name. The extra channel's
 * bits per sample are copied from source channel 0, and the colour space is kept. createTile reads
 * the source tile first and the alpha tile second. It builds the output from all source channels
 * followed by the selected alpha channel.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.SetAlphaChannelOption;

/**
 * Set value of Alpha channel of source image to pixel values of some channel
 * from other image
 * 
 */
public class SetAlphaChannelOp extends MultiSourceImageOp {
	/**
	 * Name of the appended channel, set at class load by decode.
	 */
	private static final String extraChannelName;

	static {
		extraChannelName = decode("");
	}

	/**
	 * XORs each character with a key chosen by its position modulo 5, then interns the result.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 88;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 80;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	TiledImage alphaImage;
	int alphaIndex;

	public SetAlphaChannelOp(TiledImage source, SetAlphaChannelOption alphaOption) {
		super(source, addAlphaColorInfo(source));
		// Registered after the source passed to super, matching createTile reading tiles[1] as the
		// alpha tile.
		registerSource(alphaOption.alphaImage);
		alphaImage = alphaOption.alphaImage;
		alphaIndex = alphaOption.alphaIndex;
	}

	private static ColorInfo addAlphaColorInfo(TiledImage source) {
		ColorInfo colorInfo = source.getColorInfo();
		String[] newNames = extendColorNames(colorInfo);
		int[] newBitsPerSample = extendBitsPerSample(colorInfo);
		return new ColorInfoBuilder()
				.setColorNames(newNames)
				.setBitsPerSample(newBitsPerSample)
				.setColorSpace(colorInfo.colorSpace).create();
	}

	private static int[] extendBitsPerSample(ColorInfo colorInfo) {
		int[] bitsPerSample = colorInfo.getBitsPerSample();
		int[] ret = new int[bitsPerSample.length + 1];
		for (int i = 0; i < bitsPerSample.length; i++) {
			ret[i] = bitsPerSample[i];
		}
		// The new channel copies channel 0's depth, e.g. {8,8,8} becomes {8,8,8,8}; the source
		// needs at least one channel.
		ret[ret.length - 1] = ret[0];
		return ret;
	}

	private static String[] extendColorNames(ColorInfo colorInfo) {
		String[] orig = colorInfo.getColorNames();
		String[] ret = new String[orig.length + 1];
		for (int i = 0; i < orig.length; i++) {
			ret[i] = orig[i];
		}
		ret[ret.length - 1] = extraChannelName;
		return ret;
	}

	@Override
	public TileInfo createTile(TileInfo[] tiles, int tx, int ty) {
		TileInfo src = tiles[0];
		TileInfo alpha = tiles[1];
		// The output size comes from the source tile, not the alpha tile.
		int alphaWidth = src.width;
		int alphaHeight = src.height;
		ChannelInfo[] ret = new ChannelInfo[colorInfo.samplesPerPixel];
		// Stops one short of samplesPerPixel, which copies every source channel and leaves the
		// last slot for alpha.
		for (int i = 0; i < ret.length - 1; i++) {
			ret[i] = src.getChannel(i);
		}
		// alphaIndex must be a valid channel index in the alpha image's tile.
		ret[ret.length - 1] = alpha.getChannel(alphaIndex);
		return new TileInfo(this, ret, alphaWidth, alphaHeight, src.tx, src.ty);
	}

}
