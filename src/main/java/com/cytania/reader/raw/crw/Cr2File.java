/*
 * Opens a TIFF-structured raw file through TiffFile and exposes its images and embedded JPEG
 * thumbnails as ImageReader objects. The file is accepted only when a named entry in the first
 * directory holds a string with an expected prefix. Thumbnails are the directories that have both
 * a positive JPEG start offset and a positive JPEG length, numbered in directory order. Image
 * readers are built lazily and cached in readers. JPEG strips go to JpegFile and other strips go
 * to TiffFile, while the save methods copy JPEG bytes unchanged to a destination stream. The
 * constructor also bumps a counter shared with CrwFile when CrwFile.guard is set.
 */
package com.cytania.reader.raw.crw;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.reader.tiff.IFD_Entry;
import com.cytania.reader.tiff.ImageFileDirectory;
import com.cytania.reader.tiff.TiffFile;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.UIOStreamBuilder;

import java.io.IOException;

public class Cr2File extends ImageFile {
	/**
	 * Parsed directory structure; every directory, strip and image lookup in this class goes
	 * through it.
	 */
	TiffFile tiffFile;
	/**
	 * Cache indexed by image number, sized from getImageCount in the constructor; a null slot
	 * means the reader is not built yet or its creation failed.
	 */
	ImageReader[] readers;
	/**
	 * Index 0 is returned by getType, 1 is the required value prefix, 2 is the rejection message
	 * and 3 names the entry checked in the constructor.
	 */
	private static final String[] strings = new String[] { decode(""), decode(""), decode(""), decode("") };

	// strings are stored XOR-encoded with a repeating 5-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 126;
				break;
			case 1:
				key = 41;
				break;
			case 2:
				key = 10;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 37;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
	
	public Cr2File(IOParameterBlock parameterBlock) throws IOException {
		ro = parameterBlock.getSourceStream();
		tiffFile = new TiffFile(parameterBlock);
		// Only directory 0 is checked; a missing entry and a value without the prefix both raise
		// the same IOException, and only the entry's value is lowercased before the prefix test.
		IFD_Entry modelEntry = tiffFile.getIFD(0).get.entryByName(strings[3]);
		if (modelEntry == null) throw new IOException(strings[2]);
		if (!((String) modelEntry.get.value()).toLowerCase().startsWith(strings[1])) throw new IOException(strings[2]);
		
		// Must follow TiffFile construction, because the image count comes from the parsed
		// directories.
		readers = new ImageReader[getImageCount()];
		// Static state shared with CrwFile: its constructor flips guard, and this one increments
		// the counter that CrwFile tests.
		if (CrwFile.guard) {
			ObjectStack.SObject.counter++;
		}
	}

	public static boolean canRead(byte[] buf) {
		return TiffFile.canRead(buf);
	}

	public String getType() {
		return strings[0];
	}

	public int getThumbnailCount() {
		int cnt = 0;
		for (int i = 0, n = tiffFile.getIFDCount(); i < n; i++) {
			ImageFileDirectory ifd = tiffFile.getIFD(i);
			int offset = ifd.get.jpegSOI();
			int length = ifd.get.jpegDataLength();
			// This test must match the one in findThumbnailIFD so that thumbnail indices from 0 to
			// count-1 resolve to the same directories.
			if (offset > 0 && length > 0) {
				cnt++;
			}
		}
		return cnt;
	}

	ImageFileDirectory findThumbnailIFD(int i) {
		int cnt = 0;
		for (int i2 = 0, n = tiffFile.getIFDCount(); i2 < n; i2++) {
			ImageFileDirectory ifd = tiffFile.getIFD(i2);
			int offset = ifd.get.jpegSOI();
			int length = ifd.get.jpegDataLength();
			if (offset > 0 && length > 0) {
				// For example, if directories 0 and 2 qualify, i = 1 skips directory 0 (cnt
				// becomes 1) and returns directory 2.
				if (cnt++ == i) {
					return ifd;
				}
			}
		}
		// Reached when i is negative or not below getThumbnailCount.
		return null;
	}

	public ImageReader getThumbnailReader(int i) throws IOException {
		ImageFileDirectory ifd = findThumbnailIFD(i);
		int offset = ifd.get.jpegSOI();
		int length = ifd.get.jpegDataLength();
		// The whole JPEG is copied into a byte array and parsed from memory; offset 0 means there
		// is no embedded JPEG.
		if (offset != 0) {
			checkRange(offset, length);
			byte[] data = new byte[length];
			new UIOStreamBuilder(ro).setStart(offset).setLength(length).create().readFully(data);
			return new JpegFile(new IOParameterBlock().setSource(data)).getImageReader(0);
		} else {
			return null;
		}
	}

	public ImageInfo getImageInfo(int i) {
		return getImageReader(i).imageInfo;
	}

