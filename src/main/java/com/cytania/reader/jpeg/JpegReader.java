package com.cytania.reader.jpeg;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ScaleOptions;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.MetadataUtils;
import com.cytania.reader.marker.DHTMarker;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.pro.decoder.DCTImageDecoder;
import com.cytania.reader.tiff.IFDEditor;
import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessBuffer;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/*
 * Reads JPEG images and creates the decoders for them.
 */
public class JpegReader extends AbstractImageReader implements JpegConstants {
	Rectangle roi;
	int subsampling = 1;
	Vector segments = new Vector();
	public final JpegMetadataReader jmr;
	SOFMarker frameHeader;
	DQTMarker quantMarker;
	DHTMarker huffmanMarker;
	protected IFDEditor exifEditor;

	boolean resetPending;
	public static boolean verbose = false;
	private static String[] strings;
	static {
		String[] decoded = new String[5];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		strings = decoded;
	}

	/**
	 * Decodes a string constant by XOR with a repeating five-value key.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 117;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 96;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static RandomAccessRO openRandomAccess(File file) throws IOException {
		return new UIOStreamBuilder(file).setBuffered(true).create();
	}

	static RandomAccessBuffer openBuffered(File file) throws IOException {
		return (RandomAccessBuffer) new UIOStreamBuilder(file)
				.setMode(strings[2]).setBuffered(true).create();
	}

	// ------------- Constructors ---------------------------

	public JpegReader(File file) throws IOException {
		this(file, 1);
	}

	public JpegReader(File file, boolean buffered) throws IOException {
		this(file, buffered, 1);
	}

	public JpegReader(File file, int subsampling) throws IOException {
		this(openRandomAccess(file), subsampling);
	}

	public JpegReader(File file, boolean buffered, int subsampling) throws IOException {
		this(buffered ? openBuffered(file) : openRandomAccess(file), subsampling);
	}

	public JpegReader(byte[] bytes) throws IOException {
		this(bytes, 1);
	}

	public JpegReader(byte[] bytes, int subsampling) throws IOException {
		this(new UIOStreamBuilder(bytes)
				.setMode(strings[2])
				.setByteOrder(19789).create(), subsampling);
	}

	public JpegReader(RandomAccessInput ro) throws IOException {
		this(ro, 1);
	}

	public JpegReader(final RandomAccessInput ro, int subsampling) throws IOException {
		this(ro, ro.getFilePointer(), subsampling);
	}

	public JpegReader(final RandomAccessInput ro, long start, int subsampling) throws IOException {
		this.subsampling = subsampling;
		this.ro = ro;
		jmr = new JpegMetadataReader(ro, start);
		frameHeader = jmr.getFrameHeader();

		quantMarker = (DQTMarker) jmr.getMarker(
				strings[0],
				0);
		huffmanMarker = (DHTMarker) jmr.getMarker(
				strings[1],
				0);

	}

	/**
	 * Reader of an image whose markers have been read (JpegFile).
	 */
	public JpegReader(JpegMetadataReader jmr, RandomAccessInput ro) {
		super(jmr.getImageInfo());
		this.ro = ro;
		this.jmr = jmr;
		frameHeader = jmr.getFrameHeader();
	}

	public int getWidth() {
		return frameHeader.getX();
	}

