/*
 * Decodes fax-compressed TIFF strips into whole-strip bit buffers and cuts tiles out of them row
 * by row. `loadTile` asks `readRow` for each row, and `readRow` asks `getStrip0` for the row's
 * strip. `getStrip0` first searches a small most-recent-first strip cache, and on a miss decodes
 * the strip through `readStrip` and `decodeBlock`. Each decoded row is `scanline` bytes, and tiles
 * are copied out as one bit plane.
 */
package com.cytania.reader.tiff;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.reader.tiff.type.T6Options;
import com.cytania.uio.blob.Blob;

import java.io.IOException;

public class TiffDecoderF extends TiffDecoder {

	/**
	 * Replaced with a new controller on every `decodeBlock` call.
	 */
	FaxController faxController;

	/**
	 * Field initializers run after the superclass constructor, so `directory` is already set here.
	 */
	private int fillOrder = directory.get.fillOrder().value;
	private int compression = directory.get.compression().value;

	/**
	 * One slot per ten strips, capped at ten. For example, height 2200 with 100 rows per strip
	 * gives 22 / 10 = 2 slots, while a short image can give 0.
	 */
	private DataBlock[] stripCache = new DataBlock[Math.min(10, imageHeight / directory.get.rowsPerStrip() / 10)];

	public TiffDecoderF(IFDReader reader, int width, int height, int type, int subsamples) throws IOException {
		super(reader, width, height, type, subsamples);
		// Ensures at least one slot, so cached lookups and inserts always have room.
		if (stripCache.length == 0)
			stripCache = new DataBlock[1];
	}

	protected byte[] decodeBlock(int currentHeight, Blob src) throws IOException {
		int dataLength = (int) src.getLength();
		// An empty blob yields null instead of a buffer.
		if (src != null && dataLength > 0) {
			byte[] buf = new byte[scanline * currentHeight];
			byte[] cmp = new byte[dataLength];
			src.get(0, cmp);
			// Options default to 0 when the directory has no such tag.
			int t4Options = 0;
			int t6Options = 0;
			faxController = new FaxController(compression, fillOrder, imageWidth, currentHeight);
			// CCITT T.4
			if (compression == 3) {
				T4Options opt = directory.get.t4Options();
				t4Options = opt != null ? opt.value : 0;
				faxController.setT4Options(t4Options);
			}
			// CCITT T.6
			if (compression == 4) {
				T6Options opt = directory.get.t6Options();
				t6Options = opt != null ? opt.value : 0;
				faxController.setT6Options(t6Options);
			}

			// CCITT modified Huffman RLE
			if (compression == 2) {
				IFaxDecoder g3Decoder = new IFaxDecoder(width, currentHeight, PhotometricInterpretation.whiteIsZero(directory.get.photometricInterpretation()));
				g3Decoder.decodeImage(cmp, buf);
			} else
				faxController.decodeRaw(buf, cmp, scanline);

			// WhiteIsZero: invert the decoded bits
			if (directory.get.photometricInterpretation().value == 0) {
				// `255 - b` flips every bit; for example, `0x0F` becomes `0xF0`.
				for (int i = 0; i < buf.length; i++)
					buf[i] = (byte) (255 - (buf[i] & 255));
			}
			return buf;
		} else
			return null;
	}


	private void addToCache(DataBlock block) {
		// Shifts every entry one slot toward the end, dropping the last, and puts the new block
		// first. With three slots, adding D to [A,B,C] gives [D,A,B].
		DataBlock current = stripCache[0];
		for (int i = 1; i < stripCache.length; i++) {
			DataBlock temp = stripCache[i];
			stripCache[i] = current;
			current = temp;
		}
		stripCache[0] = block;
	}

	private DataBlock readStrip(int i) throws IOException {
		// The last strip gets the remaining rows. For example, height 250, 100 rows per strip and
		// 3 strips give 250 - 2*100 = 50 rows.
		int rowsPerBlock = i == stripOffsets.length - 1 ? (imageHeight - (stripOffsets.length - 1) * rowsPerStrip) : rowsPerStrip;
		// StripOffsets tag
		Blob blob = directory.get.entryByTag(273).get.blob(i);
		byte[] decoded = decodeBlock(rowsPerBlock, blob);
		DataBlock block = new DataBlock();
		block.data = decoded;
		block.count = i;
		addToCache(block);
		return block;
	}

	protected DataBlock getStrip0(int index) throws IOException {
		// Linear search on the stored strip index; a miss decodes the strip and caches it.
		for (int i = 0; i < stripCache.length; i++) {
			DataBlock tmp = stripCache[i];
			if (tmp != null && stripCache[i].count == index) {
				return stripCache[i];
			}
		}
		return readStrip(index);
	}

	private byte[] readRow(int y) throws IOException {
		DataBlock block = getStrip0(getStripIndex(y));
		// Row offset inside its strip. For example, y = 250 with 100 rows per strip is row 50 of
		// strip 2.
		int srcPos = scanline * (y % rowsPerStrip);
		byte[] out = new byte[scanline];
		System.arraycopy(block.data, srcPos, out, 0, scanline);
		return out;
	}

	@Override
	protected DecoderTile loadTile(int x, int y, int w, int h) throws IOException {
		byte[][] data = new byte[1][];
		// At 1 bit per pixel, the width in bits is rounded up to whole bytes: w = 10 gives 2.
		int baseWidth = ((w + 7) / 8);
		data[0] = new byte[h * baseWidth];
		for (int i = 0; i < h; i++) {
			byte[] row = readRow(i + y);
			// The copy starts at byte x/8 of the row; for example, x = 16 starts at byte 2.
			System.arraycopy(row, x / 8, data[0], i * baseWidth, baseWidth);
		}

		return new DecoderTile(new IRectangle(x, y, w, h), data);
	}

}