	public ImageReader getImageReader(int i) {
		// A null result is not remembered as final, so a failed index is retried on the next call.
		if (readers[i] == null) readers[i] = createImageReaderSafely(i);
		return readers[i];
	}

	private ImageReader createImageReaderSafely(int i) {
		try {
			return createStripReader(i);
		} catch (IOException e) {
			// The IOException is logged and turned into a null reader.
			Debug.print(e);
		}
		return null;
	}

	private ImageReader createStripReader(int i) throws IOException {
		ImageFileDirectory ifd = tiffFile.getImageIFD(i);
		int[] offsets = ifd.get.stripOffsets();
		if (offsets == null) {
			return createJpegThumbnailReader(ifd);
		}
		// Only the first strip is examined, both for detection and for the JPEG parse.
		long offset = offsets[0];
		int length = ifd.get.stripByteCounts()[0];
		RandomAccessInput ras = ro.createInputChild(offset, length, ro.getByteOrder(), false);
		// A 50-byte probe is handed to JpegFile.canRead, so the strip must hold at least 50 bytes
		// to be read here.
		byte[] signature = new byte[50];
		ras.readFully(signature);
		if (JpegFile.canRead(signature)) {
			// Rewinds so that JpegFile parses from the strip's first byte rather than after the
			// probe.
			ras.seek(0);
			JpegFile jf = new JpegFile(new IOParameterBlock().setSource(ras));
			JpegReader jpr = (JpegReader) jf.getImageReader(0);
			// JPEG types from 0xC3 on are rejected
			if (jpr.getType() >= 195) return null;
			return jpr;
		} else {
			// Non-JPEG strips are delegated to TiffFile's reader for the same image index.
			return tiffFile.getImageReader(i);
		}
	}

	private JpegReader createJpegThumbnailReader(ImageFileDirectory ifd) throws IOException {
		int offset = ifd.get.jpegSOI();
		int length = ifd.get.jpegDataLength();
		if (offset != 0) {
			checkRange(offset, length);
			byte[] data = new byte[length];
			new UIOStreamBuilder(ro).setStart(offset).setLength(length).create().readFully(data);
			// The cast assumes JpegFile yields a JpegReader, as createStripReader also does.
			return (JpegReader) new JpegFile(new IOParameterBlock().setSource(data)).getImageReader(0);
		} else {
			return null;
		}
	}

	public boolean saveImage(int i, IOParameterBlock parameterBlock) throws IOException {
		ImageFileDirectory ifd = tiffFile.getImageIFD(i);
		int[] offsets = ifd.get.stripOffsets();
		// Images without strips are saved from their embedded JPEG instead.
		if (offsets == null) return writeJpegThumbnail(ifd, parameterBlock);
		long offset = offsets[0];
		int length = ifd.get.stripByteCounts()[0];
		checkRange(offset, length);
		RandomAccessInput input = new UIOStreamBuilder(ro).setStart(offset).setLength(length).create();
		byte[] signature = new byte[50];
		input.readFully(signature);
		// Strip bytes are written unchanged only when they start as JPEG; otherwise nothing is
		// written and false is returned.
		if (JpegFile.canRead(signature)) {
			byte[] data = new byte[length];
			input.seek(0);
			input.readFully(data);
			RandomAccessOutput ros = parameterBlock.getDestinationStream();
			ros.write(data);
			ros.flush();
			return true;
		}
		return false;
	}

	public boolean saveThumbnail(IOParameterBlock parameterBlock) throws IOException {
		for (int i = 0, n = tiffFile.getIFDCount(); i < n; i++) {
			ImageFileDirectory ifd = tiffFile.getIFD(i);
			int[] offsets = ifd.get.stripOffsets();
			// The first directory without strips decides the result, even when it is false; later
			// directories are not tried.
			if (offsets == null) {
				return writeJpegThumbnail(ifd, parameterBlock);
			}
		}
		return false;
	}

	private boolean writeJpegThumbnail(ImageFileDirectory ifd, IOParameterBlock pb) throws IOException {
		int offset = ifd.get.jpegSOI();
		int length = ifd.get.jpegDataLength();
		if (offset != 0) {
			checkRange(offset, length);
			byte[] data = new byte[length];
			new UIOStreamBuilder(ro).setStart(offset).setLength(length).create().readFully(data);
			RandomAccessOutput ros = pb.getDestinationStream();
			ros.write(data);
			ros.flush();
			return true;
		}
		return false;
	}

	public int getImageCount() {
		return tiffFile.getImageCount();
	}

	private void checkRange(long offset, int length) throws IOException {
		// Comparing length to ro.length() - offset avoids overflowing offset + length; e.g. a
		// 1000-byte stream with offset 950 and length 100 throws, since 100 > 50.
		if (offset < 0 || length < 0 || length > ro.length() - offset) {
			throw new IOException();
		}
	}
}
