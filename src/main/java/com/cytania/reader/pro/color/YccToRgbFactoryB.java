/*
 * Factory reporting a sample count of 9 and a channel count of 2 that builds a
 * YccToRgbColorProcessor; the YCC_SHIFT hint sets its shift flag when present, and otherwise the
 * flag is false.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class YccToRgbFactoryB extends YccConversionFactory
{

	@Override
	int getSampleCount()
	{
		return 9;
	}

	@Override
	int getChannelCount()
	{
		return 2;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable hints)
	{
		boolean shift = false;
		Boolean shiftHint = (Boolean) hints.get(TileProcessorRegistry.YCC_SHIFT);
		if (shiftHint != null)
		{
			shift = shiftHint.booleanValue();
		}

		return new YccToRgbColorProcessor(colorInfo, shift);
	}

}
