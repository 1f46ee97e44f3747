/*
 * Blends a source raster onto a destination raster pixel by pixel, using the composite's
 * blend-mode compositor and its constant alpha. For each pixel it computes the combined alpha and
 * mixes the source, the blended colour and the backdrop in proportion to it.
 */
package com.cytania.reader.pdf;

import java.awt.CompositeContext;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class BlendCompositeContext implements CompositeContext {
	PDF_Composite composite;

	BlendCompositeContext(PDF_Composite composite) {
		this.composite = composite;
	}

	public void compose(Raster src, Raster dst, WritableRaster dstOut) {
		blend(src, dst, dstOut);
	}

	private void blend(Raster src, Raster dst, WritableRaster dstOut) {

		// Only the region shared by both rasters is processed; pixels outside it are not written
		// to dstOut.
		int w = Math.min(src.getWidth(), dst.getWidth());
		int h = Math.min(src.getHeight(), dst.getHeight());

		float blended[] = new float[4];

		int srcRGB[] = new int[3];
		int dstRGB[] = new int[3];
		int srcDummy[] = new int[w];
		int dstDummy[] = new int[w];

		Compositor compositor = composite.compositor;

		float srcA = composite.alpha;

		for (int y = 0; y < h; ++y) {
			// One row is read at a time as packed ARGB ints, so both rasters must use an int
			// transfer type with one element per pixel.
			src.getDataElements(0, y, w, 1, srcDummy);
			dst.getDataElements(0, y, w, 1, dstDummy);
			for (int x = 0; x < w; ++x) {
				int srcData = srcDummy[x];
				srcRGB[0] = (srcData >> 16) & 0xFF;
				srcRGB[1] = (srcData >> 8) & 0xFF;
				srcRGB[2] = srcData & 0xFF;

				int dstData = dstDummy[x];
				dstRGB[0] = (dstData >> 16) & 0xFF;
				dstRGB[1] = (dstData >> 8) & 0xFF;
				dstRGB[2] = dstData & 0xFF;

				// The source alpha is the pixel's own alpha scaled by the composite's constant
				// alpha.
				float alpha = Compositor.normalized[(srcData >> 24) & 0xFF] * srcA;
				float beta = Compositor.normalized[(dstData >> 24) & 0xFF];
				// q is the combined coverage of the two layers; for example, alpha 0.5 and beta
				// 0.5 give 0.75.
				float q = alpha + beta - alpha * beta;

				compositor.compose(srcRGB, dstRGB, blended);
				int outRGB[] = new int[3];
				for (int i = 0; i < 3; i++) {
					float source = Compositor.normalized[srcRGB[i]];
					float backdrop = Compositor.normalized[dstRGB[i]];
					// beta1 is the source's share of the result; with the numbers above it is 0.5
					// / 0.75, about 0.667, and the backdrop gets the remaining 0.333.
					float beta1 = alpha / q;
					outRGB[i] = (int) (255 * ((beta1 * ((1 - beta) * source + beta * blended[i])) + (1 - beta1) * backdrop));
				}

				// The combined alpha q goes into the top byte, and the three mixed channels are
				// packed below it.
				dstDummy[x] = ((int) (q * 255) & 0xFF) << 24 | (outRGB[0] & 0xFF) << 16 | (outRGB[1] & 0xFF) << 8
						| (outRGB[2] & 0xFF);
			}
			dstOut.setDataElements(0, y, w, 1, dstDummy);
		}
	}

	public void dispose() {
	}
}
