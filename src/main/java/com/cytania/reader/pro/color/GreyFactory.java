/*
 * Factory reporting a sample count of 12 and a channel count of 2 that always builds a
 * YccToGreyProcessor and never reads the hints table.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class GreyFactory extends YccConversionFactory
{

	@Override
	int getSampleCount()
	{
		return 12;
	}

	@Override
	int getChannelCount()
	{
		return 2;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable hints)
	{
		return new YccToGreyProcessor(colorInfo);
	}

}
