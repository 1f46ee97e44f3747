/*
 * Reads CRW (CIFF) files by parsing the directory with CIFFinfo and exposing three embedded JPEG
 * images: 0 at the fixed image offset, 1 at the preview offset and 2 at the thumbnail offset. A
 * JpegReader for each index is created on first request, on a stream that starts at that offset,
 * and is cached in readers. Most getters forward to the cached reader with index 0. Whether the
 * source is a File, a byte array or a RandomAccessInput decides how each sub-stream is built.
 */
package com.cytania.reader.raw.crw;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;
import com.cytania.reader.Cytania;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.raw.ciff.CIFFinfo;
import com.cytania.reader.tiff.Rational;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

/**
 * Reader for CRW (CIFF) raw images.
 * These images contain three different JPEG images.
 */
public class CRWReader extends AbstractImageReader {
	/**
	 * canRead compares these bytes one by one against the start of the data.
	 */
	public static final byte[] CRW_SIGNATURE = new byte[]{73, 73, 26, 0, 0, 0, 72, 69, 65, 80, 67, 67, 68, 82, 2};
	File file;
	byte[] data;

	CIFFinfo ciffInfo;

	AbstractImageReader[] readers = new AbstractImageReader[3];

	public CRWReader(byte[] data) throws IOException {
		this.data = data;
		UIOStreamBuilder builder = new UIOStreamBuilder(data).setByteOrder(19789);// 'MM' byte order
		ciffInfo = new CIFFinfo(builder.create());

		// When the shared counter is nonzero, loop is increased, and CR2Reader reads loop in its
		// constructor.
		if (AbstractImageReader.counter != 0) {
			loop++;
		}
	}

	public CRWReader(File f) throws IOException {
		this.file = f;
		UIOStreamBuilder builder = new UIOStreamBuilder(f).setByteOrder(19789);// 'MM' byte order
		ciffInfo = new CIFFinfo(builder.create());
	}

	/**
	 * The stream is used as given, with no byte order set here.
	 */
	public CRWReader(RandomAccessInput in) throws IOException {
		this.ro = in;
		ciffInfo = new CIFFinfo(in);
	}

	/**
	 * Null input or input shorter than the signature returns false, and any byte that differs
	 * returns false.
	 */
	public static boolean canRead(byte[] data) {
		if (data == null) return false;
		if (data.length < CRW_SIGNATURE.length) return false;

		for (int i = 0; i < CRW_SIGNATURE.length; i++) {
			if (CRW_SIGNATURE[i] != data[i]) return false;
		}
		return true;
	}

	public int getImageCount() {
		return 3;// 0 - full size; 1 - preview; 2 - thumbnail
	}

