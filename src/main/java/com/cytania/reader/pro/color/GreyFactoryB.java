/*
 * Factory reporting a sample count of 12 and a channel count of 1 that always builds a
 * GreyColorProcessor; the hints table is not consulted.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

class GreyFactoryB extends YccConversionFactory
{

	@Override
	int getSampleCount()
	{
		return 12;
	}

	@Override
	int getChannelCount()
	{
		return 1;
	}

	@Override
	ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable hints)
	{
		return new GreyColorProcessor(colorInfo);
	}

}
