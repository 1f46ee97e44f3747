/*
 * Precomputes five float tables of 2^bits entries each, where every entry is its index times a
 * fixed weight, so per-pixel code can look products up instead of multiplying.
 */
package com.cytania.reader.pro.color;

class YccLookupTables
{

	float[] rTable, gTable, bTable;
	float[] crTable, cbTable;

	public YccLookupTables(int bits)
	{
		rTable = new float[1 << bits];
		gTable = new float[1 << bits];
		bTable = new float[1 << bits];
		crTable = new float[1 << bits];
		cbTable = new float[1 << bits];
		// With 8 bits each table has 256 entries, and rTable[100] is about 29.89.
		for (int i = 0; i < rTable.length; i++)
		{
			rTable[i] = 0.2989f * i;
			gTable[i] = 0.5866f * i;
			bTable[i] = 0.1145f * i;
			crTable[i] = 0.71316504f * i;
			cbTable[i] = 0.56465274f * i;
		}
	}
}
