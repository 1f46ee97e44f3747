package com.cytania.reader.eps;

/**
 * Converts Lab to RGB.
 */
class LabToRgbConverter implements ChannelPixelConverter {
	// cube root of the CIE epsilon
	private static final float epsilonCube = (float) Math
			.pow(0.008856415748596191, 1.0 / 3.0);

	protected int bpp;
	boolean flag = false;

	public LabToRgbConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] out, int off, Object[] chan, int length) {
		byte[] ch0 = (byte[]) chan[0];
		byte[] ch1 = (byte[]) chan[1];
		byte[] ch2 = (byte[]) chan[2];

		for (int i = 0; i < length; i++) {
			// Channel bytes for pixel i sit at off + i * bpp; the same index is read from all
			// three channel arrays, while out is filled from 0.
			int b = off + i * bpp;

			int l = ch0[b] & 0xff;
			int a = (ch1[b] & 0xff) - 128;
			// The b channel gets +128 here, so a stored 0 becomes 128 and labToRgb keeps it;
			// stored 200 becomes 328, which labToRgb turns into 72.
			int b2 = (ch2[b] & 0xff) + 128;
			int pix = labToRgb(l, a, b2);
			// Alpha is forced to fully opaque.
			out[i] = 0xFF000000 | pix;
		}
		return out;
	}

	// converts scaling of L from 255 to 100
	// values of a and b above 128 are treated as two's complement
	int labToRgb(float lightness, float a, float b) {
		// Convert Photoshop Lab into CIE Lab
		lightness = lightness * 100 / 255;
		// Values above 128 are read as two's complement, e.g. 200 becomes -56.
		a = (a <= 128f) ? a : a - 256f;
		b = (b <= 128f) ? b : b - 256f;

		// reverse transformation to CIE XYZ
		float y;
		float fy;
		// Below L = 8 the linear branch is used, since the cube form is inaccurate near black.
		if (lightness < 8) {
			y = lightness / 903.3f;
			fy = 7.787f * y + 0.13793103f;
		} else {
			fy = lightness / 116 + 0.13793103f;
			y = fy * fy * fy;
		}
		// Y is scaled to 0..100 to match the X and Z white-point factors.
		y = y * 100;
		final float fx = fy + a / 500;
		final float x = (fx <= epsilonCube) ? 95.047f * (fx - 0.13793103f) / 7.787f
				: 95.047f * fx * fx * fx;
		final float fz = fy - b / 200;
		final float z = (fz <= epsilonCube) ? 108.883f * (fz - 0.13793103f) / 7.787f
				: 108.883f * fz * fz * fz;

		// XYZ to RGB
		final float r_lin = 3.240479f * x - 1.53715f * y - z * 0.498535f;
		final float g_lin = -0.969256f * x + 1.875992f * y + z * 0.041556f;
		final float b_lin = 0.055648f * x - 0.204043f * y + z * 1.057311f;

		// scale to 0..255
		final float r = (r_lin < 0) ? 0 : r_lin * 2.55f;
		final float g = (g_lin < 0) ? 0 : g_lin * 2.55f;
		final float b2 = (b_lin < 0) ? 0 : b_lin * 2.55f;

		// clamp and pack
		//TODO check: use Math.min()/Math.max()
		return ((r < 255) ? (int) r : 255) << 16
				| ((g < 255) ? (int) g : 255) << 8
				| ((b2 < 255) ? (int) b2 : 255);
	}
}
