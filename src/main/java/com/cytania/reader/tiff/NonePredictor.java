/*
 * Predictor that leaves data unchanged: both filter methods do nothing.
 */
package com.cytania.reader.tiff;

class NonePredictor extends HorizontalPredictor
{

	@Override
	public void filterRow(byte buffer[], int rowStart, int rowLength)
	{
		// do nothing
	}

	@Override
	public void filter(byte b[], int samplesPerRow, int lines)
	{
		// do nothing

	}
}
