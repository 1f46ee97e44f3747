/*
 * Reads a JPEG's markers once through JpegMetadataReader when constructed and keeps its frame
 * header plus the first quantization and Huffman markers. Size, channel count and pixel size are
 * answered from that frame header. Decoding is lazy: each getProducer call builds a new
 * BaselineDecoder over the shared source and applies the ROI, subsampling and one-shot decode flag
 * held in this object. Quality is estimated from every quantization table, saving goes through
 * SimpleJpegWriter, and the EXIF editor is built once and cached.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageProducerAdapter;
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

public class JpegReader extends AbstractImageReader implements JpegConstants {
	/**
	 * Region handed to each decoder built by getProducer and createBaselineDecoder; set through
	 * setROI.
	 */
	Rectangle roi;
	/**
	 * Subsampling passed to each BaselineDecoder; constructors without the argument use 1.
	 */
	int subsampling = 1;
	Vector extraSegments = new Vector();
	JpegMetadataReader metadataReader;
	SOFMarker frameHeader;
	DQTMarker quantMarker;
	DHTMarker huffMarker;
	protected IFDEditor exifEditor;
	/**
	 * One-shot setting: the next BaselineDecoder gets it through setInverted, then it is cleared,
	 * so later decoders get false unless it is set again.
	 */
	boolean decodeFlag;

	public JpegReader(File file) throws IOException {
		this(file, 1);
	}

	public JpegReader(File file, boolean isBuffer) throws IOException {
		this(file, isBuffer, 1);
	}

	public JpegReader(File file, int subsampling) throws IOException {
		this(createRandomAccess(file), subsampling);
	}

	/**
	 * isBuffer picks a RandomAccessBuffer built with the strings[3] mode; otherwise the stream is
	 * built with default settings.
	 */
	public JpegReader(File file, boolean isBuffer, int subsampling) throws IOException {
		this((isBuffer ? createRandomAccessBuffer(file) : createRandomAccess(file)), subsampling);
	}

	public JpegReader(byte[] fileData) throws IOException {
		this(fileData, 1);
	}

	public JpegReader(byte[] fileData, int subsampling) throws IOException {
		// Uses the same mode and byte order that createReader uses for byte arrays.
		this(new UIOStreamBuilder(fileData).setMode(strings[3]).setByteOrder(19789).create(), subsampling);
	}

	public JpegReader(RandomAccessRO fileAccess) throws IOException {
		this(fileAccess, 1);
	}

	public JpegReader(RandomAccessRO fileAccess, int subsampling) throws IOException {
		// The stream's current position becomes the start offset, so a JPEG inside a larger stream
		// is parsed from wherever the caller left the pointer.
		this(fileAccess, fileAccess.getFilePointer(), subsampling);
	}

	public JpegReader(RandomAccessRO fileAccess, long startOffset, int subsampling) throws IOException {
		this.subsampling = subsampling;
		this.ro = fileAccess;
		// Markers are parsed here and only here. Only marker index 0 of the DQT and DHT kinds is
		// cached; getJpegQuality reads every DQT marker through metadataReader instead.
		metadataReader = new JpegMetadataReader(ro, startOffset);
		this.frameHeader = metadataReader.getFrameHeader();
		this.quantMarker = (DQTMarker) metadataReader.getMarker(strings[2], 0);
		this.huffMarker = (DHTMarker) metadataReader.getMarker(strings[4], 0);
	}

	public JpegMetadataReader getJpegMetadataReader() {
		return metadataReader;
	}

	/**
	 * Checks for the JPEG start-of-image marker 0xFF 0xD8 in the first two bytes; null or shorter
	 * input gives false.
	 */
	public static boolean canRead(byte[] buffer) {
		if (buffer != null && buffer.length >= 2) {
			int marker = buffer[0] & 0xff; // first byte
			if (marker == 255) {
				if ((buffer[1] & 0xff) == 216) {
					return true;
				}
			}
		}
		return false;
	}

	public static ImageProducer createReader(byte[] data, ActionListener listener)
		throws IOException {
		return createReader(data, null, listener);
	}

	/**
	 * Builds its own stream over data and uses the temporary reader only for its parsed metadata;
	 * the decoder gets subsampling 1 and the given crop, not any reader state.
	 */
	public static ImageProducer createReader(byte[] data, Rectangle crop, ActionListener listener)
		throws IOException {
		Vector l = new Vector();
		l.add(data);
		RandomAccess ra = (RandomAccess) new UIOStreamBuilder(data).setMode(strings[3]).setByteOrder(19789).create();
		JpegReader reader = new JpegReader(ra);
		return new BaselineDecoder(ra, 1, reader.metadataReader, crop, listener);
	}

	public void setSubsampling(int subsampling) {
		this.subsampling = subsampling;
	}

	public int getSubsampling() {
		return subsampling;
	}

	public int getType() {
		// Keeps the low 8 bits of the frame marker tag; a tag ending in 0xC2, for example, gives
		// 194.
		return frameHeader.getTag() & 0xff;
	}

	void setDecodeFlag(boolean flag) {
		decodeFlag = flag;
	}

	/**
	 * Accepts only the frame types 192, 193 and 194 (SOF0 to SOF2); any other type raises an
	 * IOException whose message ends with the type number. The source is rewound to offset 0
	 * before the decoder reads it.
	 */
	BaselineDecoder createBaselineDecoder() throws IOException {
		switch (getType()) {
			case 192 :
			case 193 :
			case 194 :
				{
					ro.seek(0);
					BaselineDecoder decoder = new BaselineDecoder(ro, subsampling, metadataReader, roi, getListener(0));
					decoder.setInverted(decodeFlag);
					decodeFlag = false;
					return decoder;
				}
			default :
				throw new IOException(strings[1] + getType());
		}
	}

	/**
	 * Builds a decoder limited to tileRect for the same three frame types; unlike
	 * createBaselineDecoder it applies neither subsampling nor the decode flag.
	 */
	RegionDecoder createDecoder(Rectangle tileRect) throws IOException {
		switch (getType()) {
			case 192 :
			case 193 :
			case 194 :
				ro.seek(0);
				return new RegionDecoder(ro, metadataReader, tileRect, getListener(0));
			default :
				throw new IOException(strings[1] + getType());
		}
	}

	public int getHeight(int imageIndex) {
		return frameHeader.getY();
	}

	public int getImageCount() {
		return 1;
	}

	/**
	 * Each call creates a fresh decoder; an IOException is printed and rethrown unchecked because
	 * this method declares no checked exceptions.
	 */
	public ImageProducer getProducer(int imageIndex) {
		try {
			ImageProducerAdapter decoder = createBaselineDecoder();
			decoder.setROI(roi);
			((BaselineDecoder) decoder).setSubsampling(subsampling);
			return decoder;
		} catch (IOException exc) {
			exc.printStackTrace();
			throw new RuntimeException(exc.getMessage());
		}
	}

	/**
	 * Same as getProducer(int) but also limits decoding to the channels given in channelsToDecode.
	 */
	public ImageProducer getProducer(int imageIndex, int channelsToDecode) {
		try {
			ImageProducerAdapter decoder = createBaselineDecoder();
			decoder.setROI(roi);
			((BaselineDecoder) decoder).setSubsampling(subsampling);
			decoder.setChannelToRead(channelsToDecode);
			return decoder;
		} catch (IOException exc) {
			exc.printStackTrace();
			throw new RuntimeException(exc.getMessage());
		}
	}

	/**
	 * Estimates JPEG image quality from the quantization tables.
	 * A weighted average of the tables is mapped to a level:
	 * @return integer value between 0 and 12.<BR>
	 * 1 - average of at least 56<BR>
	 * 2 - 43<BR>
	 * 3 - 41<BR>
	 * 4 - 37<BR>
	 * 5 - 33<BR>
	 * 6 - 32<BR>
	 * 7 - 27<BR>
	 * 8 - 26<BR>
	 * 9 - 21<BR>
	 * 10 - 16<BR>
	 * 11 - 8<BR>
	 * 12 - 2<BR>
	 * 0 - below 2<BR>
	 */

	public int getJpegQuality() {
		Vector l = new Vector(4);
		Vector tables = new Vector();
		// Gathers every table from every DQT marker, not only the cached first one.
		for (int i = 0, sz = metadataReader.getMarkerCount(strings[2]); i < sz; i++) {
			DQTMarker tmp = (DQTMarker) metadataReader.getMarker(strings[2], i);
			for (int k = 0; k < tmp.getTableCount(); k++) {
				tables.add(tmp.getTable(k));
			}
		}
		for (int i = 0; i < tables.size(); i++) {
			int[] quant = ((QuantizationTable) tables.elementAt(i)).qnt;
			int sum = 0;
			int k = 0;
			// a zero entry ends the table
			for (; k < quant.length; k++) {
				// Entries are weighted by 64 - k, so low-frequency entries count most. A 64-entry
				// table of all 2s gives sum 2 * 2080 = 4160, and 4160 / 64 / 16 = 4.
				sum += quant[k] * (64 - k);
				if (quant[k] == 0) {
					break;
				}
			}
			// A table whose first entry is zero has k == 0 and is left out.
			if (k != 0) {
				int itmp = sum / k / 16;
				l.add(new Integer(itmp));
			}
		}
		int sum = 0;
		int mp = 0;
		for (int i = 0; i < l.size(); i++) {
			int value = ((Integer) l.elementAt(i)).intValue();
			// Earlier tables weigh more: with two tables the weights are 3 and 2, so averages 4
			// and 8 give (12 + 16) / 5 = 5, which maps to level 12.
			int x = (l.size() + 1 - i);
			sum += value * x;
			mp += x;
		}
		int q = estimateQuality(sum / mp);
		return q;
	}

	/**
	 * Thresholds are tested from highest to lowest and the first match wins; 30, for example,
	 * fails 32 but passes 27 and gives 7.
	 */
	private static int estimateQuality(int multiplier) {
		if (multiplier >= 56) {
			return 1;
		}
		if (multiplier >= 43) {
			return 2;
		}
		if (multiplier >= 41) {
			return 3;
		}
		if (multiplier >= 37) {
			return 4;
		}
		if (multiplier >= 33) {
			return 5;
		}
		if (multiplier >= 32) {
			return 6;
		}
		if (multiplier >= 27) {
			return 7;
		}
		if (multiplier >= 26) {
			return 8;
		}
		if (multiplier >= 21) {
			return 9;
		}
		if (multiplier >= 16) {
			return 10;
		}
		if (multiplier >= 8) {
			return 11;
		}
		if (multiplier >= 2) {
			return 12;
		}
		return 0;
	}

	public int getWidth(int imageIndex) {
		return frameHeader.getX();
	}

	public int getChannelCount(int imageIndex) {
		return frameHeader.getNf();
	}

	public void setROI(int imageIndex, Rectangle roi) {
		this.roi = roi;
	}

	public Rectangle getROI(int imageIndex) {
		return roi;
	}

	public long getAvailableChannels(int imageIndex) {
		// Accepts only 1, 3 or 4 components; any other count throws IllegalArgumentException.
		switch (frameHeader.getNf()) {
			case 1 :
				return 262144;
			case 3 :
				return 7175;
			case 4 :
				return 127;
			default :
				throw new IllegalArgumentException();
		}
	}

	public long getOriginalChannels(int imageIndex) {
		// Same component counts as getAvailableChannels, each with its own return value.
		switch (frameHeader.getNf()) {
			case 1 :
				return 262144;
			case 3 :
				return 7168;
			case 4 :
				return 120;
			default :
				throw new IllegalArgumentException();
		}
	}

	public int getPixelSize(int imageIndex) {
		// Eight bits per component, so a three-component frame gives 24.
		return frameHeader.getNf() * 8;
	}

	/**
	 * Writes the image to a file using SimpleJpegWriter.
	 * @param file file where to write
	 * @exception IOException if writing fails
	 */

	public void saveImage(File file) throws IOException {
		SimpleJpegWriter tu = new SimpleJpegWriter(this);
		tu.saveImage(file);
	}

	/**
	 * Each save builds a new SimpleJpegWriter over this reader.
	 */
	public void saveImage(OutputStream stream) throws IOException {
		SimpleJpegWriter tu = new SimpleJpegWriter(this);
		tu.saveImage(stream);
	}

	static RandomAccessRO createRandomAccess(File file) throws IOException {
		return new UIOStreamBuilder(file).create();
	}

	static RandomAccessBuffer createRandomAccessBuffer(File file) throws IOException {
		return (RandomAccessBuffer) new UIOStreamBuilder(file).setMode(strings[3]).create();
	}

	/**
	 * Works only when the source is a RandomAccess; the editor is built from the EXIF data on
	 * first call and the same instance is returned afterwards.
	 */
	public IFDEditor getExifEditor() throws IOException {
		if (ro instanceof RandomAccess) {
			if (exifEditor == null) {
				exifEditor = new IFDEditor(MetadataUtils.getExif(this));
			}
			return exifEditor;
		} else {
			throw new IOException(strings[0]);
		}
	}

	public static int enabled;
	/**
	 * Filled by the static initializer; index 0 is the EXIF error message, 1 the unsupported-type
	 * prefix, 2 the DQT marker key, 3 the stream mode and 4 the DHT marker key.
	 */
	private static String[] strings;
	static {
		int i = 0, p = 0;
		char[] k = "".toCharArray();
		int cP = k.length;
		do {
			k[p] ^= (i % 5 == 0) ? 0x37 : (i % 5 == 1) ? 0x49 : (i % 5 == 2) ? 0x53 : (i % 5 == 3) ? 0x60 : 0x5B;
			i++;
		} while (cP > ++p);
		String exifError = new String(k).intern();
		i = 0; p = 0;
		k = "".toCharArray();
		cP = k.length;
		do {
			k[p] ^= (i % 5 == 0) ? 0x37 : (i % 5 == 1) ? 0x49 : (i % 5 == 2) ? 0x53 : (i % 5 == 3) ? 0x60 : 0x5B;
			i++;
		} while (cP > ++p);
		String typeError = new String(k).intern();
		i = 0; p = 0;
		k = "".toCharArray();
		cP = k.length;
		do {
			k[p] ^= (i % 5 == 0) ? 0x37 : (i % 5 == 1) ? 0x49 : (i % 5 == 2) ? 0x53 : (i % 5 == 3) ? 0x60 : 0x5B;
			i++;
		} while (cP > ++p);
		String dqtKey = new String(k).intern();
		i = 0; p = 0;
		k = "".toCharArray();
		cP = k.length;
		do {
			k[p] ^= (i % 5 == 0) ? 0x37 : (i % 5 == 1) ? 0x49 : (i % 5 == 2) ? 0x53 : (i % 5 == 3) ? 0x60 : 0x5B;
			i++;
		} while (cP > ++p);
		String mode = new String(k).intern();
		i = 0; p = 0;
		k = "".toCharArray();
		cP = k.length;
		do {
			k[p] ^= (i % 5 == 0) ? 0x37 : (i % 5 == 1) ? 0x49 : (i % 5 == 2) ? 0x53 : (i % 5 == 3) ? 0x60 : 0x5B;
			i++;
		} while (cP > ++p);
		String dhtKey = new String(k).intern();
		String[] rS={exifError, typeError, dqtKey, mode, dhtKey};
		strings=rS;
	}
}
