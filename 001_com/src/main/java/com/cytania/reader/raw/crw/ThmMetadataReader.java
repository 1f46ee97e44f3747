/*
 * Reads a file as an EXIF APP1 segment and treats the bytes that follow the segment as an embedded
 * JPEG thumbnail. It can report whether such trailing bytes exist, decode them, or return them
 * raw. Decoding also flips the shared AbstractChunk.toggleFlag when CRWReader.flowFlag is set.
 */
package com.cytania.reader.raw.crw;

import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.ExifApp1;
import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.awt.image.ImageProducer;
import java.io.File;
import java.io.IOException;

public class ThmMetadataReader extends ExifApp1 {

	private static String readerName;
	// decodes the XOR-masked reader name
	static {
		// XORs each character with a 5-value key that repeats by position and interns the result
		// as the name returned by getName.
		char[] chars = "".toCharArray();
		char[] caesarData = chars;
		int caesarLength = chars.length;
		for (int i = 0; i < caesarLength; i++) {
			char c = caesarData[i];
			int index = i % 5;
			char cipher;
			switch (index) {
			case 0:
				cipher = (char) 57;
				break;
			case 1:
				cipher = (char) 35;
				break;
			case 2:
				cipher = (char) 94;
				break;
			case 3:
				cipher = (char) 56;
				break;
			case 4:
			default:
				cipher = (char) 1;
			}
			caesarData[i] = (char) (c ^ cipher);
		}
		String caesarString = new String(caesarData).intern();
		readerName = caesarString;
	}

	public ThmMetadataReader(File file) throws IOException {
		super(file);
	}

	public boolean hasThumbnail() {
		try {
			RandomAccessRO in = getExifParser().getIn();
			// A thumbnail is assumed only when the stream extends more than 2 bytes past the
			// segment length. Read errors are printed and give false.
			return in.length() > super.getLength() + 2;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public ImageProducer getThumbnailSource() throws IOException {
		boolean flowState = CRWReader.flowFlag;
		RandomAccessRO in = getExifParser().getIn();
		// Reads from getLength() - OFFSET to the end of the stream. The int cast limits the copy
		// to 2 GB.
		byte[] bb = new byte[(int) (in.length() - getLength() + ExifApp1.OFFSET)];
		in.seek(getLength() - ExifApp1.OFFSET);
		in.readFully(bb);
		ImageProducer source = new JpegReader(bb).getProducer(0);
		// The toggle depends on flowFlag as read on entry, before decoding.
		if (flowState) {
			AbstractChunk.toggleFlag = !AbstractChunk.toggleFlag;
		}
		return source;
	}

	public byte[] extractThumbnail() throws IOException {
		RandomAccessRO in = getExifParser().getIn();
		// Example: a 1000-byte stream with getLength() 200 gives a 798-byte array, read starting
		// at 200 - OFFSET.
		byte[] bb = new byte[(int) in.length() - (getLength() + 2)];
		in.seek(getLength() - ExifApp1.OFFSET);
		in.readFully(bb);
		return bb;
	}

	public String getName() {
		return readerName;
	}
}
