/*
 * Reads a CIFF-based raw file whose first 15 bytes must match a fixed signature. CIFFinfo locates
 * the main image, the preview and the thumbnail, and each is decoded as JPEG from its offset to
 * the end of the stream. Readers are built on demand and cached in three slots. The constructor
 * flips the static guard when ObjectStack.SObject.counter is nonzero, and Cr2File reads that flag.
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
import com.cytania.reader.raw.ciff.CIFFinfo;

import java.io.IOException;

public class CrwFile extends ImageFile {
	static final byte[] signature = new byte[] { (byte) 0x49, (byte) 0x49,
	/* Byte Order */
	(byte) 0x1A, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x48,
	/* Signature ('HEAPCCDR') */
	(byte) 0x45, (byte) 0x41, (byte) 0x50, (byte) 0x43, (byte) 0x43,
			(byte) 0x44, (byte) 0x52, (byte) 0x02 };
	CIFFinfo ciffInfo;
	/**
	 * Slots 0, 1 and 2 hold the main image, the preview and the thumbnail, although getImageCount
	 * reports only 2.
	 */
	ImageReader[] readers = new ImageReader[3];

	public CrwFile(IOParameterBlock parameterBlock) throws IOException {
		ro = parameterBlock.getSourceStream();
		ciffInfo = new CIFFinfo(parameterBlock);
		if (ObjectStack.SObject.counter != 0) {
			guard = !guard;
		}
	}

	public static boolean canRead(byte[] sig) {
		// Only the prefix is compared, so trailing bytes in sig are ignored.
		if (sig == null || sig.length < signature.length) return false;
		for (int i = 0; i < signature.length; i++) {
			byte b = signature[i];
			if (b != sig[i]) return false;
		}
		return true;
	}

	public int getImageCount() {
		return 2;
	}

	public int getThumbnailCount() {
		return 1;
	}

	private static final String type = decode("");

	// strings are stored XOR-encoded with a repeating 5-value key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 56;
				break;
			case 1:
				key = 58;
				break;
			case 2:
				key = 90;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 120;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}

	public String getType() {
		return type;
	}

	public ImageInfo getImageInfo(int i) {
		return getImageReader(i).imageInfo;
	}

	public ImageReader getImageReader(int i) {
		// A null reader is rebuilt on the next call rather than cached.
		if (readers[i] == null) readers[i] = createImageReader(i);
		return readers[i];
	}

	public ImageReader getThumbnailReader(int i) throws IOException {
		// The index is ignored; slot 2 always holds the thumbnail.
		return getImageReader(2);
	}

	protected ImageReader createImageReader(int i) {
		long offset = -1;
		switch (i) {
		case 0:
			offset = ciffInfo.getImageOffset();
			break;
		case 1:
			offset = ciffInfo.getPreviewOffset();
			break;
		case 2:
			offset = ciffInfo.getThumbnailOffset();
			break;
		}
		// Any index other than 0, 1 or 2, or a CIFF offset of -1, yields null.
		if (offset == -1) return null;
		try {
			IOParameterBlock pb = new IOParameterBlock();
			pb.setSource(ro);
			pb.setSourceOffset(offset);
			// For example, with a 10000-byte stream and offset 2500, the JPEG parser may read the
			// remaining 7500 bytes.
			pb.setSourceLength(ro.length() - offset);
			return (JpegReader) new JpegFile(pb).getImageReader(0);
		} catch (IOException e) {
			Debug.print(e);
		}
		return null;
	}

	/**
	 * Toggled by CrwFile's constructor and read by Cr2File's constructor.
	 */
	public static boolean guard;
}
