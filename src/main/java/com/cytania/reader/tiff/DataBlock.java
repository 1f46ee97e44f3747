/*
 * Pairs a byte array with an int count; it has no behaviour of its own.
 */
package com.cytania.reader.tiff;

class DataBlock
{
	byte data[];
	int count;
}
