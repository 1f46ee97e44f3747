/*
 * Reads the single image inside an EPS data block. It first finds the data by scanning for the
 * marker line, then picks a decoding path from that line and the encoding code. If the first four
 * chars of the line match the signature, it uses hex-decoded JPEG. If the encoding code is above
 * 2, it uses ASCII85-decoded JPEG. Otherwise it uses raw samples through EpsImageProducer. Each
 * path wraps the decoded bytes as a RandomAccessRO for JpegReader or saveJPEG. The rest of the
 * class maps the block's color space and bit depth to channel counts and channel masks.
 */
package com.cytania.reader.eps;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.ASCII85InputStream;
import com.cytania.uio.io.HexInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessInputStream;

import java.awt.Rectangle;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads the image data embedded in an EPS file.
 */
class EpsImageReader extends AbstractImageReader {
	ImageDataBlock info;

	Rectangle roi;
	/**
	 * A value of -1 means the data line has not been found yet. Once found, the position is
	 * cached, so later calls seek straight to it.
	 */
	long dataOffset = -1;

	/**
	 * Compared against the first four chars of the first data line to detect hex-encoded JPEG.
	 */
	final static LineText signature;
	private static String[] strings;
static {
    String[] temp = new String[4];
    temp[0]=decryptChars("".toCharArray());
    temp[1]=decryptChars("".toCharArray());
    temp[2]=decryptChars("".toCharArray());
    temp[3]=decryptChars("".toCharArray());
    strings = temp;
	signature = new StringCharSequence(strings[3]);}

	public EpsImageReader(ImageDataBlock info) {
		this.info = info;
		this.ro = info.stream;
	}

	// XOR-decodes the string constants
	private static String decryptChars(char[] data) {
		int i = 0;
		do {
			int key;
			switch (i % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 89;
			}
			data[i] = (char) (data[i] ^ key);
			i++;
		} while (i < data.length);
		return new String(data).intern();
	}

	public int getImageCount() {
		return 1;
	}

	/**
	 * Returns true if the image data looks like an encoded JPEG stream.
	 */
	public boolean isJPEG() {
		try {
			seekToData();
			ByteCharSequence bc = new ByteCharSequence(ro.readByteLine());
			if(bc.subSequence(0, 4).equals(signature))
				return true;
			if(info.encoding > 2)
				return true;
		}
		catch (IOException ex) {
		}
		return false;
	}

	/**
	 * Writes the decoded JPEG bytes to out. It returns true only when the JPEG end-of-image marker
	 * was written, and false when the data runs out first or is not JPEG.
	 */
	public boolean saveJPEG(OutputStream out) throws IOException {
		long pos = seekToData();

		RandomAccessRO in = null;
		ByteCharSequence bc = new ByteCharSequence(ro.readByteLine());
		if(bc.subSequence(0, 4).equals(signature)) {
			ro.seek(pos);
			// hex encoded
			in = new UIOStreamBuilder(new HexInputStream(new RandomAccessInputStream(ro, pos))).create();
		}
		else if(info.encoding>2) {
			ro.seek(pos);

			// ASCII85 encoded
			in = new UIOStreamBuilder(openAsciiStream(ro)).create();
		}
		if(in != null) {
			EoiTrackingOutputStream os = new EoiTrackingOutputStream(out);

			byte[] buffer = new byte[4096];
			try {
				// copies until the JPEG end-of-image marker or the end of the data
				boolean skipCheck = EPSReader.controlFlag != 0;
				// The copy is bounded by the length of the underlying file, measured from pos.
				while (skipCheck || in.getFilePointer() + pos < ro.length()) {
					skipCheck = false;
					int read = in.read(buffer);
					if(read < 0)
						return os.endOfImage;
					os.write(buffer, 0, read);
				}
				return false;
			}
			catch (EndOfImageException ex) {
				return true;
			}
			finally {
				// Closing the filter stream also closes out, so the caller's stream is closed once
				// this method returns.
				IOutils.closeStream(os);
			}
		}
		return false;
	}

