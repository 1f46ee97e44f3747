/*
 * Wraps a JPEG source as an ImageFile with one main image. The constructor hands the source stream
 * to a JpegMetadataReader, which then answers thumbnail and image-info queries. A single
 * JpegReader, built from that metadata reader and the same stream, is created on first request.
 * Saving goes through a JpegWriter2 built from this file. Static helpers check the start-of-image
 * signature and read the image size from the first frame header without building a file object,
 * and a static decoding mode is shared by all instances.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.tiff.IFDEditor;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * ImageFile for JPEG image source.<br/>
 */

public class JpegFile extends ImageFile {

	private static final String type = "".intern();

	/**
	 * Safe decoding mode (default).
	 */
	public static final int JPEG_MODE_SAFE = 1;
	/**
	 * Quick decoding mode.
	 */
	public static final int JPEG_MODE_QUICK = 0;
	/**
	 * Static, so a change through setJPEG_MODE affects every JpegFile at once.
	 */
	static int jmode = JPEG_MODE_SAFE;

	public static int getJPEG_MODE() {
		return jmode;
	}

	public static void setJPEG_MODE(int mode) {
		jmode = mode;
	}

	/**
	 * JPEG marker reader
	 */
	public final JpegMetadataReader jmr;

	JpegReader imageReader;
	protected IFDEditor exifEditor;

	public JpegFile(IOParameterBlock params) throws IOException {
		ro = params.getSourceStream();
		jmr = new JpegMetadataReader(ro);
	}

	public JpegFile(IOParameterBlock params, Marker[] stops) throws IOException {
		ro = params.getSourceStream();
		jmr = new JpegMetadataReader(ro, stops);
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public int getImageCount() {
		return 1;
	}

	@Override
	public int getThumbnailCount() {
		return jmr.getThumbnailCount();
	}

	@Override
	public ImageReader getImageReader(int i) {
		// Created lazily and cached; the index is ignored, so every call returns the same reader.
		if (imageReader == null) {
			imageReader = new JpegReader(jmr, ro);
		}
		return imageReader;
	}

	public static boolean canRead(byte[] b) {
		if (b != null && b.length >= 2) {
			// 0xFF 0xD8 is the JPEG start-of-image marker; null or arrays shorter than two bytes
			// are rejected.
			if ((b[0] & 0xff) == 255 && (b[1] & 0xff) == 0xD8) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public ImageReader getThumbnailReader(int i) throws IOException {
		return jmr.getThumbnailReader(i).getImageReader(0);
	}

	@Override
	public ImageInfo getImageInfo(int i) {
		return jmr.getImageInfo();
	}

	public void saveImage(IOParameterBlock param) throws IOException {
		JpegWriter2 w = new JpegWriter2(this);
		w.saveImage(param);
	}

	public static IDimension quickInfo(IOParameterBlock param) throws IOException {
		RandomAccessInput ro = param.getSourceStream();
		Marker m = null;
		try{
			// The previous marker's readMarker is called before the next Marker is built from the
			// stream; the loop ends only by returning at a frame header or by an exception.
			while (true) {
				if (m != null) {
					m.readMarker();
				}
				m = new Marker(ro);
				int tag = m.getTag();
				// The cases are the frame header tags 0xC0 to 0xCF, leaving out 0xC4, 0xC8 and
				// 0xCC, which are not frame headers.
				switch (tag) {
				// SOF markers
				case 192:
				case 193:
				case 194:
				case 195:
				case 197:
				case 198:
				case 199:
				case 201:
				case 202:
				case 203:
				case 205:
				case 206:
				case 207: {
					// The array holds the length field plus the two marker bytes, read from the
					// marker offset, so SOFMarker gets the whole segment; a length of 17 gives 19
					// bytes.
					byte[] dta = new byte[m.getLength() + 2];
					ro.seek(m.getOffset());
					ro.readFully(dta);
					SOFMarker sof = new SOFMarker(tag, dta);
					return new IDimension(sof.getX(), sof.getY());
				}
				default:
					break;
				}
			}
		}finally{
			// The source stream is closed on every exit, whether a size was found or an exception
			// was thrown.
			IOutils.closeStream(ro);
		}
	}
}