	/**
	 * A null result is not cached, so creation is tried again on each call. Indexes outside 0 to 2
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public AbstractImageReader getImageReader(int imageIndex) {
		if (readers[imageIndex] == null) {
			readers[imageIndex] = createImageReader(imageIndex);
		}
		return readers[imageIndex];
	}

	/**
	 * An index outside 0 to 2 leaves the offset at -1, and so does a missing directory entry. Both
	 * give null, as does an IOException.
	 */
	protected AbstractImageReader createImageReader(int idx) {
		long offset = -1;
		switch (idx) {
			case 0:
				offset = ciffInfo.getImageOffset();
				break;
			case 1:
				offset = ciffInfo.getPreviewOffset();
				break;
			case 2:
				offset = ciffInfo.getThumbnailOffset();
		}
		if (offset == -1) return null;
		try {
			RandomAccessInput in;
			// The byte-array view is limited to the bytes that remain, so a 5000-byte array with a
			// preview at 1200 gives a length of 3800. The file view sets no length, and the ro
			// view sets no byte order.
			if (file != null) {
				in = new UIOStreamBuilder(file).setStart(offset).setByteOrder(19789).create();
			} else if (data != null) {
				in = new UIOStreamBuilder(data).setStart(offset).setLength(data.length - offset).setByteOrder(19789).create();
			} else {
				in = new UIOStreamBuilder(ro).setStart(offset).setLength(ro.length() - offset).create();
			}
			return new JpegReader(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int getChannelCount(int imageIndex) {
		return getImageReader(2).getChannelCount(0);
	}

	public ImageProducerAdapter getProducer0(int imageIndex) throws IOException {
		AbstractImageReader ir = (AbstractImageReader) getImageReader(imageIndex);
		return ir != null ? ir.getProducer0(0) : null;
	}

	public ImageProducerAdapter getProducer0(int imageIndex, int idx) throws IOException {
		AbstractImageReader ir = (AbstractImageReader) getImageReader(imageIndex);
		return ir != null ? ir.getProducer0(0, idx) : null;
	}

	public int getWidth(int imageIndex) {
		AbstractImageReader ir = getImageReader(imageIndex);
		if (ir != null) {
			return ir.getWidth(0);
		}
		return -1;
	}

	public int getHeight(int imageIndex) {
		AbstractImageReader ir = getImageReader(imageIndex);
		if (ir != null) {
			return ir.getHeight(0);
		}
		return -1;
	}

	public void setROI(int imageIndex, Rectangle r) {
		AbstractImageReader ir = getImageReader(imageIndex);
		if (ir != null) {
			ir.setROI(0, r);
		}

	}

	public Rectangle getROI(int imageIndex) {
		AbstractImageReader ir = getImageReader(imageIndex);
		if (ir != null) {
			return ir.getROI(0);
		}
		return null;
	}

	/**
	 * Uses readers[imageIndex] directly, so the reader must already have been created through
	 * getImageReader, or this throws NullPointerException. The same holds for the getters below
	 * that index readers.
	 */
	public int getAvailableChannels(int imageIndex) {
		return readers[imageIndex].getAvailableChannels(0);
	}

	public int getOriginalChannels(int imageIndex) {
		return readers[imageIndex].getOriginalChannels(0);
	}

	public int getPixelSize(int imageIndex) {
		return readers[imageIndex].getPixelSize(imageIndex);
	}

	/**
	 * Uses the cached readers[2] without creating it, so it stays null until getImageReader(2) has
	 * run.
	 */
	public Image getThumbnail() {
		ImageProcOptions opt = new ImageProcOptions(readers[2]);
		return Cytania.readImage(opt);
	}

	public Image getPreview() {
		ImageProcOptions opt = new ImageProcOptions(readers[1]);
		return Cytania.readImage(opt);
	}

	public Rational getXResolution(int imageIndex) {
		AbstractImageReader ir = getImageReader(imageIndex);
		if (ir != null) {
			return ir.getXResolution(0);
		}
		return null;
	}

	public Rational getYResolution(int imageIndex) {
		AbstractImageReader ir = getImageReader(imageIndex);
		if (ir != null) {
			return ir.getYResolution(0);
		}
		return null;
	}

	/**
	 * Returned by getResolutionUnit when no reader exists for the index. It is set once, when the
	 * class loads.
	 */
	private static String unitFallback;

	public String getResolutionUnit(int imageIndex) {
		AbstractImageReader ir = getImageReader(imageIndex);
		if (ir != null) {
			return ir.getResolutionUnit(0);
		}
		return unitFallback;
	}

	public ColorInfo getColorInfo(int imageIndex) throws IOException {
		return readers[imageIndex].getColorInfo(0);
	}

	public int getSamplesPerPixel(int imageIndex) {
		return readers[imageIndex].getSamplesPerPixel(0);
	}

	public int[] getBitsPerSample(int imageIndex) {
		return readers[imageIndex].getBitsPerSample(0);
	}

	/**
	 * Raised by the byte-array constructor and read by the CR2Reader constructor.
	 */
	public static int loop;
	static {
		unitFallback = decode("");
	}

	// strings are stored XOR-encoded with a five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int[] key = {92, 120, 75, 84, 73};
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}
}
