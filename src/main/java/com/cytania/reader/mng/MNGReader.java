/*
 * Reads a multi-image PNG-family stream by walking its chunks once and handing each embedded image
 * to its own sub-reader. Every constructor ends in the RandomAccessInput one, which runs load.
 * load calls readChunks at most once, and readChunks fills images with MngPngReader or
 * MngJngReader instances and files every other chunk in chunksByType under its upper-cased type
 * name. The per-image getters then index images and forward to that sub-reader's image 0.
 */
package com.cytania.reader.mng;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.png.JNGReader;
import com.cytania.reader.png.PNGchunkFactory;
import com.cytania.reader.png.PngReader;
import com.cytania.reader.png.chunks.jng.JDATchunk;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.png.chunks.mng.BASIchunk;
import com.cytania.reader.png.chunks.mng.DHDRchunk;
import com.cytania.reader.png.chunks.mng.IJNGchunk;
import com.cytania.reader.png.chunks.mng.IPNGchunk;
import com.cytania.reader.png.chunks.mng.MENDchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.java.util.HashBag;
import com.cytania.util.Vector;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.DataInput;
import java.io.File;
import java.io.IOException;

/**
 * Multiple-image Network Graphics file reader.
 */
public class MNGReader extends AbstractImageReader {

	static byte[] signature = new byte[]{};
	/**
	 * Receives every chunk that does not start an image, keyed by its upper-cased type string.
	 */
	HashBag chunksByType = new HashBag();
	/**
	 * Sub-readers in stream order; a position in this vector is the imageNumber every getter
	 * takes.
	 */
	Vector images = new Vector();

	/**
	 * Cleared before readChunks runs, so a second load call does nothing even if the first one
	 * threw.
	 */
	private boolean pendingLoad = true;

	private static String[] labels = new String[]{
			decode("", new int[]{86, 75, 79, 15, 101}),
			decode("", new int[]{86, 75, 79, 15, 101})
	};

	public MNGReader(File f) throws IOException {
		this(new UIOStreamBuilder(f).setByteOrder(19789).create());
	}

	public MNGReader(File f, boolean updateable) throws IOException {
		this(new UIOStreamBuilder(f).setMode(updateable ? labels[0] : "").setByteOrder(19789).create());
	}

	public MNGReader(byte[] data) throws IOException {
		this(new UIOStreamBuilder(data).setMode(labels[0]).setByteOrder(19789).create());
	}

	public MNGReader(RandomAccessInput ro) {
		this.ro = ro;
		try {
			// An IOException is printed and swallowed here, so a stream that fails part-way still
			// yields an object holding whatever images were found before the failure.
			load();
		} catch (IOException e) {
			//noinspection CallToPrintStackTrace
			e.printStackTrace();
		}
	}

	/**
	 * XORs every character with a repeating key.
	 */
	private static String decode(String s, int[] key) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public static boolean canRead(byte[] header) {
		boolean res = true;
		// A null header, or one shorter than the signature, is rejected outright; otherwise the
		// bytes are compared in order and the loop stops at the first mismatch.
		if (header != null && header.length >= signature.length) {
			for (int i = 0; res && i < signature.length; i++) {
				res = signature[i] == header[i];
			}
		} else {
			return false;
		}
		// A header that fails the signature comparison can still be accepted when the PNG or JNG
		// reader recognises it.
		return res ? res : PngReader.canRead(header) || JNGReader.canRead(header);
	}

	private static void checkSignature(DataInput ros) throws IOException {
		// Reads exactly as many bytes as the signature holds, leaving the stream just past it for
		// the chunk walk.
		byte[] buf = new byte[signature.length];
		ros.readFully(buf);
		boolean notMng = !canRead(buf);
		if (notMng) {
			throw new IOException(labels[1]);
		}
	}

