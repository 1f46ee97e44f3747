/*
 * Receives pixels from an AWT image producer and hands each delivery to PixelCopier along with
 * this consumer, choosing the copy routine from the transform mode. The consumer then serves the
 * stored byte or int array, the colour model or a cached Image. getArray and getImage fail until
 * imageComplete has set loaded. getScanline and getImage also rely on the width and colour model
 * recorded by earlier producer calls. getColorIndex and toGray reduce an RGB colour to a single
 * byte.
 */
package com.cytania.reader.tools;

import com.cytania.java.cm.CMWrapper;
import com.cytania.java.util.Debug;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.Hashtable;

public class ArrayImageConsumer implements ImageConsumer {

	protected byte barray[];
	protected int iarray[];
	protected int length;
	protected int width, height;
	protected ColorModel colorModel;
	/**
	 * 0 copies pixels as delivered; 1 and 2 wrap the delivery's model in a CMWrapper and use the
	 * int or byte raster copiers; 3 leaves the choice to the first pixel delivery.
	 */
	protected int transform;
	protected boolean loaded;

	private static final String message;

	/**
	 * true selects mode 1, false mode 0.
	 */
	public ArrayImageConsumer(boolean rgb) {
		transform = rgb ? 1 : 0;
	}

	public ArrayImageConsumer(int t) {
		transform = t;
	}

	public void setDimensions(int width, int height) {
		length = width * height;
		this.width = width;
		this.height = height;
	}

	public void setColorModel(ColorModel cm) {
		colorModel = cm;
	}

	public void setProperties(Hashtable props) {
	}

	public void setHints(int hintflags) {
	}

	
	int completeStatus;
	
