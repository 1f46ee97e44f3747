/*
 * Holds the image file directories of a TIFF file as a list of entry collections plus the byte
 * order to write them in. write turns each collection into a directory, in list order, and hands
 * them all to TiffUtils.saveIFD. The static splitIntoTiles cuts a BufferedImage into a grid of
 * uncompressed tile blobs, and int2short narrows int arrays to shorts.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;
import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.tiff.type.Key;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.BitOutputStream;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class TiffDocument {

	/**
	 * Elements are cast to IFDEntryCollection without a check by getCollection and write.
	 */
	protected Vector elements = new Vector();
	protected int byteOrder;

	private static final String byteOrderError = decode("");

	// XOR-decodes a stored string
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 29;
				break;
			case 1:
				key = 51;
				break;
			case 2:
				key = 15;
				break;
			case 3:
				key = 22;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public TiffDocument() {
		// Defaults to 0x4d4d, the big-endian TIFF byte-order mark.
		this(0x4d4d);
	}

	public TiffDocument(int byteOrder) {
		setByteOrder(byteOrder);
	}

	public int getByteOrder() {
		return byteOrder;
	}

	public void setByteOrder(int byteOrder) {
		// Only the two TIFF byte-order marks pass, 0x4949 little-endian and 0x4d4d big-endian;
		// anything else throws and leaves the current order unchanged.
		switch (byteOrder) {
		case 0x4949:
		case 0x4d4d:
			this.byteOrder = byteOrder;
			return;
		default:
			throw new IllegalArgumentException(byteOrderError + byteOrder);
		}
	}

	public IFDEntryCollection getCollection(int index) {
		return (IFDEntryCollection) elements.elementAt(index);
	}

	public void write(IOParameterBlock pb) throws IOException {
		// Directories are built in element order, so the first collection becomes the first
		// directory saved.
		ImageFileDirectory[] o = new ImageFileDirectory[elements.size()];

		for (int i = 0; i < o.length; i++) {
			IFDEntryCollection c = (IFDEntryCollection) elements.elementAt(i);
			o[i] = c.createIFD();
		}
		TiffUtils.saveIFD(o, pb, byteOrder);
	}

	static int[] emptyInts = new int[] {};

	/**
	 * splits an image into tiles of the given sizes
	 * 
	 * @param tileWidth
	 *            tile width
	 * @param tileHeight
	 *            tile height
	 * @param image
	 *            image to split
	 * @return a two-dimensional array containing tiles
	 */
	static Blob[][] splitIntoTiles(int tileWidth, int tileHeight, BufferedImage image) {
		int bpp = image.getColorModel().getPixelSize();
		int dataType = image.getRaster().getDataBuffer().getDataType();
		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		// Counts round up so partial edge tiles are included, e.g. width 100 and tileWidth 32 give
		// (100 + 31) / 32 = 4 columns, the last 4 pixels wide.
		int horCount = (imageWidth + tileWidth - 1) / tileWidth;
		int verCount = (imageHeight + tileHeight - 1) / tileHeight;
		// Bytes in one full tile: each row rounded up to whole bytes, times tileHeight; e.g.
		// tileWidth 10 at 1 bit per pixel gives (10 + 7) / 8 = 2 bytes per row.
		int byteCount = ((tileWidth * bpp + 7) / 8) * tileHeight;
		WritableRaster ra = image.getRaster();
		// Indexed [row][column], matching tv and th below.
		Blob[][] tiles = new Blob[verCount][horCount];

		for (int tv = 0; tv < verCount; tv++) {
			for (int th = 0; th < horCount; th++) {
				Object pixels = null;
				byte[] bytes = null;
				int x = th * tileWidth;
				int y = tv * tileHeight;

				int w = tileWidth;
				int h = tileHeight;
				// Edge tiles are clipped to the image, so w and h are the pixels actually read.
				if ((x + w) > imageWidth) {
					w = imageWidth - x;
				}
				if ((y + h) > imageHeight) {
					h = imageHeight - y;
				}

				// The child raster has its origin moved to 0,0, so pixels are read from the tile's
				// own top-left corner.
				pixels = ra.createChild(x, y, w, h, 0, 0, null).getDataElements(0, 0, w, h, null);
				// Labeled block: break blob ends byte handling without entering the int branch.
				blob: {
					if (dataType == DataBuffer.TYPE_BYTE) {
						bytes = (byte[]) pixels;

						// Above 4 bits per pixel the byte elements are kept; a narrower tile is
						// copied into a byteCount buffer with row stride tileWidth, leaving the
						// right margin zero.
						if (bpp > 4) {
							if (w != tileWidth) {
								byte[] bs = bytes;
								bytes = new byte[byteCount];
								for (int i = 0; i < h; i++) {
									System.arraycopy(bs, i * w, bytes, i * tileWidth, w);
								}
							}
						} else {
							// At 4 bits or fewer, each sample is packed into bpp bits.
							ByteArrayOutputStream bout = new ByteArrayOutputStream();
							BitOutputStream bos = new BitOutputStream(bout);
							bos.setBitsToWrite(bpp);
							try {
								// A clipped tile gets zero samples out to tileWidth on every row
								// and zero rows down to tileHeight, so the packed tile has full
								// size.
								if (w != tileWidth || h != tileHeight) {
									int i = 0;
									byte[] bs = (byte[]) pixels;

									for (int y1 = 0; y1 < h; y1++) {
										for (int x1 = 0; x1 < tileWidth; x1++) {
											if (x1 < w) {
												bos.write(bs[i++] & 0xFF, bpp);
											} else {
												bos.write(0, bpp);
											}
										}
									}
									for (int y1 = h; y1 < tileHeight; y1++) {
										for (int x1 = 0; x1 < tileWidth; x1++) {
											bos.write(0, bpp);
										}
									}
								} else {
									bos.write((byte[]) pixels);
								}
								;
								bos.flush();
								bos.close();
							} catch (IOException e) {
								// An IOException is only logged; the tile then holds whatever
								// bytes reached bout.
								Debug.error(e.getMessage());
							}
							bytes = bout.toByteArray();
						}
						break blob;
					}
					if (dataType == DataBuffer.TYPE_INT) {
						// Int pixels are expanded into one byte per colour component from the
						// ColorModel, keeping each component's low 8 bits.
						int[] imagePixels = (int[]) pixels;
						int[] samples = null;
						ColorModel cm = image.getColorModel();
						// This first call sizes samples, fixing the component count per pixel.
						samples = cm.getComponents(0, samples, 0);
						int sampleCount = samples.length;
						int startY = 0;
						int stopY = 0;
						startY = 0;
						stopY = tileHeight;
						// e.g. 32-bit pixels with four components and tileWidth 16 give 64-byte
						// rows, matching the 16 times 4 bytes written per row here.
						byte[] b = new byte[byteCount];
						bytes = b;

						int idx = 0;
						int pi = 0;
						// rows below the image are left zero
						for (int y1 = startY; y1 < stopY; y1++) {
							if (y1 < h) {

								for (int x1 = 0; x1 < tileWidth; x1++) {
									if (x1 < w) {
										int pixel = imagePixels[pi++];
										samples = cm.getComponents(pixel, samples, 0);
										for (int s = 0; s < sampleCount; s++) {
											b[idx++] = (byte) samples[s];
										}
									} else {
										// Columns past w get the components the colour model gives
										// for pixel value 0.
										samples = cm.getComponents(0, samples, 0);
										for (int s = 0; s < sampleCount; s++) {
											b[idx++] = (byte) samples[s];
										}
									}
								}
							}
						}
					}
				}

				Blob.BaBlob blob = new Blob.BaBlob(bytes, 0, bytes.length);
				// Every tile blob is marked as TIFF uncompressed.
				blob.setProperty(Key.COMPRESSION, Compression.TIFF_UNCOMPRESSED);
				tiles[tv][th] = blob;
			}
		}
		return tiles;
	}

	/**
	 * Keeps the low 16 bits of each value, e.g. 70000 becomes 4464 and 65535 becomes -1.
	 */
	protected static short[] int2short(int[] data) {
		short[] ret = new short[data.length];
		for (int i = 0; i < ret.length; i += 1) {
			ret[i] = (short) data[i];
		}
		return ret;
	}

	/**
	 * Shift amounts for the four bytes of an int from most to least significant, e.g. (v >>> 24) &
	 * 0xFF is the top byte.
	 */
	static int[] bitShifts = new int[] { 24, 16, 8, 0 };
}
