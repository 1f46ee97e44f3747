/*
 * Static helpers over TileFactory and the format readers. They turn reader output or raw pixel
 * arrays into BufferedImages, read CMYK images and pull embedded ICC profiles from PSD, JPEG, TIFF
 * or raw data. They can also flatten translucent pixels onto a background color and build tiled
 * RenderedImages. Most methods forward to inherited TileFactory helpers. The PSD and TIFF profile
 * lookups search image resource block 1039, build the profile from the first match, and return
 * null when there is none.
 */
package com.cytania.reader.tiles;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.ps6.ImageResourceBlock;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

public class MetadataUtils2 extends TileFactory {

    public static BufferedImage getAsBufferedImage(ImageReader reader,
	    Integer imageIndex,
	    Boolean applyColormap) throws IOException {
	// The helper takes the index before the reader; a null rgbShift marks the overload without a
	// shift.
	return readBufferedImage(imageIndex, reader, applyColormap, null);
    }

    public static BufferedImage getAsBufferedImage(ImageReader reader,
	    Integer imageIndex,
	    Boolean applyColormap,
	    Integer rgbShift) throws IOException {
	return readBufferedImage(imageIndex, reader, applyColormap, rgbShift);
    }

    public static BufferedImage getAsBufferedImage(int[] pixels,
	    Dimension dim,
	    Boolean hasAlpha) {
	return intsToImage(pixels, hasAlpha, dim.width, dim.height);
    }

    public static BufferedImage getAsBufferedImage(byte[] bytes,
	    Dimension dim) {
	return bytesToImage(bytes, dim.width, dim.height);
    }

    public static BufferedImage getAsBufferedImage(byte[] bytes,
	    ColorModel cm,
	    Dimension dim) {
	return bytesToImageWithModel(bytes, cm, dim.width, dim.height);
    }

    public static Image readCMYK(Object fileOrURI,
	    ImageReader reader,
	    int imageIndex) throws IOException {
	return readCmykImage(reader, imageIndex, fileOrURI);
    }

    public static Image readCMYK(Object fileOrURI,
	    ImageReader reader,
	    int imageIndex,
	    int startAt) throws IOException {
	return readCmykImage(reader, imageIndex, startAt, fileOrURI);
    }

    public static ICC_Profile getICCProfile(PSDReader reader) {
	// 1039 is the Photoshop ICC profile resource
	ImageResourceBlock[] resourceBlocks = PSDutils.getIRBs(reader, new int[]{1039});
	if (resourceBlocks.length > 0) {
	    return ICC_Profile.getInstance(resourceBlocks[0].getData());
	}
	return null;
    }

    public static ICC_Profile getICCProfile(JpegReader reader) throws IOException {
	// Only the first profile entry is used; an empty result gives null.
	byte[][] profiles = reader.getJpegMetadataReader().getICCProfile();
	if (profiles.length > 0) {
	    return ICC_Profile.getInstance(profiles[0]);
	}
	return null;
    }

    public static ICC_Profile getICCProfile(TiffReader reader) {
	return getICCProfile(reader, 0);
    }

    public static ICC_Profile getICCProfile(TiffReader reader, int ifdIndex) {
	// Reads the resource blocks stored in the given IFD; the single-argument overload uses IFD 0.
	ImageResourceBlock[] resourceBlocks = PSDutils.getIRBs(reader.getIFD(ifdIndex).getIRBs(), new int[]{1039});
	if (resourceBlocks.length > 0) {
	    return ICC_Profile.getInstance(resourceBlocks[0].getData());
	}
	return null;
    }

    public static ICC_Profile getICCProfile(byte[] bytes) throws IOException {
	// Byte arrays and files are both wrapped as a RandomAccessRO stream, so every raw-input
	// overload ends in readIccProfile.
	return getICCProfile(new UIOStreamBuilder(bytes).create());
    }

    public static ICC_Profile getICCProfile(File file) throws IOException {
	return getICCProfile(new UIOStreamBuilder(file).create());
    }

    public static ICC_Profile getICCProfile(RandomAccessRO ruio) throws IOException {
	return readIccProfile(ruio);
    }

    /**
     * Apply background if image has alpha channel. Image's ColorModel should support alpha
     */
    public static void applyBackground(final Image image, Color backgroundColor) {
	// A non-BufferedImage argument throws ClassCastException here.
	BufferedImage bimg = (BufferedImage) image;

	// Only TYPE_INT_ARGB images are changed; any other type is left as it is.
	switch (bimg.getType()) {
	    case BufferedImage.TYPE_INT_ARGB:

		int r = backgroundColor.getRed();
		int g = backgroundColor.getGreen();
		int b = backgroundColor.getBlue();

		ColorModel cm = bimg.getColorModel();
		final Raster raster = bimg.getRaster();
		// The pixel object is allocated once and refilled for each position.
		Object pixel = raster.getDataElements(0, 0, null);

		for (int y = 0; y < bimg.getHeight(); y++) {
		    for (int x = 0; x < bimg.getWidth(); x++) {
			raster.getDataElements(x, y, pixel);
			int pixelAlpha = cm.getAlpha(pixel);
			// Fully opaque pixels are skipped.
			if (pixelAlpha != 255) {
			    float alpha = (float) pixelAlpha / 255;
			    // After the flip, alpha is the background's weight: pixelAlpha 64 gives 0.749, so
			    // red 200 over a background red of 255 becomes 200*0.251 + 255*0.749, truncated to
			    // 241, and the result is forced opaque.
			    alpha = 1 - alpha;
			    int rgb = (255 << 24) |
				    ((int) ((cm.getRed(pixel) * (1 - alpha)) + (r * alpha)) << 16) |
				    ((int) ((cm.getGreen(pixel) * (1 - alpha)) + (g * alpha)) << 8) |
				    ((int) ((cm.getBlue(pixel) * (1 - alpha)) + (b * alpha)));
			    bimg.setRGB(x, y, rgb);
			}
		    }
		}
		break;
	}
    }

    /**
     * Create tiled RenderedImage. For JPEG readers a caching value of 2 caches tiles in a file,
     * any other non-zero value caches them in memory.
     */
    public static RenderedImage getAsRenderedImage(ImageReader reader, Integer imageIndex,
	    Integer tileW, Integer tileH) throws IOException {
	// The defaults are no region and caching 2, the file cache.
	return getAsRenderedImage(reader, imageIndex, tileW, tileH, null, new Integer(2));
    }

    public static RenderedImage getAsRenderedImage(ImageReader reader, Integer imageIndex,
	    Integer tileW, Integer tileH, Rectangle region, Integer caching) throws IOException {
	// Non-JPEG readers, or a caching value of 0, get an uncached ReaderTileImage whatever else is
	// asked.
	if (!(reader instanceof JpegReader) || caching.intValue() == 0) {
	    return new ReaderTileImage(new Point(), tileW, tileH, (AbstractImageReader) reader, imageIndex, region);
	} else {
	    ReaderTileImage rti;
	    if (caching.intValue() == 2) {
		rti = new FileCachedRenderedImage((AbstractImageReader) reader, imageIndex, tileW, tileH, region, new Point());
	    } else {
		rti = new MemoryCachedRenderedImage((AbstractImageReader) reader, imageIndex, tileW, tileH, region, new Point());
	    }
	    try {
		Thread.sleep(500);
	    } catch (InterruptedException e) {
	    }
	    return rti;
	}
    }
}
