/*
 * Decodes one layer's channels from a PSD file into 8-bit per-channel arrays and, unless
 * notifyConsumers is off, combines them row by row into ARGB pixels for the image consumers.
 * loadImage drives the work: readChannels seeks to each kept channel through the reader's
 * layerOffsets and reads its compression and row lengths, and readChannel unpacks the rows and
 * reduces the samples to 8 bits. Subclasses replace readChannels for other data layouts while
 * reusing readChannel and the colour conversion.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.PackBitsInputStream;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Producer of a layer of a PSD file. Every layer channel holds its own compression
 * (0 raw, 1 PackBits rows); the channels are combined by the file's color mode into ARGB rows.
 */
class RawLayerImageProducer extends ImageProducerAdapter {
	final PSDReader reader;
	final int index;
	final int width;
	final int height;
	/** false: loadImage only reads the channels, see {@link #getChannelData()} */
	boolean notifyConsumers = true;
	/** the ids of the channels read (0.. color, -1 transparency) */
	int[] channelIds;
	byte[][] channelData;

	RawLayerImageProducer(PSDReader reader, int index, ActionListener listener) throws IOException {
		this(reader, index, -1, listener);
	}

	RawLayerImageProducer(PSDReader reader, int index, int channel, ActionListener listener) throws IOException {
		this.reader = reader;
		this.index = index;
		this.width = reader.getWidth(index);
		this.height = reader.getHeight(index);
		setListener(listener);
		setChannelToRead(channel);
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The 8 bit samples of the channels read, one array (width * height) per channel.
	 */
	byte[][] getChannelData() {
		return channelData;
	}

	/**
	 * Reads the layer's channels; the user mask (-2), which has its own size, is skipped.
	 */
	protected void readChannels() throws IOException {
		Layer layer = reader.layers[index];
		RandomAccessInput in = reader.getInput();
		int count = 0;
		for (int c = 0; c < layer.getChannelCount(); c++) {
			// Kept channels are counted first so that both arrays are sized exactly.
			if (layer.getChannelID(c) >= -1) {
				count++;
			}
		}
		channelIds = new int[count];
		channelData = new byte[count][];
		int n = 0;
		for (int c = 0; c < layer.getChannelCount(); c++) {
			if (layer.getChannelID(c) < -1) {
				continue;
			}
			in.seek(reader.layerOffsets[index][c]);
			// Each channel's data begins with a 16-bit compression value, read signed.
			int compression = in.readShort();
			int[] rowLengths = null;
			if (compression == 1) {
				// PackBits channels store one unsigned 16-bit byte count per row ahead of the rows
				// themselves.
				rowLengths = readRowLengths(in, height);
			} else if (compression != 0) {
				throw new IOException("Unsupported compression: " + compression);
			}
			channelIds[n] = layer.getChannelID(c);
			channelData[n++] = readChannel(in, rowLengths);
		}
	}

	static int[] readRowLengths(RandomAccessInput in, int count) throws IOException {
		int[] lengths = new int[count];
		for (int i = 0; i < count; i++) {
			lengths[i] = in.readUnsignedShort();
		}
		return lengths;
	}

	/**
	 * Reads the rows of one channel from the stream position: raw if rowLengths is null,
	 * else PackBits rows of the given lengths. Gives 8 bit samples.
	 */
	protected byte[] readChannel(RandomAccessInput in, int[] rowLengths) throws IOException {
		int depth = reader.fileHeader.depth;
		// Bytes per unpacked row are rounded up; for example, width 10 needs 2 bytes at depth 1
		// and 20 bytes at depth 16.
		int rowBytes = (width * depth + 7) / 8;
		byte[] row = new byte[rowBytes];
		byte[] result = new byte[width * height];
		for (int y = 0; y < height; y++) {
			if (rowLengths == null) {
				in.readFully(row);
			} else {
				byte[] packed = new byte[rowLengths[y]];
				in.readFully(packed);
				// Each row is unpacked from its own buffer of exactly its stored length,
				// independent of its neighbours.
				IOutils.readFully(new PackBitsInputStream(new ByteArrayInputStream(packed)), row);
			}
			int o = y * width;
			for (int x = 0; x < width; x++) {
				switch (depth) {
					case 1:
						// bitmap: a set bit is black
						result[o + x] = (byte) (((row[x >> 3] >> (7 - (x & 7))) & 1) != 0 ? 0 : 255);
						break;
					case 16:
						// Keeps the first byte of each 16-bit sample, which in PSD's big-endian
						// data is the high byte.
						result[o + x] = row[2 * x];
						break;
					default:
						// Other depths are read as one byte per sample.
						result[o + x] = row[x];
				}
			}
		}
		return result;
	}

	/** position of the channel with the given id in channelData, -1 if none */
	private int channel(int id) {
		for (int i = 0; i < channelIds.length; i++) {
			if (channelIds[i] == id) {
				return i;
			}
		}
		return -1;
	}

	private int sample(int id, int p) {
		int c = channel(id);
		// A missing channel reads as 0; for example, an RGB layer without a blue channel renders
		// with blue 0.
		return c < 0 ? 0 : channelData[c][p] & 0xff;
	}

	protected void loadImage() throws IOException {
		readChannels();
		// With notification off, the channel data stays available through getChannelData and no
		// pixels are delivered.
		if (!notifyConsumers) {
			return;
		}
		int mode = reader.fileHeader.mode;
		// Alpha comes from channel -1 when it is present; otherwise every pixel is opaque.
		boolean alpha = channel(-1) >= 0;
		int[] pixels = new int[width];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int p = y * width + x;
				int rgb;
				switch (mode) {
					case 2: {
						byte[][] palette = reader.colorModeData.channels;
						int i = sample(0, p);
						// The sample is an index into the three palette arrays for red, green and
						// blue.
						rgb = (palette[0][i] & 0xff) << 16 | (palette[1][i] & 0xff) << 8 | (palette[2][i] & 0xff);
						break;
					}
					case 3:
						rgb = sample(0, p) << 16 | sample(1, p) << 8 | sample(2, p);
						break;
					case 4: {
						// CMYK is stored inverted: 255 means no ink
						int k = sample(3, p);
						// Each inverted ink value is scaled by the inverted black; for example, a
						// value of 200 with K 128 gives 200 * 128 / 255 = 100.
						rgb = (sample(0, p) * k / 255) << 16 | (sample(1, p) * k / 255) << 8 | (sample(2, p) * k / 255);
						break;
					}
					case 0:
					case 1:
					case 7:
					case 8: {
						// These modes use only channel 0, as grey.
						int g = sample(0, p);
						rgb = g << 16 | g << 8 | g;
						break;
					}
					default:
						throw new IOException("Unsupported color mode: " + mode);
				}
				pixels[x] = (alpha ? sample(-1, p) : 255) << 24 | rgb;
			}
			// Rows are sent one at a time in the default RGB model, reusing the same pixel array.
			setPixels(0, y, width, 1, ColorModel.getRGBdefault(), pixels, 0, width);
		}
	}
}
