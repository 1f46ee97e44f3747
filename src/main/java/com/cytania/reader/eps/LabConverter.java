/*
 * Converts 8-bit CIE Lab pixels into packed RGB ints for PackedConverter.convert. It goes from Lab
 * to XYZ with the D65 white point, then from XYZ to sRGB by a fixed matrix. Both byte orders feed
 * the same labToRgb and differ only in where L, a and b sit.
 */
package com.cytania.reader.eps;

import com.cytania.java.event.EventSource;

class LabConverter extends PackedConverter {
	/**
	 * Cube root of 0.008856, about 0.207; f values at or below it take the linear branch of the
	 * inverse Lab curve.
	 */
	private static final float labEpsilon = (float) Math.pow(0.008856415748596191, 0.3333333333333333);
	float[] scratch = new float[3];

	public LabConverter(int bpp, int byteOrder) {
		super(bpp, byteOrder);
	}

	protected int readInt49(byte[] data, int pos) {
		float l = data[pos] & 0xff;
		float a = data[pos + 1] & 0xff;
		float b = data[pos + 2] & 0xff;
		return labToRgb(l, a, b);
	}

	protected int readInt4D(byte[] data, int pos) {
		float l = data[pos + 2] & 0xff;
		float a = data[pos + 1] & 0xff;
		float b = data[pos] & 0xff;
		return labToRgb(l, a, b);
	}

	/**
	 * Returns red, green and blue in the low 24 bits with the top byte zero. For L byte 255 and a
	 * = b = 0, L becomes 100 and fy becomes 1, so x, y and z equal the white point; the matrix
	 * maps that to about 100 per channel, and then to about 255.
	 */
	int labToRgb(float l, float a, float b) {
                boolean stopFlag = EPSPixelConverterFactory.stopFlag;
        	// lab to scaled xyz
		l = (l * 100) / 255;

		// Bytes above 128 are read as signed, so 200 becomes -56 while 128 stays positive.
		if (a > 128)
			a -= 256;

		if (b > 128)
			b -= 256;

		float fy, y;

		// L is on the 0..100 scale here; below 8 the linear segment is used instead of the cube.
		if (l < 8f) {
			y = (l / 903.3f);
			fy = 7.787f * y + 4f / 29f;
			if(stopFlag) {
				int counter = EventSource.counter;
				counter++;
				EventSource.counter = counter;
				fy = l / 116f + 4f / 29f;
				y = fy * fy * fy;
			}
		}

		else {
			fy = l / 116f + 4f / 29f;
			y = fy * fy * fy;
		}

		y *= 100f;

		float fx = fy + (a / 500f);
		float x;
		if (fx <= labEpsilon) {
			x = 95.047f * (fx - (4f / 29f)) / 7.787f;
                        if(stopFlag) x = 95.047f * fx * fx * fx;
                }

		else {
			x = 95.047f * fx * fx * fx;
		}

		float fz = fy - b / 200f;
		float z;
		if (fz <= labEpsilon) {
			z = 108.883f * (fz - (4f / 29f)) / 7.787f;
                        if(stopFlag) z = 108.883f * fz * fz * fz;
                }

		else {
			z = 108.883f * fz * fz * fz;
		}

		// scaled xyz to scaled srgb
		float r = 3.240479f * x - 1.537150f * y - 0.498535f * z;
		float g = -0.969256f * x + 1.875992f * y + 0.041556f * z;
		b = 0.055648f * x - 0.204043f * y + 1.057311f * z;

        	// scaled srgb to srgb
		if (r < 0) r = 0;
		else r *= 2.55f;
		if (g < 0) g = 0;
		else g *= 2.55f;
		if (b < 0) b = 0;
		else b *= 2.55f;

		int ir = r < 255 ? (int) r : 255;
		int ig = g < 255 ? (int) g : 255;
		int ib = b < 255 ? (int) b : 255;

		return (ir << 16) | (ig << 8) | ib;
	}

}
