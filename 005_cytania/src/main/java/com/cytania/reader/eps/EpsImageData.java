/*
 * Exposes one image stored at header.dataOffset and chooses how to decode it from the first line
 * there: a line whose first four characters equal signature is read as hex-encoded JPEG, an
 * encoding above 2 as ASCII85-encoded JPEG, and anything else goes to EpsChannelImageProducer as
 * channel data. isJPEG, saveJPEG and both getProducer methods repeat this check and each seeks the
 * shared RandomAccessRO first, moving its file pointer. Channel counts and masks come from
 * colorMode, channelLayout and bitsPerSample through getFormatCode and getChannelMode.
 */
package com.cytania.reader.eps;

import com.cytania.reader.AbstractImageReader;
import com.cytania.reader.eps.parser.BCharSequence;
import com.cytania.reader.eps.parser.ICharSequence;
import com.cytania.reader.eps.parser.StringCharSequence;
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

class EpsImageData extends AbstractImageReader {

	/**
	 * Indices 0, 1 and 2 prefix exception messages for a bad color mode, bit depth and format
	 * code; index 3 is the text the data line's first four characters are compared with.
	 */
	private static final String[] messages = { decode(""), decode(""), decode(""), decode("") };

	static final ICharSequence signature = new StringCharSequence(messages[3]);

	ImageDataHeader header;
	Rectangle roi;

