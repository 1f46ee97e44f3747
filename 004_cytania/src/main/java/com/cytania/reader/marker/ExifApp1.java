/*
 * Models a JPEG APP1 segment (tag 225) whose body is a TIFF structure. The segment can be built
 * from ImageFileDirectory objects, in which case the length is computed up front and the
 * directories go into a big-endian TiffReader. It can also be parsed with readMarker, which checks
 * the five header bytes and then opens a TiffReader on a stream built over ro starting at offset +
 * OFFSET. Both paths end by wrapping the first two directories in an EXIF object. writeMarker0
 * serializes that EXIF object, and the thumbnail and IFD accessors delegate to tiffReader.
 */
package com.cytania.reader.marker;

import com.cytania.reader.tiff.EXIF;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffImageFileHeader;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.IOutils;

import java.awt.image.ImageProducer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;

public class ExifApp1 extends Marker {
	public static final String NAME;
	
	static final byte[] EXIF_HEADER = {69, 120, 105, 102, 0};
	
	byte[] data;
    byte padding;
    TiffReader tiffReader;
    EXIF exif;
    private static String notExifMessage;
    /**
     * Distance from the segment start to the TIFF data: 2 marker bytes, 2 length bytes, 5 header
     * bytes and 1 padding byte, which is 10.
     */
    public static long OFFSET = 10L;

	private static final int[] KEY = {78, 44, 83, 110, 80};

	/** XOR-decodes an encoded string constant. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ KEY[i % 5]);
		}
		return new String(chars).intern();
	}

	static {
		notExifMessage = decode("");
		NAME = decode("");
	}

	public ExifApp1(ImageFileDirectory[] idfs) {
		super(225, computeSegmentLength(idfs));
		// 19789 = 0x4D4D ("MM", big-endian byte order)
		tiffReader = new TiffReader(new TiffImageFileHeader(19789), idfs);
		ImageFileDirectory ifd0 = null;
		// A directory that is absent stays null and is passed to EXIF as null.
		int ifdCount = tiffReader.getIFDCount();
		if (ifdCount > 0) {
			ifd0 = tiffReader.getIFD(0);
		}
		ImageFileDirectory ifd1 = null;
		if (ifdCount > 1) {
			ifd1 = tiffReader.getIFD(1);
		}
		exif = new EXIF(ifd0, ifd1);
	}

	/**
	 * For directories of 100 and 40 bytes the length is 8 + 140 + 2 + 5 + 1 = 156. An empty array
	 * gives 16.
	 */
	static int computeSegmentLength(ImageFileDirectory[] idfs) {
		// TIFF header size plus all directories
		int length = 8;
		for (int i = 0; i < idfs.length; i++) {
			length += idfs[i].length();
		}
		// length field, EXIF header and padding byte
		return length + 2 + EXIF_HEADER.length + 1;
	}

	public ExifApp1(File file) throws IOException {
		this(new UIOStreamBuilder(file).create());
	}

	public ExifApp1(byte[] src) throws IOException {
		this(new UIOStreamBuilder(src).create());
	}

	public ExifApp1(RandomAccessInput ro) throws IOException {
		this(ro, ro.getFilePointer());
	}

	public ExifApp1(RandomAccessInput ro, long offset) throws IOException {
		super(ro, offset);
	}

	@Override
	public void readMarker() throws IOException {
		// Saved so ro can be set back to the caller's byte order once the TiffReader has been
		// built over it.
		int order = ro.getByteOrder();
		// Skips the two marker bytes and the two-byte length field.
		ro.seek(offset + 4);
		data = new byte[EXIF_HEADER.length];
		ro.readFully(data);
		padding = ro.readByte();
		if (isExif()) {
			RandomAccessInput in = new UIOStreamBuilder(ro).setStart(offset + OFFSET).setLength(length).create();
			tiffReader = new TiffReader(in);
			ro.setByteOrder(order);
			ImageFileDirectory ifd0 = tiffReader.getIFD(0);
			ImageFileDirectory ifd1 = null;
			if (tiffReader.getIFDCount() > 1) {
				ifd1 = tiffReader.getIFD(1);
			}
			exif = new EXIF(ifd0, ifd1);
		} else {
			// Rewinds to the segment start before reporting that the header does not match.
			ro.seek(offset);
			throw new IOException(notExifMessage);
		}
	}

	@Override
	protected void writeMarker0(DataOutput os) throws IOException {
		os.write(0xff);
		os.write(225);
		os.writeShort(length);
		os.write(EXIF_HEADER);
		os.write(padding);
		long exifLength = exif.write(os);
		// length counts the length field, the header, the padding byte and the EXIF bytes, and any
		// shortfall is written as zero bytes. For length 156 and 140 EXIF bytes, 156 - (5 + 1 +
		// 140 + 2) = 8 zeros are written.
		long paddingLength = length - (EXIF_HEADER.length + 1 + exifLength + 2L);
		if (paddingLength > 0) {
			os.write(new byte[(int) paddingLength]);
		}
	}

	/**
	 * Unlike isExif(), this also requires tag 225. It relies on data having been filled by
	 * readMarker.
	 */
	public boolean isEXIF() {
		if (tag != 225) {
			return false;
		}
		for (int i = 0; i < data.length; i++) {
			if (data[i] != EXIF_HEADER[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * buffer must hold at least 9 bytes. Bytes 2 and 3, the length field, are not checked.
	 */
	public static boolean isExif(byte[] buffer) {
		if ((buffer[0] & 0xff) == 255) {
			if ((buffer[1] & 0xff) == 225) {
				for (int i = 0; i < EXIF_HEADER.length; i++) {
					if (buffer[i + 4] != EXIF_HEADER[i]) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the header bytes read by readMarker, so readMarker must have run first.
	 */
	protected final boolean isExif() {
		for (int i = 0; i < EXIF_HEADER.length; i++) {
			if (data[i] != EXIF_HEADER[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true only when an APP1 segment with the expected header directly follows the SOI
	 * bytes. An IOException gives false, and the stream is closed in every case.
	 */
	public static boolean isExif(File f) {
		RandomAccessInput in = null;
		try {
			in = new UIOStreamBuilder(f).setByteOrder(19789).create();
			boolean success = false;
			// JPEG SOI marker followed by an APP1 segment
			if ((in.read() & 0xff) == 255) {
				if ((in.read() & 0xff) == 216) {
					// Twelve bytes cover the APP1 marker, its length field and the five header
					// bytes, which is what isExif(byte[]) examines.
					byte[] buffer = new byte[12];
					in.readFully(buffer);
					if ((buffer[0] & 0xff) == 255) {
						if ((buffer[1] & 0xff) == 225) {
							success = isExif(buffer);
						}
					}
				}
			}
			return success;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			IOutils.closeStream(in);
		}
	}

	public void debug2() {
		tiffReader.debug();
	}

	public boolean hasThumbnail() {
		return tiffReader.getJpegCount() > 0;
	}

	/**
	 * Takes the first producer of the first embedded JPEG; hasThumbnail reports whether one
	 * exists.
	 */
	public ImageProducer getThumbnailSource() {
		return tiffReader.getJpegReader(0).getProducer(0);
	}

	public byte[] extractThumbnail() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Returns null when saveJPEG reports that nothing was written.
		if (tiffReader.saveJPEG(0, baos)) {
			return baos.toByteArray();
		}
		return null;
	}

	public int getIfdCount() {
		return tiffReader.getIFDCount();
	}

	public ImageFileDirectory getIFD(int index) {
		return tiffReader.getIFD(index);
	}

	public String getName() {
		return NAME;
	}

	public EXIF getExif() {
		return exif;
	}
}
