/*
 * Reads CR2 files through a TiffReader. The constructor accepts a file only when the first IFD has
 * a software entry whose lowercased value starts with an expected prefix. An IFD without strip
 * offsets is treated as holding JPEG data, and its bytes are located by jpegSOI and
 * jpegDataLength, checked against the input length, and then either wrapped in a JpegReader or
 * written to a file. A strip-based image is used only when its first strip begins with data that
 * JpegReader recognises. Most of the metadata getters forward to tiffReader.
 */
package com.cytania.reader.raw.crw;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.tiff.IFDEntry;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.Rational;
import com.cytania.reader.tiff.TiffReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CR2Reader extends AbstractImageReader {
	TiffReader tiffReader;

	public CR2Reader(String fileName) throws IOException {
		this(new UIOStreamBuilder(fileName).create());
	}
	
	public CR2Reader(File file) throws IOException {
		this(new UIOStreamBuilder(file).create());
	}

	public CR2Reader(byte[] data) throws IOException {
		this(new UIOStreamBuilder(data).create());
	}

	/**
	 * The other constructors all pass their stream to this one.
	 */
	public CR2Reader(RandomAccessInput ros) throws IOException {
		super();
		// CRWReader.loop is read before parsing starts. When it is nonzero, the shared counter is
		// increased, but only if the software check passes.
		int loop = CRWReader.loop;
		
		this.ro = ros;
		tiffReader = new TiffReader(ros);
		// A missing software entry and a value with the wrong prefix both fail with the same
		// IOException message.
		IFDEntry software = tiffReader.getIFD(0).getEntryByName(_sw[2]);
		if (software == null) throw new IOException(_sw[0]);
		String sw = ((String) software.getValue()).toLowerCase();
		if (!sw.startsWith(_sw[1])) {
			throw new IOException(_sw[0]);
		}
		
		if (loop != 0) {
			AbstractImageReader.counter++;
		}
	}

	public static boolean canRead(byte[] data) {
		return TiffReader.canRead(data);
	}

	/**
	 * Returns a reader for the first IFD that has no strip offsets. If that IFD's jpegSOI is 0,
	 * the result is null and later IFDs are not tried.
	 */
	public ImageReader getThumbnail() throws IOException {
		int ifdCount = tiffReader.getIFDCount();
		
		for (int i = 0; i < ifdCount; i++) {
			ImageFileDirectory ifd = tiffReader.getIFD(i);
			if(ifd.get.stripOffsets()==null){
				return loadJpegReader(ifd);
			}
		}
		return null;
	}
	
	/**
	 * This uses the same search as getThumbnail and returns the same reader.
	 */
	public ImageReader getImageReader() throws IOException {
		int ifdCount = tiffReader.getIFDCount();
		
		for (int i = 0; i < ifdCount; i++) {
			ImageFileDirectory ifd = tiffReader.getIFD(i);
			if(ifd.get.stripOffsets()==null){// JPEG
				return loadJpegReader(ifd);
			}
		}
		return null;
	}
	
	/**
	 * A jpegSOI of 0 means no JPEG data is present. The range is checked before the buffer is
	 * allocated, so a bad length throws instead of allocating.
	 */
	private ImageProducerAdapter loadJpegProducer(ImageFileDirectory ifd, int idx) throws IOException{
		int jpegOffset = ifd.get.jpegSOI();
		int jpegLength = ifd.get.jpegDataLength();
		
		if(jpegOffset!=0){
			checkRange(jpegOffset, jpegLength);
			byte [] data = new byte[jpegLength];
			
			// The bytes are copied out of ro through a view that starts at the offset and is
			// limited to the length.
			RandomAccessInput riw = new UIOStreamBuilder(ro).setStart(jpegOffset).setLength(jpegLength).create();
			riw.readFully(data);

			return new JpegReader(data).getProducer0(0, idx);
		}
		return null;
	}
	
	private ImageReader loadJpegReader(ImageFileDirectory ifd) throws IOException{
		int jpegOffset = ifd.get.jpegSOI();
		int jpegLength = ifd.get.jpegDataLength();
		
		if(jpegOffset!=0){
			checkRange(jpegOffset, jpegLength);
			byte [] data = new byte[jpegLength];
			
			RandomAccessInput riw = new UIOStreamBuilder(ro).setStart(jpegOffset).setLength(jpegLength).create();
			riw.readFully(data);

			return new JpegReader(data);
		}
		return null;
	}

	
	/**
	 * For JPEG IFDs this writes the embedded JPEG. For strip-based images it reads the first 50
	 * bytes to test for JPEG, then rewinds with seek(0) and writes only the first strip. It
	 * returns false when neither path writes anything.
	 */
	public boolean saveImage(int i, String fname) throws IOException{
		ImageFileDirectory ifd = tiffReader.getImageIFD(i);
		int []  strips = ifd.get.stripOffsets();
		
		if(strips==null){// JPEG
			return saveJpegFile(ifd, fname);
		}else{
			long off = strips[0];// first block offset
			int size = ifd.get.stripByteCounts()[0];// first block size
			
			RandomAccessInput riw = new UIOStreamBuilder(ro).setStart(off).setLength(size).create();
			byte [] data = new byte[50];
			riw.readFully(data);
			if(JpegReader.canRead(data)){
				// The range is checked only after the 50-byte test has passed, and before the full
				// strip is read.
				checkRange(off, size);
				data = new byte[size];
				riw.seek(0);
				riw.readFully(data);
				
				FileOutputStream out = new FileOutputStream(new File(fname));
				out.write(data);
				out.close();
				
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Writes the JPEG from the first IFD that has no strip offsets, or returns false when no IFD
	 * qualifies.
	 */
	public boolean saveThumbnail(String fname) throws IOException {
		int ifdCount = tiffReader.getIFDCount();
		
		for (int i = 0; i < ifdCount; i++) {
			ImageFileDirectory ifd = tiffReader.getIFD(i);
			if(ifd.get.stripOffsets()==null){
				return saveJpegFile(ifd, fname);
			}
		}
		return false;
	}

	private boolean saveJpegFile(ImageFileDirectory ifd, String fname) throws IOException {
		int jpegOffset = ifd.get.jpegSOI();
		int jpegLength = ifd.get.jpegDataLength();
		
		if(jpegOffset!=0){
			checkRange(jpegOffset, jpegLength);
			byte [] data = new byte[jpegLength];
			
			RandomAccessInput riw = new UIOStreamBuilder(ro).setStart(jpegOffset).setLength(jpegLength).create();
			riw.readFully(data);

			FileOutputStream out = new FileOutputStream(new File(fname));
			out.write(data);
			out.close();
			
			return true;
		}
		return false;
	}
	
	public int getImageCount() {
		return tiffReader.getImageCount();
	}

	/**
	 * For example, offset 1000 with length 500 on a 1200-byte input gives 1500 > 1200, so it
	 * throws.
	 */
	private void checkRange(long offset, long length) throws IOException {
		if (offset < 0 || length < 0 || offset + length > ro.length()) {
			throw new IOException("Invalid data range: offset " + offset + ", length " + length);
		}
	}

	/**
	 * An idx of -1 is passed through unchanged to the JPEG producer.
	 */
	public ImageProducerAdapter getProducer0(int i) {
		return getProducer0(i,-1);
	}
	
	
	/**
	 * IOExceptions are printed and lead to a null return. In the strip path, JpegReader reads
	 * straight from the rewound view instead of from a copied array.
	 */
	public ImageProducerAdapter getProducer0(int i, int idx) {
		ImageFileDirectory ifd = tiffReader.getImageIFD(i);
		int []  strips = ifd.get.stripOffsets();
		
		if(strips==null){// JPEG
			try {
				return loadJpegProducer(ifd, idx);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			try {
				long off = strips[0];// first block offset
				int size = ifd.get.stripByteCounts()[0];// first block size
				
				RandomAccessInput riw = new UIOStreamBuilder(ro).setStart(off).setLength(size).create();
				byte [] data = new byte[50];
				riw.readFully(data);
				if(JpegReader.canRead(data)){
					riw.seek(0);
					JpegReader reader = new JpegReader(riw);
					if(reader.getType()<195){// no lossless JPEG support
						return reader.getProducer0(0, idx);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * The answer is always 3, whichever image is asked for.
	 */
	public int getChannelCount(int imageIndex) {
		return 3;
	}

	public int getHeight(int imageIndex) {
		return tiffReader.getHeight(imageIndex);
	}

	public int getWidth(int imageIndex) {
		return tiffReader.getWidth(imageIndex);
	}
	
	public void setROI(int imageIndex, Rectangle roi) {
		tiffReader.setROI(imageIndex, roi);
	}
	
	public Rectangle getROI(int imageIndex) {
		return tiffReader.getROI(imageIndex);
	}

	public int getAvailableChannels(int imageIndex) {
		return tiffReader.getAvailableChannels(imageIndex);
	}

	public int getOriginalChannels(int imageIndex) {
		return tiffReader.getOriginalChannels(imageIndex);
	}

	public int getPixelSize(int imageIndex) {
		return tiffReader.getPixelSize(imageIndex);
	}

	public Rational getXResolution(int imageIndex) {
		return tiffReader.getXResolution(imageIndex);
	}

	public Rational getYResolution(int imageIndex) {
		return tiffReader.getYResolution(imageIndex);
	}
	
	public String getResolutionUnit(int imageIndex) {
		return tiffReader.getResolutionUnit(imageIndex);
	}

	public ColorInfo getColorInfo(int imageIndex) throws IOException {
		return tiffReader.getColorInfo(imageIndex);
	}
	
	public int getSamplesPerPixel(int imageIndex) {
		return tiffReader.getSamplesPerPixel(0);
	}

	public int[] getBitsPerSample(int imageIndex) {
		return tiffReader.getBitsPerSample(0);
	}

	/**
	 * Holds, in order, the rejection message, the expected software prefix and the name of the IFD
	 * entry.
	 */
	private static String [] _sw = new String[3];
	static{
		_sw[0] = decode("");
		_sw[1] = decode("");
		_sw[2] = decode("");
	}

	// strings are stored XOR-encoded with a five-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int[] key = {78, 39, 39, 113, 123};
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key[i % 5];
		}
		return new String(chars).intern();
	}
}
