/*
 * Decodes an EPS raster described by an EPSImageDataReader, one row per loop pass, and hands each
 * row to setPixels. Rows are read as raw bytes for encoding 1, or as pairs of hex characters for
 * encodings 0 and 2. A block size of 1 selects an interleaved converter that drops pad channels.
 * The planar path reads one buffer per channel and widens 2- and 4-bit samples to bytes before
 * conversion. The static PlanarConverterFactory.selectChannel is set only around converter
 * creation.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.PixelConverter;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.HexInputStream;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

class EPSImageProducer extends ImageProducerAdapter {
	EPSImageDataReader source;

	public EPSImageProducer(EPSImageDataReader source, ActionListener listener) throws IOException {
		super(source.getFileInfo().getImageInfo(0));
		this.source = source;
		setListener(listener);
		// The roi reference is copied at construction, so assigning a new rectangle to the source
		// afterwards does not reach this producer.
		roi = source.roi;
	}

	public EPSImageProducer(EPSImageDataReader source, int channelIndex, ActionListener listener) throws IOException {
		super(source.getFileInfo().getImageInfo(0));
		this.source = source;
		setListener(listener);
		setChannelToRead(channelIndex);
		roi = source.roi;
	}

	public int getWidth() {
		return source.imageData.width;
	}

	public int getHeight() {
		return source.imageData.height;
	}

	protected void loadImage() throws IOException {
		RandomAccessInput in = source.imageData.input;

		in.seek(source.imageData.imageOffset);
		in.seek(source.imageData.dataOffset);
		// A block size of 1 routes the data through the interleaved path.
		if (source.imageData.blockSize == 1) {
			decodeCombinedChannels(in);
			if(VKey.flag == 0) return;
		}
		decodeChannels(in);
	}

	private void decodeChannels(RandomAccessInput in) throws IOException {
		if (source.getOriginalChannels(0) == 120
			&&
			channelToRead == 120) {
			// Set just before the converter is created and cleared right after, so the static flag
			// is true only while this converter is built, and only when the source has 120
			// original channels and channel 120 is requested.
			PlanarConverterFactory.selectChannel = true;
		}
		int flag = VKey.flag;
		PlanarPixelConverter converter;
		if (source.imageData.bitsPerSample == 1) {
			converter = PlanarConverterFactory.createPixelConverter(EPSImageDataReader.getPlanarInfo(source), 1, null);
			if(flag != 0) converter = PlanarConverterFactory.createPixelConverter(EPSImageDataReader.getPlanarInfo(source), 8, null);
		} else {
			converter = PlanarConverterFactory.createPixelConverter(EPSImageDataReader.getPlanarInfo(source), 8, null);
		}
		PlanarConverterFactory.selectChannel = false;

		int[] pixels = new int[source.imageData.width];
		// One reusable buffer per channel, each blockSize bytes long and refilled on every row.
		byte[][] rows = new byte[source.getChannelCount(0)][source.imageData.blockSize];

		// Moves a narrow sample into the top bits of a byte: a 4-bit value 0xA shifted by 4 gives
		// 0xA0, and a 2-bit value 3 shifted by 6 gives 0xC0.
		int shift = 8 - source.imageData.bitsPerSample;
		for(int y = 0; y < source.imageData.height; y++) {
			for(int i = 0; i < rows.length; i++) {
				byte[] channelRow = rows[i];
				if(source.imageData.encoding == 1) in.readFully(channelRow); 
				else if(source.imageData.encoding == 2 || source.imageData.encoding == 0) readHexBytes(channelRow, in);
			}
			if(source.imageData.bitsPerSample == 2 || source.imageData.bitsPerSample == 4) {
				// One byte per pixel for each channel, plus extra rows for the pad channels.
				byte[][] unpacked = new byte[source.getChannelCount(0) + source.imageData.padChannels][source.imageData.width];
				for(int j = 0; j < rows.length; j++) {
					BitInputStream bis = new BitInputStream(new ByteArrayInputStream(rows[j]));
					bis.setBitsToRead(source.imageData.bitsPerSample);
					ByteArrayOutputStreamExt bao = new ByteArrayOutputStreamExt(source.imageData.width);
					for(int x = 0; x < unpacked[j].length; x++) {
						int val = bis.read();
						val = (val << shift);
						bao.write(val);
					}
					bao.drain(unpacked[j]);
					converter.convert(pixels, 0, unpacked, source.imageData.width);
				}
			} else {
				converter.convert(pixels, 0, rows, source.imageData.width);
			}
			setPixels(0, y, source.imageData.width, 1, ColorModel.getRGBdefault(), pixels, 0, source.imageData.width);
		}
	}

	private void decodeCombinedChannels(
		RandomAccessInput in) throws IOException {
		int flag = VKey.flag;
		PixelConverter pixelConverter =
			InterleavedConverterFactory.createPixelConverter(
				EPSImageDataReader.getInterleavedInfo(source), 19789, source.imageData.bitsPerSample * source.getChannelCount(0),
				source.imageData.bitsPerSample,
				null);
		setColorModel(pixelConverter.getColorModel());

		// Sized to width times bits per sample over 8: a width of 100 gives 100 ints at 8 bits and
		// 200 at 16 bits.
		int[] pixels = new int[source.imageData.width * source.imageData.bitsPerSample / 8];

		// Holds a full row including pad channels: width 10, 3 channels and 1 pad channel give 40
		// bytes here and 30 in channelBytes.
		byte[] combineChannelBytes = new byte[source.imageData.width * (source.getChannelCount(0) + source.imageData.padChannels)];
		byte[] channelBytes = new byte[source.imageData.width * source.getChannelCount(0)];
		for(int y = 0; y < source.imageData.height; y++) {
			if(source.imageData.encoding == 1) {
				if(source.imageData.padChannels == 0) {
					in.readFully(channelBytes);
				} else {
					in.readFully(combineChannelBytes);
					copyChannelBytes(combineChannelBytes, channelBytes);
				}
			} else if(source.imageData.encoding == 2 || source.imageData.encoding == 0) {
				if(source.imageData.padChannels == 0) {
					readHexBytes(channelBytes, in);
					if(flag != 0) {
						readHexBytes(combineChannelBytes, in);
						copyChannelBytes(combineChannelBytes, channelBytes);						
					}
				} else {
					readHexBytes(combineChannelBytes, in);
					copyChannelBytes(combineChannelBytes, channelBytes);
				}
			}
			pixelConverter.convert(pixels, 0, channelBytes, source.imageData.width);
			setPixels(0, y, source.imageData.width, 1, pixelConverter.getColorModel(), pixels, 0, source.imageData.width);
		}
	}

	/**
	 * Fills dst with one byte per pair of characters, combining their decodeTable values as high
	 * times 16 plus low. End of stream, or a code outside the table, throws EOFException.
	 */
	private static void readHexBytes(byte[] dst, RandomAccessInput ras) throws IOException {
		int flag = VKey.flag;
		int[] decodeTable = HexInputStream.decodeTable;
		for(int i = 0; i < dst.length; i++) {
			int c = ras.read();
			if(c < 0 || c >= decodeTable.length) {
				throw new EOFException();
			}
			if(c == '\r' || c == '\n') {
				// line breaks between hex digits are skipped
				i--;
				if(flag != 0) {
					int d = ras.read();
					if(i < 0 || d < 0 || d >= decodeTable.length) {
						throw new EOFException();
					}
					dst[i] = (byte) (decodeTable[c] * 16 + decodeTable[d]);
				}
			} else {
				int d = ras.read();
				if(d < 0 || d >= decodeTable.length) {
					throw new EOFException();
				}
				dst[i] = (byte) (decodeTable[c] * 16 + decodeTable[d]);
			}
		}
	}

	/**
	 * For each pixel, copies channelCount bytes and skips padChannels bytes: with 3 channels and 1
	 * pad, bytes laid out as RGBxRGBx become RGBRGB.
	 */
	private void copyChannelBytes(byte[] combineChannelBytes, byte[] channelBytes) {
		int a = 0, b = 0;
		int channelCount = source.getChannelCount(0);
		for(int x = 0; x < source.imageData.width; x++) {
			for(int i = 0; i < channelCount; i++) {
				channelBytes[a++] = combineChannelBytes[b++];
			}
			// skip the pad channels
			for(int i = 0; i < source.imageData.padChannels; i++) {
				b++;
			}
		}
	}
}
