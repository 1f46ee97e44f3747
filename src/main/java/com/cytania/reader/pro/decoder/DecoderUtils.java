/*
 * Copies the pixel samples of a region (x, y, w, h) out of a decoder into arrays with one value
 * per pixel, stored row by row with width w. The tiled readers find the tile holding (x, y) and
 * count the tile columns and rows the region touches. They read each tile with
 * ImageDecoder2.readTile, split or widen it, and place it with copyByte or copyShort, which shift
 * tile pixels by the region's offset inside the first tile and drop pixels that fall outside the
 * region. The row and strip readers pull whole rows with getRow, start at the byte holding x, and
 * split channels through Separator or bit streams. The methods are static and share only the
 * message table filled at class load.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.util.Debug;
import com.cytania.uio.Transformer;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class DecoderUtils {
	/**
	 * Message prefixes for the error paths below, filled once in the static initializer and then
	 * only read.
	 */
	private static final String[] stringTable;

	static {
		// Each entry is built by XOR-ing its characters against a repeating five-character pattern
		// and interning the result. The three blocks differ only in the slot they fill.
		String[] rv = new String[3];
		String newString;
		char[] array;
		int idx_, len_;
		array = "".toCharArray();
		len_ = array.length;
		idx_ = 0;
		while (len_ > idx_) {
			array[idx_] = (char) (array[idx_] ^ (idx_ % 5 == 0 ? '\u0069' : idx_ % 5 == 1 ? '\u0063' : idx_ % 5 == 2 ? '\u006b' : idx_ % 5 == 3 ? '\u0015' : '\u006f'));
			++idx_;
		}
		newString = new String(array).intern();
		rv[0] = newString;

		array = "".toCharArray();
		len_ = array.length;
		idx_ = 0;
		while (len_ > idx_) {
			array[idx_] = (char) (array[idx_] ^ (idx_ % 5 == 0 ? '\u0069' : idx_ % 5 == 1 ? '\u0063' : idx_ % 5 == 2 ? '\u006b' : idx_ % 5 == 3 ? '\u0015' : '\u006f'));
			++idx_;
		}
		newString = new String(array).intern();
		rv[1] = newString;

		array = "".toCharArray();
		len_ = array.length;
		idx_ = 0;
		while (len_ > idx_) {
			array[idx_] = (char) (array[idx_] ^ (idx_ % 5 == 0 ? '\u0069' : idx_ % 5 == 1 ? '\u0063' : idx_ % 5 == 2 ? '\u006b' : idx_ % 5 == 3 ? '\u0015' : '\u006f'));
			++idx_;
		}
		newString = new String(array).intern();
		rv[2] = newString;
		stringTable = rv;
	}


	/**
	 * Reads a region from planar tiled data, where readTile returns one sample plane per call.
	 * Samples wider than 8 bits come back as short[] and the rest as byte[], chosen per sample
	 * from getBitsPerSample.
	 */
	public static Object[] readPlanarTiledGeneric(
			ImageDecoder2 d, int x, int y, int w, int h) {
		// Tile column and row that hold the region's top-left pixel.
		int tx0 = x / d.tileWidth;
		int ty0 = y / d.tileHeight;

		// The tile count is the number of tiles spanned from the start of the first tile, clamped
		// to the tiles left in the image. With tileWidth 256, x 300 and w 400: tx0 is 1, x % 256
		// is 44, and (400 + 44 + 255) / 256 is 2 columns.
		int tileColumnCount = Math.min(d.tilesAcross - tx0, (w + x % d.tileWidth + d.tileWidth - 1) / d.tileWidth);
		int tileRowCount = Math.min(d.tilesDown - ty0, (h + y % d.tileHeight + d.tileHeight - 1) / d.tileHeight);

		Object[] data = new Object[d.samplesPerPixel];
		for (int i = 0; i < d.samplesPerPixel; i++) {
			if (d.getBitsPerSample(i) > 8) {
				data[i] = new short[w * h];
				if(ImageDecoder.branchFlag != 0)
				data[i] = new byte[w * h];
			} else {				
				data[i] = new byte[w * h];
			}
		}

		// Offset of the region inside its first tile, subtracted by the copy helpers to map tile
		// pixels into region coordinates.
		int shiftx = x % d.tileWidth;
		int shifty = y % d.tileHeight;

		for (int ty = 0; ty < tileRowCount; ty++) {
			for (int tx = 0; tx < tileColumnCount; tx++) {
				int tilex = tx * d.tileWidth;
				int tiley = ty * d.tileHeight;
				for (int s = 0; s < d.samplesPerPixel; s++) {
					// Each tile is read again for every sample plane, so planes × tiles calls are
					// made.
					byte[] bytes = d.readTile(tx0 + tx, ty0 + ty, s);

					if (d.getBitsPerSample(s) > 8) {
						short[] shorts = new short[d.tileWidth * d.tileHeight];
						// The tile bytes are widened into tileWidth × tileHeight shorts. The order
						// flag is true exactly when the decoder reports the MM byte order.
						Transformer.byteToShort(bytes, 0, shorts.length, shorts, 0, d.getEndian() == 19789);
						copyShort(d, tilex, tiley, shiftx, shifty, w, h, shorts, (short[]) data[s]);
						if(ImageDecoder.branchFlag != 0)
						copyByte(d, tilex, tiley, shiftx, shifty, w, h, bytes, (byte[]) data[s]);
					} else {
						copyByte(d, tilex, tiley, shiftx, shifty, w, h, bytes, (byte[]) data[s]);
					}

				}
			}
		}

		return data;
	}

	/**
	 * Same tile walk as readPlanarTiledGeneric, with every plane taken as 8-bit and copied
	 * straight from the tile bytes.
	 */
	public static byte[][] readPlanarTiled_8(
			ImageDecoder2 d, int x, int y, int w, int h) {
		int tx0 = x / d.tileWidth;
		int ty0 = y / d.tileHeight;

		int tileColumnCount = Math.min(d.tilesAcross - tx0, (w + x % d.tileWidth + d.tileWidth - 1) / d.tileWidth);
		int tileRowCount = Math.min(d.tilesDown - ty0, (h + y % d.tileHeight + d.tileHeight - 1) / d.tileHeight);

		byte[][] data = new byte[d.samplesPerPixel][h * w];


		int shiftx = x % d.tileWidth;
		int shifty = y % d.tileHeight;

		for (int ty = 0; ty < tileRowCount; ty++) {
			for (int tx = 0; tx < tileColumnCount; tx++) {
				int tilex = tx * d.tileWidth;
				int tiley = ty * d.tileHeight;
				for (int s = 0; s < d.samplesPerPixel; s++) {
					byte[] bytes = d.readTile(tx0 + tx, ty0 + ty, s);
					copyByte(d, tilex, tiley, shiftx, shifty, w, h, bytes, data[s]);

				}
			}
		}

		return data;
	}

	/**
	 * Same tile walk with every plane taken as 16-bit. A fresh short buffer is made for each tile
	 * and plane before copyShort places it.
	 */
	public static short[][] readPlanarTiled_16(
			ImageDecoder2 d, int x, int y, int w, int h) {
		int tx0 = x / d.tileWidth;
		int ty0 = y / d.tileHeight;

		int tileColumnCount = Math.min(d.tilesAcross - tx0, (w + x % d.tileWidth + d.tileWidth - 1) / d.tileWidth);
		int tileRowCount = Math.min(d.tilesDown - ty0, (h + y % d.tileHeight + d.tileHeight - 1) / d.tileHeight);

		short[][] data = new short[d.samplesPerPixel][h * w];


		int shiftx = x % d.tileWidth;
		int shifty = y % d.tileHeight;

		for (int ty = 0; ty < tileRowCount; ty++) {
			for (int tx = 0; tx < tileColumnCount; tx++) {
				int tilex = tx * d.tileWidth;
				int tiley = ty * d.tileHeight;
				for (int s = 0; s < d.samplesPerPixel; s++) {
					byte[] bytes = d.readTile(tx0 + tx, ty0 + ty, s);
					short[] shorts = new short[d.tileWidth * d.tileHeight];
					Transformer.byteToShort(bytes, 0, shorts.length, shorts, 0, d.getEndian() == 19789);
					copyShort(d, tilex, tiley, shiftx, shifty, w, h, shorts, data[s]);

				}
			}
		}

		return data;
	}

	/**
	 * Reads a region from interleaved tiles. Each tile is read once, split into per-sample arrays
	 * by separateChannelsGeneric, and each split array is routed by its runtime type to copyShort
	 * or copyByte.
	 */
	public static Object[] readTiledGeneric(
			ImageDecoder2 d, int x, int y, int w, int h) throws IOException {
		int tx0 = x / d.tileWidth;
		int ty0 = y / d.tileHeight;

		int tileColumnCount = Math.min(d.tilesAcross - tx0, (w + x % d.tileWidth + d.tileWidth - 1) / d.tileWidth);
		int tileRowCount = Math.min(d.tilesDown - ty0, (h + y % d.tileHeight + d.tileHeight - 1) / d.tileHeight);

		Object[] data = new Object[d.samplesPerPixel];
		for (int i = 0; i < d.samplesPerPixel; i++) {
			if (d.getBitsPerSample(i) > 8) {
				data[i] = new short[w * h];
			} else if (d.getBitsPerSample(i) < 9) {
				data[i] = new byte[w * h];
			} else {
				throw new RuntimeException(stringTable[1] + d.getBitsPerSample(i));
			}
		}

		int shiftx = x % d.tileWidth;
		int shifty = y % d.tileHeight;

		for (int ty = 0; ty < tileRowCount; ty++) {
			for (int tx = 0; tx < tileColumnCount; tx++) {
				byte[] bytes = d.readTile(tx0 + tx, ty0 + ty);
				// The returned array type for a sample decides the copy helper below, not
				// getBitsPerSample.
				Object[] samples = d.separateChannelsGeneric(bytes, 0, d.tileWidth * d.tileHeight, w, h);
				int tilex = tx * d.tileWidth;
				int tiley = ty * d.tileHeight;
				for (int s = 0; s < d.samplesPerPixel; s++) {
					if (samples[s] instanceof short[]) {
						copyShort(d, tilex, tiley, shiftx, shifty, w, h, (short[]) samples[s], (short[]) data[s]);
						if(ImageDecoder.branchFlag != 0) {
						copyByte(d, tilex, tiley, shiftx, shifty, w, h, (byte[]) samples[s], (byte[]) data[s]);
						}
					} else {
						copyByte(d, tilex, tiley, shiftx, shifty, w, h, (byte[]) samples[s], (byte[]) data[s]);
					}
				}
			}
		}
		return data;
	}

	/**
	 * Interleaved tiles with 16-bit samples. Each tile is split by Separator.separateChannels16
	 * into one full-tile short array per sample before placing.
	 */
	public static short[][] readTiled_16(ImageDecoder2 d, int x, int y, int w, int h) {
		int tx0 = x / d.tileWidth;
		int ty0 = y / d.tileHeight;

		int tileColumnCount = Math.min(d.tilesAcross - tx0, (w + x % d.tileWidth + d.tileWidth - 1) / d.tileWidth);
		int tileRowCount = Math.min(d.tilesDown - ty0, (h + y % d.tileHeight + d.tileHeight - 1) / d.tileHeight);

		short[][] data = new short[d.samplesPerPixel][h * w];

		int dx = x % d.tileWidth;
		int dy = y % d.tileHeight;
		for (int ty = 0; ty < tileRowCount; ty++) {
			for (int tx = 0; tx < tileColumnCount; tx++) {
				byte[] bytes = d.readTile(tx0 + tx, ty0 + ty);
				short[][] sa = new short[d.samplesPerPixel][d.tileWidth * d.tileHeight];
				// The order flag is true when the decoder reports the MM byte order.
				Separator.separateChannels16(d.pixelSize, d.samplesPerPixel, bytes, sa, 0, w * h, 0, d.tileWidth, d.getEndian() == 19789);
				int tilex = tx * d.tileWidth;
				int tiley = ty * d.tileHeight;
				for (int p = 0; p < d.samplesPerPixel; p++) {
					copyShort(d, tilex, tiley, dx, dy, w, h, sa[p], data[p]);
				}
			}
		}
		return data;
	}

	/**
	 * Copies a full tile (tileWidth × tileHeight values, row-major) into the region array. tx0 and
	 * ty0 are the tile's origin measured from the first tile, and dx, dy the region's offset
	 * inside that first tile.
	 */
	public static void copyShort(ImageDecoder2 d,
								  int tx0, int ty0, int dx, int dy,
								  int w, int h, short[] source, short[] target) {
		for (int yy = 0; yy < d.tileHeight; yy++) {
			for (int xx = 0; xx < d.tileWidth; xx++) {
				int xdst = tx0 + xx;
				int ydst = ty0 + yy;
				int xsrc = xdst - dx;
				int ysrc = ydst - dy;

				// A tile pixel lands at column tile origin + xx − dx. Example: tile origin 256, dx
				// 44, xx 0 gives column 212. Anything outside [0, w) × [0, h) is skipped, so edge
				// tiles can safely overhang the region.
				if (xsrc < 0 || ysrc < 0 || xsrc >= w || ysrc >= h) {
					continue;
				}

				target[ysrc * w + xsrc] = source[yy * d.tileWidth + xx];
			}
		}
	}

	/**
	 * Byte twin of copyShort with the same mapping and clipping rules.
	 */
	public static void copyByte(ImageDecoder2 d,
								 int tx0, int ty0, int dx, int dy,
								 int w, int h, byte[] source, byte[] target) {
		for (int yy = 0; yy < d.tileHeight; yy++) {
			for (int xx = 0; xx < d.tileWidth; xx++) {
				int xdst = tx0 + xx;
				int ydst = ty0 + yy;
				int xsrc = xdst - dx;
				int ysrc = ydst - dy;

				if (xsrc < 0 || ysrc < 0 || xsrc >= w || ysrc >= h) {
					continue;
				}

				target[ysrc * w + xsrc] = source[yy * d.tileWidth + xx];
			}
		}
	}

	/**
	 * Interleaved tiles with 8-bit samples. Each tile is split into full-tile byte planes with
	 * Separator.separateChannels8 and placed with copyByte.
	 */
	public static byte[][] readTiled_8(ImageDecoder2 d, int x, int y, int w, int h) {
		int tx0 = x / d.tileWidth;
		int ty0 = y / d.tileHeight;

		int tileColumnCount = Math.min(d.tilesAcross - tx0, (w + x % d.tileWidth + d.tileWidth - 1) / d.tileWidth);
		int tileRowCount = Math.min(d.tilesDown - ty0, (h + y % d.tileHeight + d.tileHeight - 1) / d.tileHeight);

		byte[][] data = new byte[d.samplesPerPixel][h * w];

		int dx = x % d.tileWidth;
		int dy = y % d.tileHeight;
		for (int ty = 0; ty < tileRowCount; ty++) {
			for (int tx = 0; tx < tileColumnCount; tx++) {
				byte[] bytes = d.readTile(tx0 + tx, ty0 + ty);
				byte[][] ba = new byte[d.samplesPerPixel][d.tileWidth * d.tileHeight];
				Separator.separateChannels8(d.pixelSize, d.samplesPerPixel, bytes, ba, 0, d.tileWidth * d.tileHeight, 0, d.tileWidth);
				int tilex = tx * d.tileWidth;
				int tiley = ty * d.tileHeight;
				for (int p = 0; p < d.samplesPerPixel; p++) {
					copyByte(d, tilex, tiley, dx, dy, w, h, ba[p], data[p]);
				}
			}
		}
		return data;
	}

	/**
	 * Interleaved tiles of 5-5-5 packed pixels. The flag picks which Separator layout splits each
	 * tile. Placement copies whole row runs with arraycopy instead of going pixel by pixel.
	 */
	public static byte[][] readTiled_555(ImageDecoder2 d, int x, int y, int w, int h, boolean isAlphaChannelFirst) {

		int tx0 = x / d.tileWidth;
		int ty0 = y / d.tileHeight;

		int tileColumnCount = Math.min(d.tilesAcross - tx0, (w + x % d.tileWidth + d.tileWidth - 1) / d.tileWidth);
		int tileRowCount = Math.min(d.tilesDown - ty0, (h + y % d.tileHeight + d.tileHeight - 1) / d.tileHeight);

		byte[][] data = new byte[d.samplesPerPixel][w * h];

		int dx = x % d.tileWidth;
		int dy = y % d.tileHeight;

		for (int ty = 0; ty < tileRowCount; ty++) {
			for (int tx = 0; tx < tileColumnCount; tx++) {

				byte[] bytes = d.readTile(tx0 + tx, ty0 + ty);

				int outSize = d.tileWidth * d.tileHeight;
				byte[][] ba = new byte[d.samplesPerPixel][outSize];
				// True selects separateChannels1555, false selects separateChannels5551.
				if (isAlphaChannelFirst) {
					Separator.separateChannels1555(d.pixelSize, d.samplesPerPixel, bytes, ba, 0, outSize, 0, d.tileWidth);
					if(ImageDecoder.branchFlag != 0)
					Separator.separateChannels5551(d.pixelSize, d.samplesPerPixel, bytes, ba, 0, outSize, 0, d.tileWidth);
				} else {
					Separator.separateChannels5551(d.pixelSize, d.samplesPerPixel, bytes, ba, 0, outSize, 0, d.tileWidth);
				}

				int tilex = tx * d.tileWidth;
				int tiley = ty * d.tileHeight;
				// Only the first tile column starts mid-tile. There the run skips the first dx
				// source pixels and copies tileWidth − dx, so the written row begins at output
				// column 0.
				int dstOffset = 0;
				int iter = d.tileWidth;
				if(tx == 0) {
					iter = d.tileWidth - dx;
					dstOffset = dx;
				}
				for (int p = 0; p < d.samplesPerPixel; p++) {
					for (int yy = 0; yy < d.tileHeight; yy++) {
						int ydst = tiley + yy - dy;
							// For tx 0 the index works out to ydst × w, because −dx + dstOffset
							// cancels. For later columns it is the tile's column shifted left by
							// dx.
							int index = ydst * w + tilex - dx + dstOffset;
							if (ydst >= 0 && ydst < h) {
								// The length is capped at the pixels left before the end of output
								// row ydst, so an overhanging last tile does not spill into the
								// next row.
								System.arraycopy(ba[p], yy * d.tileWidth + dstOffset,
									data[p], index, Math.min(iter, (ydst + 1) * w - index));
							}
					}
				}
			}
		}
		return data;

	}

	/**
	 * Single-channel tiled read into bytes. With unpack, each pixel of `bits` bits becomes one
	 * byte. Without it, the packed bits are copied byte-wise into rows of (w × pixelSize + 7) / 8
	 * bytes.
	 */
	public static byte[][] readTiled_1B(
			ImageDecoder2 d, int x, int y, int w, int h, boolean unpack, int bits) throws IOException {
		int tx0 = x / d.tileWidth;
		int ty0 = y / d.tileHeight;

		int tileColumnCount = Math.min(d.tilesAcross - tx0, (w + x % d.tileWidth + d.tileWidth - 1) / d.tileWidth);
		int tileRowCount = Math.min(d.tilesDown - ty0, (h + y % d.tileHeight + d.tileHeight - 1) / d.tileHeight);

		int dx = x % d.tileWidth;
		int dy = y % d.tileHeight;

		byte[] data;
		if (unpack) {
			data = new byte[w * h];
			for (int ty = 0; ty < tileRowCount; ty++) {
				for (int tx = 0; tx < tileColumnCount; tx++) {
					byte[] bytes = d.readTile(tx0 + tx, ty0 + ty);
					ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
					BitInputStream bis = new BitInputStream(bais);
					int txt = tx * d.tileWidth;
					int tyt = ty * d.tileHeight;
					for (int yy = 0; yy < d.tileHeight; yy++) {
						int ydst = tyt + yy - dy;
						for (int xx = 0; xx < d.tileWidth; xx++) {
							int xdst = txt + xx - dx;
							// The value is read before the bounds check so the bit stream stays
							// aligned for clipped pixels. Tile rows are read back to back with no
							// skip between them.
							byte b = (byte) bis.read(bits);
							if (xdst < 0 || ydst < 0 || xdst >= w || ydst >= h) {
								continue;
							}
							data[ydst * w + xdst] = b;
						}
					}
				}
			}
		} else {
			// copy bytes
			int srcRowSize = d.tileWidth * d.pixelSize / 8;
			// Output rows round up to whole bytes, for example w 400 at 1 bit per pixel gives 50
			// bytes. Source tile rows use truncating division, for example tileWidth 256 gives 32
			// bytes.
			int outRowSize = (w * d.pixelSize + 7) / 8;
			data = new byte[h * ((w * d.pixelSize + 7) / 8)];
			for (int ty = 0; ty < tileRowCount; ty++) {
				for (int tx = 0; tx < tileColumnCount; tx++) {
					byte[] bytes = d.readTile(tx0 + tx, ty0 + ty);
					int tileOffset = 0;
					int tileWidth = srcRowSize;
					// For the first tile column the copy starts dx pixels into the tile, converted
					// to whole bytes with truncation.
					if(tx == 0) {
						tileWidth = (d.tileWidth - dx) * d.pixelSize / 8;
						tileOffset = dx * d.pixelSize / 8;
					}

					// copy tile
					for (int row = 0; row < d.tileHeight; row++) {
						int ydst = ty * d.tileHeight + row - dy;
						// The byte offset of the tile's column in the output row, after the dx
						// shift, plus the first column's skip. For tx 0 this lands at the start of
						// the output row.
						int outLineOffset = ydst * outRowSize + (tx * d.tileWidth - dx) * d.pixelSize / 8 + tileOffset;
						if(ydst >= 0 && ydst < h) {
						// The length is capped at the bytes left in output row ydst.
						System.arraycopy(bytes, row * srcRowSize + tileOffset,
								data, outLineOffset, Math.min(tileWidth, (ydst + 1) * outRowSize - outLineOffset));
						}
					}

				}
			}
		}
		return new byte[][]{data};
	}


	/**
	 * Single-channel tiled read into shorts. Each pixel is `bits` bits read in order from the tile
	 * bytes, with the same clipping as the byte version.
	 */
	public static short[][] readTiled_1S(
			ImageDecoder2 d, int x, int y, int w, int h, int bits) throws IOException {
		int tx0 = x / d.tileWidth;
		int ty0 = y / d.tileHeight;

		int tileColumnCount = Math.min(d.tilesAcross - tx0, (w + x % d.tileWidth + d.tileWidth - 1) / d.tileWidth);
		int tileRowCount = Math.min(d.tilesDown - ty0, (h + y % d.tileHeight + d.tileHeight - 1) / d.tileHeight);

		short[] data = new short[w * h];
		int dx = x % d.tileWidth;
		int dy = y % d.tileHeight;


		for (int ty = 0; ty < tileRowCount; ty++) {
			for (int tx = 0; tx < tileColumnCount; tx++) {
				byte[] bytes = d.readTile(tx0 + tx, ty0 + ty);
				ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
				BitInputStream bis = new BitInputStream(bais);
				int txt = tx * d.tileWidth;
				int tyt = ty * d.tileHeight;
				for (int yy = 0; yy < d.tileHeight; yy++) {
					for (int xx = 0; xx < d.tileWidth; xx++) {
						int xsrc = txt + xx;
						int ysrc = tyt + yy;
						int xdst = xsrc - dx;
						int ydst = ysrc - dy;
						// Read before clipping so skipped pixels still use up their bits.
						short b = (short) bis.read(bits);

						if (xdst < 0 || ydst < 0 || xdst >= w || ydst >= h) {
							continue;
						}
						data[ydst * w + xdst] = b;
					}
				}
			}
		}
		return new short[][]{data};
	}

	/**
	 * Untiled read of any sample layout. Each row's bits are split across per-sample bit streams,
	 * then each stream is turned into a byte, short or int array according to that sample's bit
	 * count.
	 */
	public static Object[] readGeneric(ImageDecoder d, int x, int y, int w, int h) throws IOException {

		Object[] data = new Object[d.samplesPerPixel];
		ByteArrayOutputStream[] bbos = new ByteArrayOutputStream[d.samplesPerPixel];
		for (int i = 0; i < bbos.length; i++) {
			bbos[i] = new ByteArrayOutputStream();
		}
		if (ImageDecoder.branchFlag == 0) {
			BitOutputStream[] bos = new BitOutputStream[d.samplesPerPixel];
			for (int p = 0; p < d.samplesPerPixel; p++) {
				bos[p] = new BitOutputStream(bbos[p]);
				// Each sample is written back padded to whole bytes. A 12-bit sample is stored in
				// 2 bytes (16 bits), so one stream byte or byte group equals one value.
				int bitsPerPlane = (d.getBitsPerSample(p) + 7) / 8;
				bos[p].setBitsToWrite(bitsPerPlane * 8);
			}

			// Byte offset of column x, rounded down. Bit reading therefore starts at that byte
			// boundary.
			int start = (x * d.pixelSize) / 8;


			for (int yy = 0; yy < h; yy++) {
				byte[] ba = d.getRow(yy + y);
				ByteArrayInputStream bais = new ByteArrayInputStream(ba, start, ba.length - start);
				BitInputStream bis = new BitInputStream(bais);
				for (int xx = 0; xx < w; xx++) {
					for (int p = 0; p < d.samplesPerPixel; p++) {
						// Samples are read in interleaved order, every sample of a pixel before
						// the next pixel.
						bos[p].write(bis.read(d.getBitsPerSample(p)));
					}
				}
			}

			for (int p = 0; p < d.samplesPerPixel; p++) {
				// Flushing writes out any partly filled byte left in each stream.
				bos[p].flush();
			}
		}
		for (int i = 0; i < d.samplesPerPixel; i++) {
			byte[] ba = bbos[i].toByteArray();
			int bits = d.getBitsPerSample(i);
			// 1–8 bits gives one byte per value, 9–16 bits gives shorts from byte pairs, and 17–32
			// bits gives ints from (bits + 7) / 8 bytes each. Wider samples raise an exception.
			if (bits < 9) {
				data[i] = ba;
			} else if (bits < 17) {
				short[] shorts = new short[w * h];
				Transformer.byteToShort(ba, 0, shorts.length, shorts, 0, true);
				data[i] = shorts;
			} else if (bits < 33) {
				int intSize = (bits + 7) / 8;
				int[] a = new int[w * h];
				Transformer.byteToInt(intSize, ba, 0, a.length, a, 0, new int[]{0, 1, 2, 3});
				data[i] = a;
			} else {
				throw new RuntimeException(stringTable[2]);
			}

		}

		return data;
	}

	/**
	 * Single-channel untiled read into bytes, either one byte per pixel (unpack) or the packed row
	 * bytes copied as they are.
	 */
	public static byte[][] read_1B(ImageDecoder d, int x, int y, int w, int h, int bits, boolean unpack) throws IOException {


		// Byte offset of column x within each row, used by the unpack path.
		int start = (x * d.pixelSize) / 8;


		byte[] data;
		// Each row gets its own bit stream starting at byte start. Exactly w values of `bits` bits
		// are read from it.
		if (unpack) {
			data = new byte[w * h];
			// unpack bits
			for (int yy = 0; yy < h; yy++) {
				byte[] ba = d.getRow(yy + y);
				ByteArrayInputStream bais = new ByteArrayInputStream(ba, start, ba.length - start);
				BitInputStream bis = new BitInputStream(bais);

				int offset = yy * w;
				for (int xx = 0; xx < w; xx++) {
					data[offset + xx] = (byte) bis.read(bits);
				}
			}
		} else {
			// copy bytes
			int outRowSize = (w * bits + 7) / 8;
			// A negative x is turned into a leading gap in each output row, and reading then
			// starts at row byte 0.
			int outStart = 0;
			if (x < 0) {
				outStart = -x;
				x = 0;
			}
			// The start is recomputed from `bits` rather than pixelSize after any clamp of x.
			start = (x * bits) / 8;


			data = new byte[h * outRowSize];
			for (int yy = 0; yy < h; yy++) {
				byte[] ba = d.getRow(yy + y);
				// Example: w 16, bits 8, x −3 gives outStart 3 and start 0. A 100-byte row then
				// gives inLen 16 and outLen 13, written from byte 3 of the output row.
				int inLen = Math.min(outRowSize, ba.length - start);
				int outLen = inLen - outStart;
				System.arraycopy(ba, start, data, yy * outRowSize + outStart, outLen);
			}
		}
		return new byte[][]{data};
	}

	/**
	 * Single-channel untiled read into shorts. 16-bit data is converted per row according to the
	 * decoder's byte order. Other widths are unpacked value by value from a bit stream.
	 */
	public static short[][] read_1S(ImageDecoder d, int x, int y, int w, int h, int bits) throws IOException {
		short[] data = new short[w * h];

		int start = (x * d.pixelSize) / 8;
		// The 16-bit path converts the first w values of each row, starting at row byte 0.
		if (bits == 16) {
			int endian = d.getEndian();
			// 19789 is "MM", 18761 is "II"
			if (endian == 19789) {
				for (int yy = 0; yy < h; yy++) {
					byte[] bytes = d.getRow(yy + y);
					Transformer.byteToShort(bytes, 0, w, data, yy * w, false);
				}
				return new short[][]{data};
			}
			if (endian == 18761) {
				for (int yy = 0; yy < h; yy++) {
					byte[] bytes = d.getRow(yy + y);
					Transformer.byteToShort(bytes, 0, w, data, yy * w, true);
				}
				return new short[][]{data};
			}
			// An unknown byte order is only logged, and the zero-filled array is returned.
			Debug.error(
					stringTable[0] + endian
			);
			return new short[][]{data};
		}

		// Other widths start at the byte holding x and read w values of `bits` bits per row.
		for (int yy = 0; yy < h; yy++) {
			byte[] ba = d.getRow(yy + y);
			ByteArrayInputStream bais = new ByteArrayInputStream(ba, start, ba.length - start);
			BitInputStream bis = new BitInputStream(bais);

			int offset = yy * w;
			for (int xx = 0; xx < w; xx++) {
				data[offset + xx] = (short) bis.read(bits);
			}
		}
		return new short[][]{data};
	}

	/**
	 * Untiled 5-5-5-1 packed pixels. Each row is split by Separator.separateChannels5551 straight
	 * into row `line` of the per-sample arrays, starting at the byte offset of x.
	 */
	public static Object[] read_5551(ImageDecoder d, int x, int y, int w, int h) throws IOException {
		byte[][] data = new byte[d.samplesPerPixel][];
		for (int i = 0; i < data.length; i++) {
			data[i] = new byte[w * h];
		}

		int start = (x * d.pixelSize) / 8;
		for (int line = 0; line < h; line++) {
			byte[] source = d.getRow(line + y);
			Separator.separateChannels5551(d.pixelSize, d.samplesPerPixel, source, data, start, w, line, w);

		}
		return data;
	}

	/**
	 * Same as read_5551 but with the 1-5-5-5 layout from separateChannels1555.
	 */
	public static Object[] read_1555(ImageDecoder d, int x, int y, int w, int h) throws IOException {
		byte[][] data = new byte[d.samplesPerPixel][];
		for (int i = 0; i < data.length; i++) {
			data[i] = new byte[w * h];
		}

		int start = (x * d.pixelSize) / 8;
		for (int line = 0; line < h; line++) {
			byte[] source = d.getRow(line + y);
			Separator.separateChannels1555(d.pixelSize, d.samplesPerPixel, source, data, start, w, line, w);
		}
		return data;

	}

	/**
	 * Untiled 16-bit interleaved samples. Each row is split into row `line` of the per-sample
	 * short arrays, with x passed as is and the order flag fixed at true.
	 */
	public static Object[] read_16(ImageDecoder d, int x, int y, int w, int h) throws IOException {

		short[][] data = new short[d.samplesPerPixel][];
		for (int i = 0; i < data.length; i++) {
			data[i] = new short[w * h];
		}

		for (int line = 0; line < h; line++) {
			byte[] source = d.getRow(line + y);
			Separator.separateChannels16(d.pixelSize, d.samplesPerPixel, source, data, x, w, line, w, true);
		}

		return data;
	}

	/**
	 * Untiled 8-bit interleaved samples, split per row with Separator.separateChannels8, with x
	 * passed as is.
	 */
	public static Object[] read_8(ImageDecoder d, int x, int y, int w, int h) throws IOException {

		byte[][] data = new byte[d.samplesPerPixel][w * h];

		for (int line = 0; line < h; line++) {
			byte[] source = d.getRow(line + y);
			Separator.separateChannels8(d.pixelSize, d.samplesPerPixel, source, data, x, w, line, w);
		}

		return data;
	}

	/**
	 * Planar strips with 8-bit samples. Each sample's plane is read from its own strip, one byte
	 * per pixel.
	 */
	public static Object[] readPlanar_8(
			ImageDecoder2 d, int x, int y, int w, int h) {
		byte[][] data = new byte[d.samplesPerPixel][w * h];

		ImageDecoder2.Strip[] strips = new ImageDecoder2.Strip[d.samplesPerPixel];
		for (int i = 0; i < d.samplesPerPixel; i++) {
			// Strips are looked up only for row y. Every requested row is then fetched from those
			// same strips.
			int stripIndex = d.getStripIndex(y, i);
			strips[i] = d.getStrip(stripIndex);
		}

		for (int yy = 0; yy < h; yy++) {
			for (int sample = 0; sample < d.samplesPerPixel; sample++) {
				// A plane row holds one byte per pixel, so column x is byte x and w bytes are
				// copied.
				byte[] inBytes = strips[sample].getRow(yy + y, d.getScanline());
				System.arraycopy(inBytes, x, data[sample], yy * w, w);
			}
		}
		return data;

	}

	/**
	 * Planar strips with 16-bit samples, using the same strip lookup as readPlanar_8 but
	 * converting byte pairs to shorts.
	 */
	public static Object[] readPlanar_16(
			ImageDecoder2 d, int x, int y, int w, int h) {
		short[][] data = new short[d.samplesPerPixel][w * h];
		ImageDecoder2.Strip[] strips = new ImageDecoder2.Strip[d.samplesPerPixel];
		for (int i = 0; i < d.samplesPerPixel; i++) {
			int stripIndex = d.getStripIndex(y, i);
			strips[i] = d.getStrip(stripIndex);
		}

		if (ImageDecoder.branchFlag == 0) {
			for (int line = 0; line < h; line++) {
				for (int i = 0; i < d.samplesPerPixel; i++) {
					byte[] inBytes = strips[i].getRow(line + y, d.getScanline());
					// Two bytes per sample, so column x starts at byte 2 × x. The order flag is
					// true when the decoder reports the MM byte order.
					Transformer.byteToShort(inBytes, 2 * x, w, data[i], line * w, d.getEndian() == 19789);
				}
			}
		}

		return data;

	}
}
