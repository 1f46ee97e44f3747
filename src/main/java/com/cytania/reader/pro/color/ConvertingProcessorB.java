/*
 * Color processor that chooses an RgbConverter by mode and pairs it with
 * ScaledConvertPixelProcessor, which hands the converter samples divided by their channel masks.
 * Modes 7, 8, 9, 10 and 11 are accepted, and anything else throws IllegalArgumentException. The
 * two-argument constructor supplies Colors.S_RGB as the color.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class ConvertingProcessorB extends ColorProcessor
{

	RGBColor rgbColor;
	RgbConverter converter;

	public ConvertingProcessorB(ColorInfo colorInfo, int mode)
	{
		this(colorInfo, Colors.S_RGB, mode);
	}

	public ConvertingProcessorB(ColorInfo colorInfo, RGBColor rgbColor, int mode)
	{
		super(colorInfo);
		// The field falls back to Colors.S_RGB on null, but each converter below receives the
		// argument unchanged.
		this.rgbColor = rgbColor != null ? rgbColor : Colors.S_RGB;

		switch (mode)
		{
		case 9:
			converter = new XyzToRgbConverter(rgbColor);
			break;
		case 8:
			converter = new ConverterBProcessor(rgbColor);
			break;
		case 10:
			converter = new ConverterCProcessor(rgbColor);
			break;
		case 7:
			converter = new RgbToLabProcessor(rgbColor);
			break;
		case 11:
			converter = new ConverterDProcessor(rgbColor);
			break;
		default:
			// The rejected mode number is appended to messagePrefix to form the message.
			throw new IllegalArgumentException(messagePrefix + mode);
		}
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo srcInfo, TileInfo destInfo)
	{
		return new ScaledConvertPixelProcessor(this);
	}

	/**
	 * Assigned once by the static block when the class loads, so it is ready before any
	 * constructor can throw.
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
				key = 50;
				break;
			case 1:
				key = 51;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 96;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		messagePrefix = new String(chars).intern();
	}
}
