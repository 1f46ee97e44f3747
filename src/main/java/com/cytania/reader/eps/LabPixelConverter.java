/*
 * Converts 8-bit CIE L*a*b* pixels to packed RGB by overriding the readers that
 * RgbPixelConverter.convert calls. Both readers feed labToRgb, which goes from Lab through XYZ to
 * RGB.
 */
package com.cytania.reader.eps;

class LabPixelConverter extends RgbPixelConverter {

	public LabPixelConverter(int bpp, int byteOrder) {
		super(bpp, byteOrder);
	}

	protected int readPixelLittleEndian(byte[] data, int offset) {
		return labToRgb(data[offset] & 0xFF, data[offset + 1] & 0xFF,
				data[offset + 2] & 0xFF);
	}

	protected int readPixelBigEndian(byte[] data, int offset) {
		// In this layout L sits in the third byte and b in the first.
		return labToRgb(data[offset + 2] & 0xFF, data[offset + 1] & 0xFF,
				data[offset] & 0xFF);
	}

	float components[] = new float[3];

	int labToRgb(float l, float a, float b) {
		// L is rescaled from 0..255 to 0..100, and a or b bytes above 128 become negative, so 200
		// gives -56.
		l = l * 100 / 255;
		a = a <= 128 ? a : a - 256;
		b = b <= 128 ? b : b - 256;

		float windowsFactor = 7.787f;
		float windowsPivot = 0.13793103f;
		float windowsWhiteX = 95.047f;
		float windowsWhiteY = 100;
		float windowsWhiteZ = 108.883f;

		float yRatio;
		float fy;
		// Lightness below 8 uses the linear dark segment instead of the cube.
		if (l < 8) {
			yRatio = l / 903.3f;
			fy = windowsFactor * yRatio + windowsPivot;
		} else {
			fy = l / 116 + windowsPivot;
			yRatio = fy * fy * fy;
		}
		float qfy = yRatio * windowsWhiteY;
		float fx = fy + (a / 500);
		float qfx = (fx > LAB_EPSILON) ? windowsWhiteX * fx * fx * fx
				: windowsWhiteX * (fx - windowsPivot) / windowsFactor;

		float fz = fy - (b / 200);
		float qfz = (fz > LAB_EPSILON) ? windowsWhiteZ * fz * fz * fz
				: windowsWhiteZ * (fz - windowsPivot) / windowsFactor;

		float qfr = 3.240479f * qfx + -1.537150f * qfy + -0.498535f * qfz;
		float qfg = -0.969256f * qfx + 1.875992f * qfy + 0.041556f * qfz;
		float qfb = 0.055648f * qfx + -0.204043f * qfy + 1.057311f * qfz;

		// Negative results become 0 and the rest scale from 0..100 to 0..255; white (L byte 255,
		// a=b=0) gives about 100 per channel before scaling.
		qfr = qfr < 0 ? 0 : qfr * 2.55f;
		qfg = qfg < 0 ? 0 : qfg * 2.55f;
		qfb = qfb < 0 ? 0 : qfb * 2.55f;

		int fr = (qfr < 255) ? (int) qfr : 255;
		int fg = (qfg < 255) ? (int) qfg : 255;
		int fb = (qfb < 255) ? (int) qfb : 255;

		return (fr << 16) + (fg << 8) + fb;
	}

	/**
	 * This is the cube root of 0.008856, about 0.2069; fx or fz above it take the cube and values
	 * below take the linear form.
	 */
	private static final float LAB_EPSILON = (float) Math.pow(
			0.008856415748596191d, 0.3333333333333333d);

}