	public void imageComplete(int status) {
		// loaded is set whatever the status, so getArray works even after an error status; the
		// status itself is kept in completeStatus.
		loaded = true;
		completeStatus = status;
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {

		// Unlike the int overload, each byte delivery replaces the colour model, so the last
		// delivery's model is the one getImage uses.
		colorModel = model;
		
		// Mode 3 becomes 2 on the first byte delivery, and because the field is overwritten, later
		// int deliveries take mode 2 as well.
		if(transform == 3) transform = 2;

		if (transform == 0) {
			PixelCopier.fillByteRasterScanline(this, pixels, off, scansize, x, y, w, h);
		}
		if (transform == 1) {
			CMWrapper wrapper = new CMWrapper(model);
			PixelCopier.fillIntRaster(this, pixels, off, scansize, y, w, h, wrapper);
		}
		if (transform == 2) {
			CMWrapper wrapper = new CMWrapper(model);
			PixelCopier.fillByteRaster(this, pixels, off, scansize, y, w, h, wrapper);
		}
	}
	
	/**
	 * Copies size bytes one at a time and flushes once at the end. An IOException is printed and
	 * not rethrown, so the loop keeps going.
	 */
	static void copyBytes(BitOutputStream out, BitInputStream in, int size){
		for(int i=0; i<size; i++){
			writeByte(out, readByte(in));
		}
		flushStream(out);		
	}
	private static void writeByte(BitOutputStream out, int b){
		try {
			out.write(b);
		} catch (IOException e) {
			Debug.print(e);
		}
	}
	private static void flushStream(BitOutputStream out){
		try {
			out.flush();
		} catch (IOException e) {
			Debug.print(e);
		}
	}
	/**
	 * On an IOException this returns -1, which copyBytes then writes like any other value.
	 */
	static int readByte(BitInputStream in){
		try {
			return in.read();
		} catch (IOException e) {
			Debug.print(e);
			return -1;
		}
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int pixels[], int off, int scansize) {
		// Mode 3 becomes 1 here, fixing the int path for every later delivery.
		if(transform == 3) transform = 1;
		
		// The first model known is kept, and later int deliveries don't replace it.
		if (colorModel == null) {
			colorModel = model;
		}
		if (transform == 0) {
			PixelCopier.copyIntsToIntArray(this, pixels, off, scansize, x, y, w, h);
		}
		if (transform == 1) {
			CMWrapper wrapper = new CMWrapper(model);
			PixelCopier.intsToIntRaster(this, pixels, off, scansize, x, y, w, h, wrapper);
		}
		if (transform == 2) {
			CMWrapper wrapper = new CMWrapper(model);
			PixelCopier.intsToByteRaster(this, pixels, off, scansize, x, y, w, h, wrapper);
		}
	}

	public Object getArray() {
		if (!loaded) {
			throw new RuntimeException(message);
		}
		// A non-null byte array takes precedence over the int array.
		return barray != null ? (Object) barray : (Object) iarray;
	}

	public ColorModel getColorModel() {
		return colorModel;
	}

	/**
	 * Index of the entry of this consumer's colour model nearest to the given colour (the grey
	 * value when the model has no palette).
	 */
	byte getColorIndex(int r, int g, int b) {
		if (colorModel instanceof IndexColorModel) {
			IndexColorModel icm = (IndexColorModel) colorModel;
			int best = 0;
			int bestDistance = Integer.MAX_VALUE;
			// Scans the whole palette for the smallest squared RGB distance. Because the test is
			// strict less-than, ties keep the lowest index. Example: for (10,10,10), entry (0,0,0)
			// scores 300 and (16,16,16) scores 108, so the second entry wins.
			for (int i = 0; i < icm.getMapSize(); i++) {
				int dr = icm.getRed(i) - r, dg = icm.getGreen(i) - g, db = icm.getBlue(i) - b;
				int d = dr * dr + dg * dg + db * db;
				if (d < bestDistance) {
					bestDistance = d;
					best = i;
				}
			}
			return (byte) best;
		}
		// With no palette, this returns luma with weights 299, 587 and 114 out of 1000. White
		// (255,255,255) gives 255, which casts to byte -1.
		return (byte) ((r * 299 + g * 587 + b * 114) / 1000);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getScanline() {
		int pixelSize = colorModel.getPixelSize();
		// Sizes 1, 2, 4, 6 and 8 bits count as packed rows. Width 10 at 1 bit gives (10+7)/8 = 2
		// bytes, and 8 bits gives width. Any other size returns width.
		if (pixelSize == 1 || (pixelSize <= 8 && pixelSize % 2 == 0)) {
			// packed pixels: bytes per row, rounded up
			return (width * pixelSize + 7) / 8;
		}
		return width;
	}

	float redWeight = 0.3F, greenWeight = 0.59F, blueWeight = 0.11F;

	/**
	 * The weights sum to 1.0 and the product is cast down. Example: (200,100,50) gives 60+59+5.5 =
	 * 124.5, which becomes 124.
	 */
	byte toGray(int r, int g, int b) {
		return (byte) (r * redWeight + g * greenWeight + b * blueWeight);
	}

	Image cachedImage;

	public Image getImage() {
		return buildImage(true);
	}

	Image buildImage(boolean createNewIfNull) {
		// The first call builds the image from getArray and the current colour model, and later
		// calls return that same object.
		if (cachedImage == null) {
			int scanline = getScanline();
			cachedImage = ImageUtils.createImage(getArray(), colorModel, width, height, scanline);
		}
		return cachedImage;
	}

	static {
		// Builds message by XORing each character with a five-value key picked by its position
		// modulo 5.
		String s = "";
		char old[] = s.toCharArray();
		char n[] = new char[old.length + 0];
		for (int i = 0; i < old.length; i++) {
			char mask = 0;
			switch (i % 5) {
			case 0:
				mask = 10;
				break;
			case 1:
				mask = 't';
				break;
			case 2:
				mask = '[';
				break;
			case 3:
				mask = '|';
				break;
			case 4:
				mask = 21;
				break;
			}
			n[i] = (char) (old[i] ^ mask);
		}
		message = new String(n).intern();
	}
}
