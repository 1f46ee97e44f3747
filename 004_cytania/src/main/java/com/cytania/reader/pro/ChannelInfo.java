package com.cytania.reader.pro;

import com.cytania.uio.ByteArray;
import com.cytania.uio.ByteArrayIO;

/**
 * Random access to integer samples
 * with the same number of bits, stored
 * in one or more planes.
 */
public class ChannelInfo {

	/**
	 * Name of the channel
	 */
	String name;
	/**
	 * Sample data, one ByteArray per plane
	 */
	ByteArray[] planes;

	/**
	 * Bits per sample
	 */
	int bitsPerSample;

	int bytesPerSample;
	boolean packed;

	public ChannelInfo(String name, byte[][] planes, int bitsPerSample) {
		this.name = name;
		this.bitsPerSample = bitsPerSample;
		bytesPerSample = (bitsPerSample + 7) / 8;
		this.planes = new ByteArray[planes.length];
		for (int i = 0; i < planes.length; i++) {
			this.planes[i] = new ByteArray(planes[i]);
		}
	}

	/**
	 * Read the sample at the specified position
	 * from the specified plane
	 */
	public int getSample(int position, int sampleNumber) {
		ByteArray ba = planes[sampleNumber];
		seek(position, ba);
		return readSample(ba);
	}

	/**
	 * Write value at the specified position
	 * into the specified plane
	 */
	public void setSample(int value, int position, int sampleNumber) {
		ByteArray ba = planes[sampleNumber];
		seek(position, ba);
		writeSample(value, ba);
	}

	protected void writeSample(int value, ByteArray ba) {
		int remBits = bitsPerSample;
		int[] arr = new int[bytesPerSample];
		int[] steps = new int[bytesPerSample];
		for (int i = 0; i < arr.length; i++) {
			int b = Math.min(7, remBits);
			arr[i] = value & ByteArray.N_MASK[b];
			steps[i] = b;
			value = value >> 8;
			remBits -= 8;
		}


		// most significant part is written first
		for (int i = 0; i < arr.length; i++) {
			int idx = arr.length - 1 - i;
			int v = arr[idx];
			int step = steps[idx];
			ByteArrayIO.write(ba, v, step);
		}
	}


	protected int readSample(ByteArray ba) {
		int remBits = bitsPerSample;
		int result = 0;
		int old = 0;
		while (remBits > 0) {
			int b = Math.min(remBits, 8);
			result = (result << old) | ByteArrayIO.read(ba, b) & 0xff;
			remBits -= b;
			old = b;
		}
		return result;
	}


	/**
	 * Set position of random access
	 */
	protected void seek(int position, ByteArray ba) {
		int pos = 0;
		int bits = 0;
		if (packed) {
			int mod = bitsPerSample * position;
			pos = mod / 8;
			bits = mod % 8;
		} else {
			pos = bytesPerSample * position;
		}

		ByteArrayIO.seek(ba, pos, bits);

	}
}
