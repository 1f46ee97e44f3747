/*
 * Reads a JPEG image from a file, a byte array or an open stream, and serves its size, channel
 * layout, quality estimate and decoded pixels through the AbstractImageReader interface. The
 * stream's markers are parsed once in the constructor by a JpegMetadataReader, and the frame
 * header, first quantization marker and first Huffman marker are cached. Each getProducer call
 * builds a new BaselineDecoder over the same stream, using the roi and subsampling set so far, so
 * setROI and setSubsampling must come before getProducer to take effect. EXIF editing and saving
 * are passed to IFDEditor and SimpleJpegWriter.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.MetadataUtils;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.tiff.IFDEditor;
import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessBuffer;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.util.Vector;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Jpeg Image Reader.
 * Delivers ImageProducer data for JPEG images.
 */
public class JpegReader extends AbstractImageReader implements JpegConstants {

	/**
	 * Region passed to every decoder created here; it stays null until setROI is called.
	 */
	Rectangle roi;
	/**
	 * Subsampling factor handed to decoders; constructors without one use 1.
	 */
	int subsampling = 1;

	Vector entries = new Vector();
	JpegMetadataReader metadataReader;

	SOFMarker frameMarker;
	DQTMarker quantMarker;
	DHTMarker huffmanMarker;

	protected IFDEditor exifEditor;

	/**
	 * Opens the file as a buffered read-only stream; used when no EXIF editing is wanted.
	 */
	static RandomAccessRO openBuffered(File file) throws IOException {
		return new UIOStreamBuilder(file)
				.setBuffered(true).create();
	}

	/**
	 * Opens the file buffered in the mode from lookupStrings[3], which is also the mode of the
	 * byte-array streams; the result is cast to RandomAccessBuffer.
	 */
	static RandomAccessBuffer openReadWrite(File file) throws IOException {
		return (RandomAccessBuffer) new UIOStreamBuilder(file)
				.setMode(lookupStrings[3]).setBuffered(true).create();

	}

	public JpegReader(File file) throws IOException {
		this(file, 1);
	}

	/**
	 * 
	 * @param edit
	 *            opens the file read-write, so that EXIF data can be edited
	 */
	public JpegReader(File file, boolean edit) throws IOException {
		this(file, edit, 1);
	}

	public JpegReader(File file, int subsampling) throws IOException {
		this(openBuffered(file), subsampling);
	}

	/**
	 * Picks the read-write stream when edit is true, so that getExifEditor can later pass its
	 * RandomAccess check.
	 */
	public JpegReader(File file, boolean edit, int subsampling)
			throws IOException {
		this(edit ? openReadWrite(file) : openBuffered(file), subsampling);
	}

	public JpegReader(byte[] data) throws IOException {
		this(data, 1);
	}

	public JpegReader(byte[] data, int subsampling) throws IOException {
		// 19789 = 0x4D4D ("MM", big endian)
		this(new UIOStreamBuilder(data).setMode(lookupStrings[3]).setByteOrder(
						19789).create(), subsampling);
	}

	public JpegReader(RandomAccessRO ro) throws IOException {
		this(ro, 1);
	}

	/**
	 * Parsing starts at the stream's current position, so a JPEG embedded at an offset can be read
	 * without rewinding first.
	 */
	public JpegReader(RandomAccessRO ro, int subsampling) throws IOException {
		this(ro, ro.getFilePointer(), subsampling);
	}

	/**
	 * Every other constructor ends here; the markers are parsed at this point, so a malformed
	 * stream fails at construction.
	 */
	public JpegReader(RandomAccessRO ro, long start, int subsampling)
			throws IOException {

		this.subsampling = subsampling;
		this.ro = ro;

		metadataReader = new JpegMetadataReader(ro, start);

		frameMarker = metadataReader.getFrameHeader();
		quantMarker = (DQTMarker) metadataReader.getMarker(
				lookupStrings[1], 0);
		huffmanMarker = (DHTMarker) metadataReader.getMarker(
				lookupStrings[2], 0);
	}

	public JpegMetadataReader getJpegMetadataReader() {
		return metadataReader;
	}

