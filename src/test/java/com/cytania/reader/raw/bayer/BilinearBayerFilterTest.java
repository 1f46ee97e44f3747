/*
 * Feeds MOSAIC as an image through BilinearBayerFilter, built with each constructor, and compares
 * the demosaiced pixels with values worked out by hand. MOSAIC and assertDemosaiced are public and
 * static, so MRWReaderTest can check that its decoded mosaic comes out the same.
 */
package com.cytania.reader.raw.bayer;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;

import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

import org.junit.Test;

/**
 * Demosaics a hand-laid 6x5 RGGB mosaic of 12 bit values. The filter outputs the row interpolated around
 * input row y as row y (the first and last rows, which lack a neighbour row, stay black) and fills columns
 * 2..width-3; each channel goes through the tone table v -> (int) sqrt(16 v). Even rows/even columns hold red, odd rows/odd columns blue.
 */
public class BilinearBayerFilterTest {

	/**
	 * Must match the row length and row count of MOSAIC. EXPECTED covers only rows 1 to H-2 and
	 * columns 2 to 3 of this size.
	 */
	static final int W = 6, H = 5;

	/** R G R G R G / G B G B G B / ... */
	public static final int[] MOSAIC = {
			100, 1600, 400, 1600, 900, 1600,
			1600, 100, 1600, 400, 1600, 900,
			1600, 1600, 2500, 2500, 3600, 1600,
			1600, 100, 1600, 400, 1600, 900,
			100, 1600, 400, 1600, 900, 1600,
	};

	/**
	 * Expected ARGB of the interior (rows 1..3, columns 2..3), worked out by hand:
	 * (1,2) red (400+2500)/2=1450 -> 152, green 1600 -> 160, blue (100+400)/2=250 -> 63
	 * (1,3) red (400+900+2500+3600)/4=1850 -> 172, green (1600+1600+1600+2500)/4=1825 -> 170, blue 400 -> 80
	 * (2,2) red 2500 -> 200, green 1825 -> 170, blue (100+400+100+400)/4=250 -> 63
	 * (2,3) red (2500+3600)/2=3050 -> 220, green 2500 -> 200, blue 400 -> 80
	 * (3,2) red (2500+400)/2=1450 -> 152, green 1600 -> 160, blue 250 -> 63
	 * (3,3) red (2500+3600+400+900)/4=1850 -> 172, green 1825 -> 170, blue 400 -> 80
	 */
	static final int[][] EXPECTED = {
			{ argb(152, 160, 63), argb(172, 170, 80) },
			{ argb(200, 170, 63), argb(220, 200, 80) },
			{ argb(152, 160, 63), argb(172, 170, 80) },
	};

	/**
	 * Packs the channels with full alpha, the form PixelGrabber hands back for the default RGB
	 * model. Each channel must lie in 0..255, or it spills into the next.
	 */
	static int argb(int r, int g, int b) {
		return 0xff000000 | (r << 16) | (g << 8) | b;
	}

	static int[] grab(java.awt.image.ImageProducer producer, int w, int h) throws InterruptedException {
		int[] out = new int[w * h];
		PixelGrabber grabber = new PixelGrabber(producer, 0, 0, w, h, out, 0, w);
		// grabPixels returns false if the pixels are not all delivered within 5000 ms. That fails
		// the test instead of leaving it to read a half-filled array.
		assertEquals(true, grabber.grabPixels(5000));
		return out;
	}

	/** Asserts the interior against EXPECTED, and the black first and last rows. */
	public static void assertDemosaiced(int[] out) {
		for (int y = 1; y < H - 1; y++) {
			for (int x = 2; x < 4; x++) {
				// Comparing hex strings gives readable ARGB values in a failure message. EXPECTED
				// starts at row 1 and column 2, hence y - 1 and x - 2.
				assertEquals("pixel " + x + "," + y, Integer.toHexString(EXPECTED[y - 1][x - 2]), Integer.toHexString(out[y * W + x]));
			}
		}
		// Column 2 of the first and last rows lies inside the filled columns but has no neighbour
		// row, so it must be opaque black.
		assertEquals(0xff000000, out[2]);
		assertEquals(0xff000000, out[(H - 1) * W + 2]);
	}

	/** The same mosaic through both constructors (with and without the TIFF reader's ImageInfo). */
	@Test
	public void demosaicsMosaic() throws Exception {
		// Info describing a one-layer 6x5 image with 12 bit samples, for the constructor that
		// takes an ImageInfo.
		ImageInfo info = new ImageInfo(new ColorInfoBuilder().setColorSpace(14).setBitsPerSample(new int[] { 12 }).create(),
				new LayerInfo[] { new LayerInfo(W, H) });
		for (BilinearBayerFilter filter : new BilinearBayerFilter[] { new BilinearBayerFilter(12, null),
				new BilinearBayerFilter(info, 12, null) }) {
			// Each filter gets a fresh producer over the same array, so both runs start from
			// identical input.
			filter.setProducer(new MemoryImageSource(W, H, ColorModel.getRGBdefault(), MOSAIC, 0, W));
			assertDemosaiced(grab(filter, W, H));
		}
	}
}
