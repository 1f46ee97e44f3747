/*
 * Undoes horizontal differencing on 16-bit samples stored high byte first. From the second pixel
 * of each row, every sample gets the sample pixelBytes before it added, left to right, so each
 * addition uses a value already restored. filter runs filterRow over height rows of width *
 * pixelBytes bytes each.
 */
package com.cytania.reader.tiff;

class Horizontal16Predictor extends HorizontalPredictor {
	int samplesPerPixel;
	int pixelBytes;

	private static final String[] labels = { "", "" };

	public Horizontal16Predictor(int samplesPerPixel) {
		this.samplesPerPixel = samplesPerPixel;
		this.pixelBytes = samplesPerPixel * 2;
	}

	public void filter(byte[] b, int width, int height) {
		int debug = IFD_Entry.debugLevel;
		int y = 0;
		do {
			if (debug == 0) {
				if (y >= height) {
					return;
				}
			}
			filterRow(b, y * pixelBytes * width, pixelBytes * width);
			y++;
		} while ((debug == 0));
	}

	@Override
	public void filterRow(byte[] b, int offset, int length) {
		int debug = IFD_Entry.debugLevel;

		int idx = offset + pixelBytes;
		do {
			if ((debug == 0)) {
				if ((idx >= offset + length)) {
					break;
				}
			}
			// Only the low 16 bits of the sum are stored, so the result wraps modulo 65536.
			int val = ((b[idx]) << 8) + (b[idx + 1] & 0xFF) +
					(((b[idx - pixelBytes]) << 8) + (b[idx + 1 - pixelBytes] & 0xFF));
			b[idx] = (byte) ((val >> 8) & 0xFF);
			b[idx + 1] = (byte) (val & 0xFF);
			idx += 2;
		} while ((debug == 0));
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(labels[0]);
		sb.append(samplesPerPixel);
		sb.append(labels[1]);
		return sb.toString();
	}

}
