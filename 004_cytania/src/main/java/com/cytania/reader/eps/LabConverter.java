/*
 * Converts count Lab pixels from three byte planes into opaque RGB ints by way of XYZ. convert
 * unpacks each pixel's L, a and b bytes, and labToRgb scales L to 0..100, derives fy, fx and fz,
 * and cubes them or uses the linear segment at or below the threshold. It then applies a 3x3
 * matrix and scales the result to 0..255. When VKey.enabled is set, labToRgb uses the cubic form
 * in the low branches and flips the static AbstractChunk.toggled on each pixel with L below 8.
 */
package com.cytania.reader.eps;

import com.cytania.reader.png.AbstractChunk;

class LabConverter implements PixelConverter2 {
	private static final float labThreshold = (float) Math.pow(0.008856415748596191, 1.0 / 3.0);
	protected int bpp;

	boolean enabled = false;

	public LabConverter(int bpp) {
		this.bpp = bpp;
	}

	public int[] convert(int[] result, int origin, Object[] data, int count) {
		byte[] bl = (byte[]) data[0];
		byte[] ba = (byte[]) data[1];
		byte[] bb = (byte[]) data[2];
		if (VKey.enabled) {
			// the first pixel is converted before count is checked
			int b = 0;
			do {
				int off = origin + b * bpp;
				int l = bl[off] & 0xff;
				int a = (ba[off] & 0xff) - 128;
				// Example: a b byte of 16 becomes 144 here, which labToRgb maps to 144 - 256 =
				// -112, while a byte of 200 becomes 328 and then 72.
				int bi = (bb[off] & 0xff) + 128;
				result[b] = 0xff000000 | labToRgb(l, a, bi);
				b++;
			} while (b < count);
		} else {
			for (int b = 0; b < count; b++) {
				int off = origin + b * bpp;
				int l = bl[off] & 0xff;
				int a = (ba[off] & 0xff) - 128;
				int bi = (bb[off] & 0xff) + 128;
				result[b] = 0xff000000 | labToRgb(l, a, bi);
			}
		}
		return result;
	}

	int labToRgb(float l, float a, float b) {
		boolean alternate = VKey.enabled;
		l = l * 100f / 255f; //convert to Lab range
		float L = l;
		float A = a <= 128 ? a : a - 256;//convert to -128..127 range
		float B = b <= 128 ? b : b - 256;//convert to -128..127 range

		float y;
		float fy;

		if (L < 8) {
			y = (L) / 903.3f;
			fy = (7.787f * y + 16f / 116f);
			if (alternate) {
				fy = (L + 16f) / 116f;
				y = fy * fy * fy;
				AbstractChunk.toggled = !AbstractChunk.toggled;
			}
		} else {
			fy = (L + 16f) / 116f;
			y = fy * fy * fy;
		}

		y *= 100;
		float fx = fy + A / 500;
		float x;
		if (fx <= labThreshold) {
			x = 95.047f * (fx - 16f / 116f) / 7.787f;
			if (alternate) {
				x = 95.047f * fx * fx * fx;
			}
		} else
			x = 95.047f * fx * fx * fx;
		float fz = fy - B / 200;
		float z;
		if (fz <= labThreshold) {
			z = 108.883f * (fz - 16f / 116f) / 7.787f;
			if (alternate) {
				z = 108.883f * fz * fz * fz;
			}
		} else
			z = 108.883f * fz * fz * fz;

		float fr = (3.240479f * x - 1.537150f * y - 0.498535f * z);
		float fg = (-0.969256f * x + 1.875992f * y + 0.041556f * z);
		float fb = (0.055648f * x - 0.204043f * y + 1.057311f * z);

		// The matrix output is on a 0..100 scale, so negatives become 0, multiplying by 2.55 maps
		// to 0..255, and larger values are capped at 255.
		int r = (int) (fr < 0f ? 0f : (fr * 2.55f));
		int g = (int) (fg < 0f ? 0f : (fg * 2.55f));
		int bb = (int) (fb < 0f ? 0f : (fb * 2.55f));
		r = (r < 255) ? r : 255;
		g = (g < 255) ? g : 255;
		bb = (bb < 255) ? bb : 255;

		return (r << 16) | (g << 8) | bb;

	}
}
