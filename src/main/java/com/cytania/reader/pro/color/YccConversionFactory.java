/*
 * Base for factories that report a sample count and a channel count and build a ColorProcessor
 * from color info and a hints table.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;

abstract class YccConversionFactory
{

	abstract int getSampleCount();

	abstract int getChannelCount();

	public YccConversionFactory()
	{
	}

	abstract ColorProcessor createProcessor(ColorInfo colorInfo, Hashtable hints);
}