	// strings are stored XOR-encoded and decoded when the class is loaded
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		int n = 0;
		do {
			int key;
			switch (n % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 88;
				break;
			}
			cs[n] = (char) (cs[n] ^ key);
			n++;
		} while (n < cs.length);
		return new String(cs).intern();
	}

	/**
	 * Uses the header's RandomAccessRO instead of opening its own, so head must not be null.
	 */
	public EpsImageData(ImageDataHeader head) {
		this.header = head;
		this.ro = head.ro;
	}

	public int getImageCount() {
		return 1;
	}

	/**
	 * Reports JPEG when the data line starts with the signature or when header.encoding is above
	 * 2, the latter without looking at the line; a read failure gives false instead of throwing.
	 */
	public boolean isJPEG() {
		try {
			ro.seek(header.dataOffset);
			byte[] line = ro.readByteLine();
			ICharSequence s = new BCharSequence(line);
			if (s.subSequence(0, 4).equals(signature)) {
				return true;
			}
			// ASCII85 encoded data
			if (header.encoding > 2) {
				return true;
			}
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Decodes the hex or ASCII85 JPEG stream into a JpegEndStream around o in 4096-byte chunks;
	 * when neither form is detected it writes nothing and returns false.
	 */
	public boolean saveJPEG(OutputStream o) throws IOException {
		long offs = header.dataOffset;
		ro.seek(offs);
		byte[] line = ro.readByteLine();
		ICharSequence s = new BCharSequence(line);
		RandomAccessRO is = null;

		if (s.subSequence(0, 4).equals(signature)) {
			ro.seek(offs);
			HexInputStream hs = new HexInputStream(new RandomAccessInputStream(ro, offs));
			is = new UIOStreamBuilder(hs).create();
		} else if (header.encoding > 2) {
			ro.seek(offs);
			ASCII85InputStream as85 = openASCII85Stream(ro);
			is = new UIOStreamBuilder(as85).create();
		}
		if (is != null) {
			JpegEndStream os = new JpegEndStream(o);
			try {
				byte[] buffer = new byte[4096];
				boolean end = false;
				boolean skipCheck = EPSReader.skipInitialCheck;
				// EPSReader.skipInitialCheck forces the first read; after that the loop goes on
				// only while the decoded stream's position plus the data offset stays below the
				// raw file length, e.g. offset 1000, position 500 and length 2000 keep reading.
				while (skipCheck || (is.getFilePointer() + offs < ro.length())) {
					skipCheck = false;
					int len = is.read(buffer);
					if (len < 0) {
						end = true;
						break;
					}
					os.write(buffer, 0, len);
				}
				// End of input returns the endOfImage flag the JpegEndStream recorded, stopping on
				// the length check returns false, and a StreamEndException counts as success.
				return end ? os.endOfImage : false;
			} catch (StreamEndException e) {
				return true;
			} finally {
				IOutils.closeStream(os);
			}
		}
		return false;
	}

	/**
	 * Tries the hex JPEG form first, then for a non-negative offset the ASCII85 form, and
	 * otherwise leaves ro at the data offset for EpsChannelImageProducer; roi is passed to any
	 * JpegReader, and a negative offset without the signature, or an IOException, gives null.
	 */
	public ImageProducer getProducer(int imageIndex) {
		try {
			long offs = header.dataOffset;
			ro.seek(offs);
			byte[] line = ro.readByteLine();
			ICharSequence s = new BCharSequence(line);

			if (s.subSequence(0, 4).equals(signature)) {
				ro.seek(offs);
				HexInputStream hs = new HexInputStream(new RandomAccessInputStream(ro, offs));
				RandomAccessRO is = new UIOStreamBuilder(hs).create();
				JpegReader reader = new JpegReader(is);
				reader.setROI(0, roi);
				return reader.getProducer(0);
			} else if (offs >= 0) {
				if (header.encoding > 2) {
					ro.seek(offs);
					ASCII85InputStream as85 = openASCII85Stream(ro);
					RandomAccessRO is = new UIOStreamBuilder(as85).create();
					JpegReader reader = new JpegReader(is);
					reader.setROI(0, roi);
					return reader.getProducer(0);
				}
				ro.seek(offs);
				return new EpsChannelImageProducer(this, getListener(imageIndex));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Wraps the stream at the current file pointer, so callers seek to the data offset first.
	 */
	ASCII85InputStream openASCII85Stream(RandomAccessRO rao) throws IOException {
		long offs = rao.getFilePointer();
		RandomAccessInputStream is = new RandomAccessInputStream(rao, offs);
		ASCII85InputStream as85 = new ASCII85InputStream(is);
		return as85;
	}

	/**
	 * Same selection as the one-argument getProducer, with the channel forwarded to whichever
	 * producer is built.
	 */
	public ImageProducer getProducer(int imageIndex, int channel) {
		try {
			long offs = header.dataOffset;
			ro.seek(offs);
			byte[] line = ro.readByteLine();
			ICharSequence s = new BCharSequence(line);

			if (s.subSequence(0, 4).equals(signature)) {
				ro.seek(offs);
				HexInputStream hs = new HexInputStream(new RandomAccessInputStream(ro, offs));
				RandomAccessRO is = new UIOStreamBuilder(hs).create();
				JpegReader reader = new JpegReader(is);
				reader.setROI(0, roi);
				return reader.getProducer(0, channel);
			} else if (offs >= 0) {
				if (header.encoding > 2) {
					ro.seek(offs);
					ASCII85InputStream as85 = openASCII85Stream(ro);
					RandomAccessRO is = new UIOStreamBuilder(as85).create();
					JpegReader reader = new JpegReader(is);
					reader.setROI(0, roi);
					return reader.getProducer(0, channel);
				}
				ro.seek(offs);
				return new EpsChannelImageProducer(this, channel, getListener(imageIndex));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getWidth(int imageIndex) {
		return header.width;
	}

	public int getHeight(int imageIndex) {
		return header.height;
	}

	public void setROI(int imageIndex, Rectangle roi) {
		if (imageIndex != 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		this.roi = roi;
	}

	public Rectangle getROI(int imageIndex) {
		if (imageIndex != 0) {
			throw new ArrayIndexOutOfBoundsException();
		}
		return roi;
	}

	/**
	 * Color mode 1 gives one channel, 2 and 3 give three, and 4 gives four; any other mode,
	 * including 0, throws.
	 */
	public int getChannelCount(int imageIndex) {
		switch (header.colorMode) {
		case 1:
			return 1;
		case 2:
		case 3:
			return 3;
		case 4:
			return 4;
		default:
			throw new IllegalArgumentException(messages[0] + header.colorMode);
		}
	}

	/**
	 * With channelLayout 1 the mask follows getFormatCode and, for format 0, the bit depth;
	 * otherwise it follows getChannelMode.
	 */
	public long getAvailableChannels(int imageIndex) {
		long result = 0;
		if (header.channelLayout == 1) {
			int format = getFormatCode(this);
			switch (format) {

			case 0:
				switch (header.bitsPerSample) {

				case 1:
					result = 327680L;
					break;

				case 8:
				case 16:
					result = 262144L;
					break;

				default:
					throw new IllegalArgumentException(messages[1] + header.bitsPerSample);
				}
				break;

			case 2: // RGB
				result = 7L;
				break;

			case 5: // CMYK
				result = 127L;
				break;

			case 8: // LAB
				result = 903L;
				break;

			default:
				throw new IllegalArgumentException(messages[2] + format);
			}

		} else {
			switch (getChannelMode(this)) {
			case 0:
				result = 327680L;
				break;

			case 2:
				result = 131079L;
				break;

			case 3:
				result = 7L;
				break;

			case 4:
				result = 127L;
				break;

			case 9:
				result = 903L;
				break;

			default:
				throw new IllegalArgumentException(messages[0] + header.colorMode);
			}
		}
		return result;
	}

	/**
	 * Same two-way selection as getAvailableChannels with its own constants; the channel-mode
	 * branch also splits mode 0 by bit depth and accepts mode 1.
	 */
	public long getOriginalChannels(int imageIndex) {
		long result = 0;
		if (header.channelLayout == 1) {
			int format = getFormatCode(this);
			switch (format) {
			case 0:
				switch (header.bitsPerSample) {
				case 1:
					result = 65536L;
					break;

				case 8:
				case 16:
					result = 262144L;
					break;

				default:
					throw new IllegalArgumentException(messages[1] + header.bitsPerSample);
				}
				break;

			case 2: // RGB
				result = 7L;
				break;

			case 5: // CMYK
				result = 120L;
				break;

			case 8: //LAB
				result = 896L;
				break;

			default:
				throw new IllegalArgumentException(messages[2] + format);
			}
		} else {
			switch (getChannelMode(this)) {
			case 0:
				switch (header.bitsPerSample) {

				case 1:
					result = 65536L;
					break;

				case 8:
				case 16:
					result = 262144L;
					break;

				default:
					throw new IllegalArgumentException(messages[1] + header.bitsPerSample);
				}
				break;

			case 1:
				result = 262144L;
				break;

			case 2:
				result = 131072L;
				break;

			case 3:
				result = 7L;
				break;

			case 4:
				result = 120L;
				break;

			case 9:
				result = 896L;
				break;

			default:
				throw new IllegalArgumentException(messages[0] + header.colorMode);
			}
		}
		return result;
	}

	/**
	 * Bits per sample times the channel count, e.g. colorMode 4 at 8 bits gives 32; a mode
	 * getChannelCount rejects throws here too.
	 */
	public int getPixelSize(int imageIndex) {
		return header.bitsPerSample * getChannelCount(imageIndex);
	}

	/**
	 * Maps colorMode 0, 2, 3 and 4 to format codes 0, 8, 2 and 5; the sums evaluate to 2 and 5,
	 * and any other mode, including 1, throws.
	 */
	static int getFormatCode(EpsImageData img) {
		switch (img.header.colorMode) {
		case 0:
			return 0;

		case 2:
			return 8;

		case 3:
			return 1 + 1;

		case 4:
			return 1 + 1 + 2 + 1;

		default:
			throw new IllegalArgumentException(messages[0] + img.header.colorMode);
		}
	}

	/**
	 * Gray mode 1 returns 0 for 1-bit and 1 for 8-bit samples and falls back to its own value 1
	 * for other depths such as 16; mode 2 becomes 9, modes 3 and 4 come back unchanged, and the
	 * rest throw.
	 */
	static int getChannelMode(EpsImageData img) {
		switch (img.header.colorMode) {
		case 1: // gray
			if (img.header.bitsPerSample == 1) { // bitmap
				return 0;
			} else if (img.header.bitsPerSample == 8) {
				return 1;
			}
			return img.header.colorMode;
		case 2:
			return 9;
		case 3:
		case 4: // cmyk
			return img.header.colorMode;

		default:
			throw new IllegalArgumentException(messages[0] + img.header.colorMode);
		}
	}
}
