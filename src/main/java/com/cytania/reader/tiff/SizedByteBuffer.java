/*
 * A plain holder for a byte array together with a width and a height.
 */
package com.cytania.reader.tiff;

class SizedByteBuffer {
	int width;
	int height;
	byte[] data;
}
