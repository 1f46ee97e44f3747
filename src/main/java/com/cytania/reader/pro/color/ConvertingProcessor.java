/*
 * Color processor that picks one RgbConverter by an integer mode and hands out
 * RgbConvertPixelProcessor instances, which call that converter for every pixel. Modes 6, 7, 8, 10
 * and 11 each map to their own converter class, and any other mode throws
 * IllegalArgumentException. The two-argument constructor supplies Colors.S_RGB as the color.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class ConvertingProcessor extends ColorProcessor
{

	/**
	 * Holds the color argument, or Colors.S_RGB when that argument is null.
	 */
	RGBColor rgbColor;
	RgbConverter converter;

	public ConvertingProcessor(ColorInfo colorInfo, int mode)
	{
		this(colorInfo, Colors.S_RGB, mode);
	}

	public ConvertingProcessor(ColorInfo colorInfo, RGBColor rgbColor, int mode)
	{
		super(colorInfo);
		// Each converter receives the color argument as passed, while the field gets the
		// null-defaulted value.
		switch (mode)
		{
		case 6:
			converter = new RgbToXyzProcessor(rgbColor);
			this.rgbColor = rgbColor == null ? Colors.S_RGB : rgbColor;
			break;
		case 7:
			converter = new Mode7Converter(rgbColor);
			this.rgbColor = rgbColor == null ? Colors.S_RGB : rgbColor;
			break;
		case 10:
			converter = new Mode10Converter(rgbColor);
			this.rgbColor = rgbColor == null ? Colors.S_RGB : rgbColor;
			break;
		case 11:
			converter = new Mode11Converter(rgbColor);
			this.rgbColor = rgbColor == null ? Colors.S_RGB : rgbColor;
			break;
		case 8:
			converter = new Mode8Converter(rgbColor);
			this.rgbColor = rgbColor == null ? Colors.S_RGB : rgbColor;
			break;
		default:
			// The message is messagePrefix with the rejected mode number appended.
			throw new IllegalArgumentException(messagePrefix + mode);
		}
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo srcInfo, TileInfo destInfo)
	{
		return new RgbConvertPixelProcessor(this);
	}

	/**
	 * Assigned once by the static block below when the class loads.
	 */
	private static final String messagePrefix;

	static
	{
		// decodes the stored literal with a repeating five-value XOR key
		char[] chars = "".toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
			case 0:
				key = 70;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 8;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 70;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		messagePrefix = new String(chars).intern();
	}
}