	public int getHeight() {
		return frameHeader.getY();
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	/**
	 * @param options scale options of the read (the coefficients are decoded at full size)
	 * @return decoder of the DCT coefficients of all scans
	 */
	public ExtendedDecoder createExtendedDecoder(ScaleOptions[] options) throws IOException {
		return new ExtendedDecoder(new IOParameterBlock(ro), this, null);
	}

	public com.cytania.reader.pro.decoder.ImageDecoder createDecoder(IRectangle region) throws IOException {
		ExtendedDecoder decoder = createExtendedDecoder(null);
		decoder.decodeFrame();
		return new DCTImageDecoder(decoder.dctImage, region.x, region.y, region.width, region.height);
	}

	public JpegMetadataReader getJpegMetadataReader() {
		return jmr;
	}

	/**
	 * Test if first two bytes are the JPEG start of image marker
	 *
	 * @param data data to test
	 * @return true if data starts with 0xFF 0xD8
	 */
	public static boolean canRead(byte[] data) {
		if (data == null || data.length < 2)
			return false;

		if (((data[0] & 0xff) == 0xFF) && ((data[1] & 0xff) == 0xD8))
			return true;
		else
			return false;
	}

	/**
	 * Returns  ImageProducer that will decode jpeg image from byte array
	 *
	 * @param data          array of bytes containing jpeg image to decode
	 * @param actionListener may be null
	 * @return ImageProducer that will decode jpeg image from byte array
	 * @throws IOException on IO errors
	 */
	public static ImageProducer createReader(byte[] data, ActionListener actionListener)
			throws IOException {
		return createReader(data, null, actionListener);
	}

	/**
	 * Returns  ImageProducer that will decode jpeg image from byte array
	 *
	 * @param data          array of bytes containing jpeg image to decode
	 * @param actionListener may be null
	 * @return ImageProducer that will decode jpeg image from byte array
	 * @throws IOException on IO errors
	 */
	public static ImageProducer createReader(byte[] data, Rectangle roi,
	                                         ActionListener actionListener)
			throws IOException {
		Vector v = new Vector();
		v.addElement(data);
		RandomAccess ro = (RandomAccess) new UIOStreamBuilder(data)
				.setMode(strings[2])
				.setByteOrder(19789).create();
		JpegReader r = new JpegReader(ro);
		return new BaselineImageDecoder(ro, 1, r.jmr, roi, actionListener);
	}

	/**
	 * Sets subsampling factor.
	 *
	 * @param ss subsampling factor
	 */
	public void setSubsampling(int ss) {
		subsampling = ss;
	}

	/**
	 * Returns subsampling factor
	 *
	 * @return subsampling factor
	 */
	public int getSubsampling() {
		return subsampling;
	}

	public int getType() {
		return frameHeader.getTag() & 0xFF;
	}

	/**
	 * Sets the flag that is passed to the next created decoder; it is cleared afterwards.
	 *
	 * @param resetPending
	 */
	void setResetPending(boolean resetPending) {
		this.resetPending = resetPending;
	}

	BaselineImageDecoder createDecoder() throws IOException {
		BaselineImageDecoder r = null;
		switch (getType()) {
			case 0xC0:
			case 0xC1:
			case 0xC2:
				ro.seek(0L);
				r = new BaselineImageDecoder((RandomAccessRO) ro, subsampling,
						jmr, roi,
						getListener(0));
				r.setCmykInverted(resetPending);
				resetPending = false;
				break;
			default:
				throw new IOException(strings[3] + getType());
		}
		return r;
	}

	RegionDecoder createRegionDecoder(Rectangle r) throws IOException {
		RegionDecoder rDec = null;
		switch (getType()) {
			case 0xC0:
			case 0xC1:
			case 0xC2:
				ro.seek(0L);
				rDec = new RegionDecoder((RandomAccessRO) ro,  jmr, r, getListener(0));
				break;
			default:
				throw new IOException(strings[3] + getType());
		}
		return rDec;
	}

	//ImageReader implementation

	/**
	 * Returns image height. Note that JPEG supports images up to 16 bit.
	 *
	 * @param imageIndex ignored
	 * @return image height
	 */
	public int getHeight(int imageIndex) {
		return frameHeader.getY();
	}

	/**
	 * Returns always 1 in this implementation.
	 *
	 * @return always 1 (number of images in jpeg image)
	 */
	public int getImageCount() {
		return 1;
	}

	/**
	 * Returns  ImageProducer to create  Image objects.
	 *
	 * @return ImageProducer (BaselineImageDecoder)
	 */
	public ImageProducer getProducer(int i) {
		ImageProducerAdapter decoder;
		try {
			decoder = createDecoder();
			decoder.setROI(roi);
			((BaselineImageDecoder) decoder).setSubsampling(subsampling);
			return decoder;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	public ImageProducer getProducer(int imageIndex, int channel) {
		ImageProducerAdapter decoder;
		try {
			decoder = createDecoder();
			decoder.setROI(roi);
			((BaselineImageDecoder) decoder).setSubsampling(subsampling);
			decoder.setChannelToRead(channel);
			return decoder;
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Returns  Jpeg image quality estimated from the quantization tables,
	 * a value from 1 to 12, or 0 if it can not be estimated.
	 * The calculated quality is not guaranteed to be exact.
	 *
	 * @return Jpeg image quality
	 */
	public int getJpegQuality() {
		// calculate each table total, average them and get quality
		Vector totals = new Vector(4);
		Vector qTables = new Vector();
		for (int i = 0, s = jmr.getMarkerCount(strings[0]); i < s; i++) {
			DQTMarker dqtMarker = (DQTMarker) jmr.getMarker(strings[0], i);
			for (int ti = 0, ts = dqtMarker.getTableCount(); ti < ts; ti++) {
				qTables.addElement(dqtMarker.getTable(ti));
			}
		}

		for (int ti = 0, count = qTables.size(); ti < count; ti++) {
			QuantizationTable qt = (QuantizationTable) qTables.elementAt(ti);
			int total = 0;
			int elements = 0;
			// weighted sum of the values up to the first zero entry
			for (; elements < qt.qnt.length; elements++) {
				total += qt.qnt[elements] * (64 - elements);
				if (qt.qnt[elements] == 0) {
					break;
				}
			}
			// tables starting with a zero entry are ignored
			if (elements != 0) {
				int avg = total / elements / 16;
				totals.addElement(new Integer(avg));
			}
		}
		// calculate total average
		int avr = 0;
		int avrCount = 0;
		for (int i = 0, count = totals.size(); i < count; i++) {
			int val = ((Integer) totals.elementAt(i)).intValue();
			int w = (count + 1) - i;
			avr += val * w;
			avrCount += w;
		}
		return estimateQuality(avr / avrCount);
	}

	private static int estimateQuality(int avr) {
		if (avr >= 56) {
			return 1;
		}
		if (avr >= 43) {
			return 2;
		}
		if (avr >= 41) {
			return 3;
		}
		if (avr >= 37) {
			return 4;
		}
		if (avr >= 33) {
			return 5;
		}
		if (avr >= 32) {
			return 6;
		}
		if (avr >= 27) {
			return 7;
		}
		if (avr >= 26) {
			return 8;
		}
		if (avr >= 21) {
			return 9;
		}
		if (avr >= 16) {
			return 10;
		}
		if (avr >= 8) {
			return 11;
		}
		if (avr >= 2) {
			return 12;
		}
		return 0;
	}

	/**
	 * Returns image width. Note that JPEG supports images up to 16 bit.
	 *
	 * @param imageIndex ignored
	 * @return image width
	 */
	public int getWidth(int imageIndex) {
		return frameHeader.getX();
	}

	/**
	 * Returns number of channels or components in jpeg image. Typically it is 3.
	 *
	 * @param imageIndex ignored
	 * @return number of channels
	 */
	public int getChannelCount(int imageIndex) {
		return frameHeader.getNf();
	}

	/**
	 * Sets rectangle in original image of which to extract a pixel data.
	 *
	 * @param imageIndex ignored
	 * @param roi        rectangle (may be null)
	 */
	public void setROI(int imageIndex, Rectangle roi) {
		this.roi = roi;
	}

	public Rectangle getROI(int imageIndex) {
		return roi;
	}

	/**
	 * Returns bitmask of available channels.
	 *
	 * @param imageIndex ignored
	 * @return bitmask of available channels
	 */
	public int getAvailableChannels(int imageIndex) {
		switch (frameHeader.getNf()) {
			case 1: //gray
				return 1 << 18;
			case 3: //rgb
				return 7 | (7 << 10);
			case 4: //cmyk
				return 7 | (15 << 3);
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns bitmask of original channels.
	 *
	 * @param imageIndex ignored
	 * @return bitmask of original channels
	 */
	public int getOriginalChannels(int imageIndex) {
		switch (frameHeader.getNf()) {
			case 1: //gray
				return 1 << 18;
			case 3: //rgb
				return 7 << 10;
			case 4: //cmyk
				return 15 << 3;
			default:
				throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns number of bits per pixel, 8 * number of channels.
	 *
	 * @param imageIndex ignored
	 * @return number of bits per pixel
	 */
	public int getPixelSize(int imageIndex) {
		return frameHeader.getNf() * 8;
	}

	/**
	 * Saves image directly to a file.
	 *
	 * @param file Outputfile
	 * @throws IOException
	 */
	public void saveImage(File file) throws IOException {
		new SimpleJpegWriter(this).saveImage(file);
	}

	/**
	 * Saves image directly to an Outputstream.
	 *
	 * @param stream Outputstream target
	 * @throws IOException
	 */
	public void saveImage(OutputStream stream) throws IOException {
		new SimpleJpegWriter(this).saveImage(stream);
	}

	public IFDEditor getExifEditor() throws IOException {
		if (ro instanceof RandomAccess) {
			if (exifEditor == null) {
				exifEditor = new IFDEditor(MetadataUtils.getExif(this));
			}
			return exifEditor;
		} else {
			throw new IOException(strings[4]);
		}
	}
}