	private void readChunks() throws IOException {
		ro.seek(0);
		checkSignature(ro);
		PNGchunkFactory factory = new PNGchunkFactory();
		do {
			long pos = ro.getFilePointer();
			if (pos < ro.length()) {
				PngChunk chunk = factory.readChunk(ro);
				if (chunk instanceof IHDRchunk || chunk instanceof BASIchunk) {
					// Rewinds to the header's own start, because the sub-reader is built from pos
					// and must parse this chunk itself.
					ro.seek(pos);
					MngPngReader reader = new MngPngReader(ro, pos);
					images.add(reader);
				} else if (chunk instanceof JHDRchunk || chunk instanceof JDATchunk) {
					ro.seek(pos);
					MngJngReader reader = new MngJngReader(ro, pos);
					images.add(reader);
				} else if (chunk instanceof DHDRchunk) {
					DHDRchunk dhdr = (DHDRchunk) chunk;
					// image type 2 is JNG, 1 is PNG
					if (dhdr.getImageType() == 2) {
						ro.seek(pos);
						MngJngReader reader = new MngJngReader(ro, pos);
						images.add(reader);
					} else if (dhdr.getImageType() == 1) {
						ro.seek(pos);
						MngPngReader reader = new MngPngReader(ro, pos);
						images.add(reader);
					} else {
						// find next PNG or JNG header chunk
						while (ro.getFilePointer() < ro.length()) {
							PngChunk chnk = factory.readChunk(ro);
							if (chnk == null || chnk instanceof MENDchunk) {
								break;
							}
							if (chnk instanceof IPNGchunk || chnk instanceof IHDRchunk) {
								ro.seek(pos);
								MngPngReader reader = new MngPngReader(ro, pos);
								images.add(reader);
								break;
							}
							else if (chnk instanceof JHDRchunk || chnk instanceof IJNGchunk) {
								ro.seek(pos);
								MngJngReader reader2 = new MngJngReader(ro, pos);
								images.add(reader2);
								break;
							}
						}
					}
				} else {
					// Keys are upper-cased, so type names that differ only in letter case share
					// one key.
					String name = chunk.getTypeAsString().toUpperCase();
					chunksByType.put(name, chunk);
				}
				// The MEND chunk has already been stored in chunksByType by this point; it ends
				// the walk even if bytes follow, and running out of input ends it too.
				if (chunk instanceof MENDchunk) {
					break;
				}
			} else {
				break;
			}
		}
		while (true);
	}

	void load() throws IOException {
		if (pendingLoad) {
			pendingLoad = false;
			readChunks();
		}
	}

	public int getHeight(int imageNumber) {
		// Each accessor below follows this pattern: fetch the sub-reader at imageNumber and query
		// its image 0, so the MNG-level number only selects the sub-reader.
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getHeight(0);
	}

	public int getImageCount() {
		return images.size();
	}

	public ImageProducer getProducer(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getProducer(0);
	}

	public ImageProducer getProducer(int imageNumber, int index) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		// Unlike the other accessors, index is passed through unchanged while the sub-reader's
		// image number stays 0.
		return rd.getProducer(0, index);
	}

	public int getChannelCount(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getChannelCount(0);
	}

	public int getWidth(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getWidth(0);
	}

	public void setROI(int imageNumber, Rectangle roi) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		rd.setROI(0, roi);
	}

	public Rectangle getROI(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getROI(0);
	}

	public int getAvailableChannels(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getAvailableChannels(0);
	}

	public int getOriginalChannels(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getOriginalChannels(0);
	}

	public int getPixelSize(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getPixelSize(0);
	}

	public Rational getXResolution(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getXResolution(0);
	}

	public Rational getYResolution(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getYResolution(0);
	}

	public String getResolutionUnit(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getResolutionUnit(0);
	}

	public ColorInfo getColorInfo(int imageNumber) throws IOException {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getColorInfo(0);
	}

	public int getSamplesPerPixel(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getSamplesPerPixel(0);
	}

	public int[] getBitsPerSample(int imageNumber) {
		AbstractImageReader rd = (AbstractImageReader) images.elementAt(imageNumber);
		return rd.getBitsPerSample(0);
	}
}