	/**
	 * Checks signature
	 * @param data data to check
	 */
	public static boolean canRead(byte[] data) {
		// The first two bytes must be 0xFF 0xD8, the JPEG start-of-image marker; null or shorter
		// input returns false.
		if (data != null && data.length >= 2) {
			int first = data[0] & 0xff;
			int second = data[1] & 0xff;
			if (first == 0xFF && second == 0xD8) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates an ImageProducer which decodes the given JPEG data.
	 * 
	 * @see java.awt.Component#createImage(java.awt.image.ImageProducer)
	 */
	public static ImageProducer createReader(byte[] data, ActionListener l)
			throws IOException {
		return createReader(data, null, l);
	}

	/**
	 * Creates an ImageProducer which decodes the given region of the JPEG data.
	 * 
	 * @see java.awt.Component#createImage(java.awt.image.ImageProducer)
	 */
	public static ImageProducer createReader(byte[] data, Rectangle roi,
			ActionListener l) throws IOException {

		Vector v = new Vector();
		v.add(data);

		// The single-argument JpegReader constructor parses markers from the stream's current
		// position; the decoder then reuses that reader's metadata with subsampling 1.
		RandomAccess ra = (RandomAccess) new UIOStreamBuilder(data).setMode(
				lookupStrings[3]).setByteOrder(19789).create();
		JpegReader r = new JpegReader(ra);
		BaselineDecoder is = new BaselineDecoder(ra, 1,
				r.metadataReader, roi, l);
		return is;
	}

	public void setSubsampling(int subsampling) {
		this.subsampling = subsampling;
	}

	public int getSubsampling() {
		return subsampling;
	}

	public int getType() {
		int tag = frameMarker.getTag() & 0xff;
		// Masking keeps only the low byte of the tag, so a SOF0 frame yields 0xC0 here.
		return tag; // return with M_ (this is why & 0xff used) 
	}

	/**
	 * One-shot flag: createDecoder passes it to the next decoder only, then clears it.
	 */
	boolean pendingFlag;

	void setPendingFlag(boolean pendingFlag) {
		this.pendingFlag = pendingFlag;
	}

	/**
	 * Only the SOF0, SOF1 and SOF2 frame types are decoded; any other type raises an IOException
	 * that includes the type code.
	 */
	BaselineDecoder createDecoder() throws IOException {
		int t = getType();
		switch (t) {
		case 0xC0: // SOF0
		case 0xC1: // SOF1
		case 0xC2: // SOF2
			// The stream is rewound to its start so each new decoder reads from the beginning,
			// whatever earlier reads left behind.
			ro.seek(0);
			BaselineDecoder d = new BaselineDecoder(ro, subsampling,
					metadataReader, roi, getListener(0));
			d.setPendingFlag(pendingFlag);
			pendingFlag = false;
			return d;
		default:
			throw new IOException(lookupStrings[4] + t);
		}
	}

	RegionDecoder createRegionDecoder(Rectangle roi) throws IOException {
		int t = getType();
		switch (t) {
		case 0xC0: // SOF0
		case 0xC1: // SOF1
		case 0xC2: // SOF2
			ro.seek(0);
			return new RegionDecoder(ro, metadataReader, roi, getListener(0));
		default:
			throw new IOException(lookupStrings[4] + t);
		}
	}

	public int getHeight(int imageIndex) {
		return frameMarker.getY();
	}

	public int getImageCount() {
		return 1;
	}

	/**
	 * A fresh decoder is built on each call; the IOException is rethrown unchecked because this
	 * method cannot declare it.
	 */
	public ImageProducer getProducer(int imageIndex) {
		try {
			BaselineDecoder d = (BaselineDecoder) createDecoder();
			d.setROI(roi);
			d.setSubsampling(subsampling);
			return d;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	public ImageProducer getProducer(int imageIndex, int channel) {
		try {
			BaselineDecoder d = (BaselineDecoder) createDecoder();
			d.setROI(roi);
			d.setSubsampling(subsampling);
			d.setChannelToRead(channel);
			return d;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Scores each quantization table, then returns a weighted average mapped by estimateQuality.
	 */
	public int getJpegQuality() {
		Vector qualities = new Vector(4);

		Vector qTables = new Vector();

		int nMarkers = metadataReader.getMarkerCount(lookupStrings[1]);
		for (int m = 0; m < nMarkers; m++) {
			DQTMarker marker = (DQTMarker) metadataReader.getMarker(
					lookupStrings[1], m);
			int nTables = marker.getTableCount();
			for (int t = 0; t < nTables; t++) {
				QuantizationTable quantTable = marker.getTable(t);
				qTables.add(quantTable);
			}
		}

		for (int t = 0; t < qTables.size(); t++) {
			QuantizationTable quantTable = (QuantizationTable) qTables
					.elementAt(t);
			int[] table = quantTable.qnt;
			int qualitySum = 0;

			int i = 0;
			// For a table of 64 entries all equal to 2, the sum is 2 × (64 + 63 + … + 1) = 4160
			// and i ends at 64, so the score is 4160 / 64 / 16 = 4.
			for (; i < table.length; i++) {
				qualitySum += table[i] * (64 - i);
				// a zero entry ends the table
				if (table[i] == 0) {
					break;
				}
			}

			// A table whose first entry is zero has nothing to average and is skipped.
			if (i != 0) {
				int tableQuality = qualitySum / i / 16;
				qualities.add(new Integer(tableQuality));
			}
		}

		int sum = 0;
		int sumOfQualities = 0;
		for (int i = 0; i < qualities.size(); i++) {
			Integer jpegQuality1_10 = (Integer) qualities.elementAt(i);
			// Weights fall with position: for two scores 10 and 4 the weights are 3 and 2, giving
			// (30 + 8) / 5 = 7.
			int ratio = qualities.size() + 1 - i;
			int qq = jpegQuality1_10.intValue();
			sum += qq * ratio;
			sumOfQualities += ratio;
		}

		return estimateQuality ((int)sum  / sumOfQualities);
	}

	/**
	 * Larger averages, meaning coarser quantization, map to smaller numbers: 56 and above gives 1,
	 * 2 to 7 gives 12, and anything below 2 gives 0. For example, 33 maps to 5.
	 */
	private static int estimateQuality(int result) {
		if (result >= 56)
			return 1;
		if (result >= 43)
			return 2;
		if (result >= 41)
			return 3;
		if (result >= 37)
			return 4;
		if (result >= 33)
			return 5;
		if (result >= 32)
			return 6;
		if (result >= 27)
			return 7;
		if (result >= 26)
			return 8;
		if (result >= 21)
			return 9;
		if (result >= 16)
			return 10;
		if (result >= 8)
			return 11;
		if (result >= 2)
			return 12;
		return 0;
	}

	public int getWidth(int imageIndex) {
		return frameMarker.getX();
	}

	public int getChannelCount(int imageIndex) {
		return frameMarker.getNf();
	}

	public void setROI(int imageIndex, Rectangle roi) {
		this.roi = roi;
	}

	public Rectangle getROI(int imageIndex) {
		return roi;
	}

	/**
	 * Only 1, 3 and 4 components are supported; any other count throws.
	 */
	public long getAvailableChannels(int imageIndex) {
		switch (frameMarker.getNf()) {
		case 1: // => mono
			return 262144L;
		case 3: // => RGB
			return 7175L;
		case 4: // => CMYK
			return 127L;
		default:
			throw new IllegalArgumentException();
		}
	}

	public long getOriginalChannels(int imageIndex) {
		switch (frameMarker.getNf()) {
		case 1: // => mono
			return 262144L;
		case 3: // => RGB
			return 7168L;
		case 4: // => CMYK
			return 120L;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Assumes 8 bits per component, so a three-component image reports 24.
	 */
	public int getPixelSize(int imageIndex) {
		return frameMarker.getNf() * 8;
	}

	/**
	 * Saves Image to file
	 * 
	 * @param file
	 *            target file
	 * @throws IOException
	 */
	public void saveImage(File file) throws IOException {
		new SimpleJpegWriter(this).saveImage(file);
	}

	/**
	 * Saves Image to stream
	 * 
	 * @param os
	 *            target stream
	 * @throws IOException
	 */
	public void saveImage(OutputStream os) throws IOException {
		new SimpleJpegWriter(this).saveImage(os);
	}

	/**
	 * Returns IFDEditor to modify Exif data. Throws IOException unless the
	 * underlying stream is a RandomAccess.
	 * 
	 * @return IFDEditor
	 */
	public IFDEditor getExifEditor() throws IOException {
		// The editor is created lazily from the image's EXIF data and cached, so every later call
		// returns the same instance and its edits.
		if (ro instanceof RandomAccess) {
			if (exifEditor == null) {
				exifEditor = new IFDEditor(MetadataUtils.getExif(this));
			}
			return exifEditor;
		}
		throw new IOException(lookupStrings[0]);
	}

	public static int flags = 0;

	private static String[] lookupStrings = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
	};

	// XOR-decodes an encoded string with a repeating 5-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 15;
				break;
			case 1:
				key = 14;
				break;
			case 2:
				key = 77;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 32;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
