/*
 * Holds three int arrays allocated together at one shared length, which is recorded in size.
 */
package com.cytania.reader.jpeg.enc;

class IntArrayBuffers {
	int size;
	
	int[] first;
	int[] second;
	int[] third;
	
	public IntArrayBuffers(int size) {
		this.size = size;
		first = new int[size];
		second = new int[size];
		third = new int[size];
	}
}