	/**
	 * Returns null when reading fails. The IOException is printed, not rethrown.
	 */
	public ImageProducer getProducer(int imageIndex) {
		try {
			long pos = seekToData();
			ByteCharSequence bc = new ByteCharSequence(ro.readByteLine());
			if(bc.subSequence(0, 4).equals(signature)) {
				ro.seek(pos);
				HexInputStream in = new HexInputStream(new RandomAccessInputStream(ro, pos));

				RandomAccessRO asciiRandomAccess = new UIOStreamBuilder(in).create();

				JpegReader r = new JpegReader(asciiRandomAccess);
				r.setROI(0, roi);
				return r.getProducer(0);
			}
			else if(pos >= 0) {
				if(info.encoding > 2) {
					ro.seek(pos);
					ASCII85InputStream in = openAsciiStream(ro);
					RandomAccessRO asciiRandomAccess = new UIOStreamBuilder(in).create();

					JpegReader r = new JpegReader(asciiRandomAccess);
					r.setROI(0, roi);
					return r.getProducer(0);
				}
				else {
					ro.seek(pos);
					return new EpsImageProducer(this, getListener(imageIndex));
				}
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

    /**
     * On the first call, this reads lines from info.dataOffset until a trimmed line equals
     * info.dataText. It then caches and returns the position just after that line. If no line
     * matches, dataOffset stays -1 and -1 is returned.
     */
    long seekToData() throws IOException {
        int flag = EPSReader.controlFlag;

        if (dataOffset < 0) {
            ro.seek(info.dataOffset);
            while (ro.getFilePointer() < ro.length()) {
                if (info.dataText.equals(LineTrimmer.trim(new ByteCharSequence(ro
                        .readByteLine())))) {
                    dataOffset = ro.getFilePointer();
                    return dataOffset;
                }
            }
            if (flag != 0)
                ro.seek(dataOffset);
        } else {
            ro.seek(dataOffset);
        }
        return dataOffset;
    }

	/**
	 * Same path choice as getProducer(int), but passes channelHint on to the JPEG reader or
	 * EpsImageProducer.
	 */
	public ImageProducer getProducer(int imageIndex, int channelHint) {
		try {
			long pos = seekToData();
			ByteCharSequence bc = new ByteCharSequence(ro.readByteLine());
			if(bc.subSequence(0, 4).equals(signature)) {
				ro.seek(pos);
				HexInputStream in = new HexInputStream(new RandomAccessInputStream(ro, pos));

				RandomAccessRO asciiRandomAccess = new UIOStreamBuilder(in).create();

				JpegReader r = new JpegReader(asciiRandomAccess);
				r.setROI(0, roi);
				return r.getProducer(0, channelHint);
			}
			else if(pos >= 0) {
				if(info.encoding > 2) {
					ro.seek(pos);
					ASCII85InputStream in = openAsciiStream(ro);
					RandomAccessRO asciiRandomAccess = new UIOStreamBuilder(in).create();

					JpegReader r = new JpegReader(asciiRandomAccess);
					r.setROI(0, roi);
					return r.getProducer(0, channelHint);
				}
				else {
					ro.seek(pos);
					return new EpsImageProducer(this, channelHint, getListener(imageIndex));
				}
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}


	public int getWidth(int index) {
		return info.width;
	}

	public int getHeight(int index) {
		return info.height;
	}

	/**
	 * Only index 0 exists, since getImageCount is always 1.
	 */
	public void setROI(int index, Rectangle roi) {
		if(index != 0)
			throw new ArrayIndexOutOfBoundsException();
		this.roi = roi;
	}

	public Rectangle getROI(int index) {
		if(index != 0)
			throw new ArrayIndexOutOfBoundsException();
		return roi;
	}

	/**
	 * colorSpace 1 gives 1 channel, 2 and 3 give 3, and 4 gives 4; any other value throws.
	 */
	public int getChannelCount(int index) {
		switch (info.colorSpace) {
			case 1:
				return 1;

			case 2:
			case 3:
				return 3;

			case 4:
				return 4;
		}
		throw new IllegalArgumentException(strings[1] + info.colorSpace);
	}

	/**
	 * The ASCII85 stream starts at the current file pointer, so callers seek to the data first.
	 */
	ASCII85InputStream openAsciiStream(RandomAccessRO ro) throws IOException {
		long filePointer = ro.getFilePointer();
		RandomAccessInputStream in = new RandomAccessInputStream(ro, filePointer);
		return new ASCII85InputStream(in);
	}

	/**
	 * When bytesPerRow is 1, the mask is chosen by colorTypeCode; otherwise it is chosen by
	 * channelCode. For example, colorSpace 3 with bytesPerRow 2 gives channelCode 3, which returns
	 * 7L.
	 */
	public long getAvailableChannels(int imageIndex) {
		if (info.bytesPerRow == 1) {
			int colorType = colorTypeCode(this);
			switch (colorType) {
				case 0:
					switch (info.bitsPerComponent) {
						case 1:
							return 327680L;
						case 8:
						case 16:
							return 262144L;
						default:
							throw new IllegalArgumentException(strings[2] + info.bitsPerComponent);
					}
				case 2:
					return 7L;

				case 5:
					return 127L;

				case 8:
					return 903L;
			}
			throw new IllegalArgumentException(strings[0] + colorType);
		}

		int channelsCode = channelCode(this);
		switch (channelsCode) {
			case 0:
				return 327680L;

			case 2:
				return 131079L;

			case 3:
				return 7L;

			case 4:
				return 127L;

			case 9:
				return 903L;
		}
		throw new IllegalArgumentException(strings[1] + info.colorSpace);
	}

	/**
	 * Mirrors getAvailableChannels with its own mask table. For example, colorSpace 1 at 8 bits
	 * and bytesPerRow 2 gives channelCode 1, which returns 262144L.
	 */
	public long getOriginalChannels(int imageIndex) {
		if (info.bytesPerRow == 1) {
			int colorType = colorTypeCode(this);
			switch (colorType) {
				case 0:
					switch (info.bitsPerComponent) {
						case 1:
							return 65536L;
						case 8:
						case 16:
							return 262144L;
						default:
							throw new IllegalArgumentException(strings[2] + info.bitsPerComponent);
					}
				case 2:
					return 7L;

				case 5:
					return 120L;

				case 8:
					return 896L;
			}
			throw new IllegalArgumentException(strings[0] + colorType);
		}

		int channelsCode = channelCode(this);
		switch (channelsCode) {
			case 0:
				switch (info.bitsPerComponent) {
					case 1:
						return 65536L;
					case 8:
					case 16:
						return 262144L;
					default:
						throw new IllegalArgumentException(strings[2] + info.bitsPerComponent);
				}

			case 1:
				return 262144L;

			case 2:
				return 131072L;

			case 3:
				return 7L;

			case 4:
				return 120L;

			case 9:
				return 896L;
		}
		throw new IllegalArgumentException(strings[1] + info.colorSpace);
	}


	/**
	 * For example, 8 bits per component in color space 4 gives 8 * 4 = 32.
	 */
	public int getPixelSize(int index) {
		return info.bitsPerComponent * getChannelCount(index);
	}


	/**
	 * Maps colorSpace 0, 2, 3 and 4 to 0, 8, 2 and 5. Color space 1 has no entry and throws.
	 */
	static int colorTypeCode(EpsImageReader epsReader) {
		switch (epsReader.info.colorSpace) {
			case 0:
				return 0;
			case 2:
				return 8;
			case 3:
				return 2;
			case 4:
				return 5;
		}
		throw new IllegalArgumentException(strings[1] + epsReader.info.colorSpace);
	}

	/**
	 * Color space 1 gives 0 at 1 bit and 1 at any other depth, because the fall-through returns
	 * colorSpace itself. Color space 2 gives 9, while 3 and 4 are returned unchanged.
	 */
	static int channelCode(EpsImageReader epsImageReader) {
		switch (epsImageReader.info.colorSpace) {
			case 1:
				if(epsImageReader.info.bitsPerComponent == 1)
					return 0;
				else if(epsImageReader.info.bitsPerComponent == 8)
					return 1;
				break;
			case 2:
				return 9;
			case 3:
			case 4:
				break;
			default:
				throw new IllegalArgumentException(strings[1] + epsImageReader.info.colorSpace);
		}
		return epsImageReader.info.colorSpace;
	}

}
