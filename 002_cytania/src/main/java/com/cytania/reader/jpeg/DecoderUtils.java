/*
 * Turns decoded JPEG MCUs into rows of output pixels. decodeIDCTs walks MCU rows over the whole
 * image or a clipped rectangle. For each MCU, processMcu dequantizes and inverse-transforms every
 * channel into a pooled MemoryBlock, which is pushed on the context's block stack. decodeRow then
 * picks one of several paths: one selected component, a direct row decode, a color-converting
 * decode, or writeMcuBlocks, which pops the stacked blocks, upsamples subsampled components if
 * needed and writes clamped interleaved bytes into the context's row buffers. The converter
 * helpers read short planes indexed [x][y] and pack them into int pixels.
 */
package com.cytania.reader.jpeg;

import com.cytania.java.geom.Rectangle;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.marker.ComponentSpecification;

public
class DecoderUtils {

	// Repeats each source sample to fill the larger destination block
	static short[][] replicateBlock(short[][] src, short[][] dest) {
		// w and h are the replication factors along the first and second index. For example, an
		// 8x8 src and a 16x16 dest give w = h = 2, so each sample fills a 2x2 patch.
		int w = dest.length / src.length;
		int h = dest[0].length / src[0].length;
		// With factors of 1 the src array itself is returned and dest is left untouched, so the
		// caller then holds an alias of src.
		if(w == 1 && h == 1) {
			dest = src;
		} else {
			int j1 = 0;
			// j2 counts down from w, and the source index advances only after w destination rows.
			// With w = 2, dest rows 0 and 1 read src row 0, and rows 2 and 3 read src row 1.
			for(int j = 0, j2 = w; j < dest.length; j++) {
				int i1 = 0;
				for(int i = 0, i2 = h; i < dest[0].length; i++) {
					dest[j][i] = src[j1][i1];
					if(i2-- == 1) {
						i1++;
						i2 = h;
					}
				}
				if(j2-- == 1) {
					j1++;
					j2 = w;
				}
			}
		}
		return dest;
	}

	/**
	 * Tiles cws by chs consecutive blocks, starting at path3[offset], into result. With cws = chs
	 * = 2 and 8x8 blocks, they land at offsets (0,0), (8,0), (0,8) and (8,8). result must be at
	 * least that large.
	 */
	static short[][] gatherBlocks(Object[] path3, int offset, short[][] result, int cws, int chs) {
		for(int i = offset, k = 0; k < chs; k++) {
			for(int j = 0; j < cws; j++, i++) {
				short[][] b = (short[][]) path3[i];
				copyBlock(b, result, b[0].length * j, b.length * k);
			}
		}
		return result;
	}

	/**
	 * The offsets are added to out's indices, so out must extend past in by offX and offY, or an
	 * index exception is thrown.
	 */
	static void copyBlock(short[][] in, short[][] out, int offX, int offY) {
		for(int x = 0; x < in.length; x++) {
			for(int y = 0; y < in[0].length; y++) {
				out[x + offX][y + offY] = in[x][y];
			}
		}
	}

	/**
	 * Although named outW, the loop bound counts output rows. rep selects the horizontal MCU slot,
	 * so rep = 2 with w = 16 fills columns 32 to 47. Both chroma planes are shifted by -128 and
	 * passed in Cr, Cb order.
	 */
	static void convertYccToRgb(Object[] result, Object[] src, int outW, int w, int rep) {
		short[][] Y = (short[][]) src[0];
		short[][] Cb = (short[][]) src[1];
		short[][] Cr = (short[][]) src[2];
		for(int y = 0; y < outW; y++) {
			int[] row = (int[]) result[y];
			for(int x = 0; x < w; x++) {
				row[rep * w + x] = ColorConverter.ycc2rgb(Y[x][y], Cr[x][y] - 128, Cb[x][y] - 128);
			}
		}
	}

	static void convertYccaToRgb(Object[] result, Object[] src, int outW, int w, int rep) {
		short[][] Y = (short[][]) src[0];
		short[][] Cb = (short[][]) src[1];
		short[][] Cr = (short[][]) src[2];
		short[][] A = (short[][]) src[3];
		for(int y = 0; y < outW; y++) {
			int[] row = (int[]) result[y];
			for(int x = 0; x < w; x++) {
				row[rep * w + x] = ColorConverter.ycca2rgb(Y[x][y], Cr[x][y] - 128, Cb[x][y] - 128, A[x][y]);
			}
		}
	}

	/**
	 * The three planes are clamped to 0..255 and packed unchanged under an opaque alpha byte, with
	 * no color conversion. For example, 300, -5 and 128 become 0xFFFF0080.
	 */
	static void convertYccToOpaqueRgb(Object[] result, Object[] src, int outW, int w, int rep) {
		short[][] Y = (short[][]) src[0];
		short[][] Cb = (short[][]) src[1];
		short[][] Cr = (short[][]) src[2];
		for(int y = 0; y < outW; y++) {
			int[] row = (int[]) result[y];
			for(int x = 0; x < w; x++) {
				short r = Y[x][y];
				short g = Cb[x][y];
				short b = Cr[x][y];
				if(r > 255) {
					r = 255;
				} else if(r < 0) {
					r = 0;
				}
				if(g > 255) {
					g = 255;
				} else if(g < 0) {
					g = 0;
				}
				if(b > 255) {
					b = 255;
				} else if(b < 0) {
					b = 0;
				}
				row[rep * w + x] = 0xFF000000 | r << 16 | g << 8 | b;
			}
		}
	}

	// Packs the fourth channel unclamped as alpha, the first three clamped as color
	static void convertYccaToPackedArgb(Object[] result, Object[] src, int outW, int w, int rep) {
		short[][] Y = (short[][]) src[0];
		short[][] Cb = (short[][]) src[1];
		short[][] Cr = (short[][]) src[2];
		short[][] A = (short[][]) src[3];
		for(int y = 0; y < outW; y++) {
			int[] row = (int[]) result[y];
			for(int x = 0; x < w; x++) {
				short r = Y[x][y];
				short g = Cb[x][y];
				short b = Cr[x][y];
				short a = A[x][y];
				if(r > 255) {
					r = 255;
				} else if(r < 0) {
					r = 0;
				}
				if(g > 255) {
					g = 255;
				} else if(g < 0) {
					g = 0;
				}
				if(b > 255) {
					b = 255;
				} else if(b < 0) {
					b = 0;
				}
				// Only the color bytes are clamped. For example, a = 128, r = 255, g = 0, b = 16
				// packs to 0x80FF0010.
				row[rep * w + x] = a << 24 | r << 16 | g << 8 | b;
			}
		}
	}

	/**
	 * Unlike the YCC converters, the chroma planes are passed with no -128 shift and in Cb, Cr
	 * order.
	 */
	static void convertYcckToRgb(Object[] result, Object[] src, int outW, int w, int rep) {
		short[][] Y = (short[][]) src[0];
		short[][] Cb = (short[][]) src[1];
		short[][] Cr = (short[][]) src[2];
		short[][] K = (short[][]) src[3];
		for(int y = 0; y < outW; y++) {
			int[] row = (int[]) result[y];
			for(int x = 0; x < w; x++) {
				row[rep * w + x] = ColorConverter.ycck2rgb(Y[x][y], Cb[x][y], Cr[x][y], K[x][y]);
			}
		}
	}

	static void convertYcckToCmyk(Object[] result, Object[] src, int outW, int w, int rep) {
		short[][] Y = (short[][]) src[0];
		short[][] Cb = (short[][]) src[1];
		short[][] Cr = (short[][]) src[2];
		short[][] K = (short[][]) src[3];
		for(int y = 0; y < outW; y++) {
			int[] row = (int[]) result[y];
			for(int x = 0; x < w; x++) {
				row[rep * w + x] = ColorConverter.ycck2cmyk(Y[x][y], Cb[x][y], Cr[x][y], K[x][y]);
			}
		}
	}

	static void convertCmykToRgb(Object[] result, Object[] src, int outW, int w, int rep) {
		short[][] C = (short[][]) src[0];
		short[][] M = (short[][]) src[1];
		short[][] Y = (short[][]) src[2];
		short[][] K = (short[][]) src[3];
		for(int y = 0; y < outW; y++) {
			int[] row = (int[]) result[y];
			for(int x = 0; x < w; x++) {
				row[rep * w + x] = ColorConverter.cmyk2rgb(C[x][y], M[x][y], Y[x][y], K[x][y]);
			}
		}
	}

	static void convertCmykToCmyk(Object[] result, Object[] src, int outW, int w, int rep) {
		short[][] C = (short[][]) src[0];
		short[][] M = (short[][]) src[1];
		short[][] Y = (short[][]) src[2];
		short[][] K = (short[][]) src[3];
		for(int y = 0; y < outW; y++) {
			int[] row = (int[]) result[y];
			for(int x = 0; x < w; x++) {
				row[rep * w + x] = ColorConverter.cmyk2cmyk(C[x][y], M[x][y], Y[x][y], K[x][y]);
			}
		}
	}

	/**
	 * rep picks which plane is written, while h picks the column slot h*w in each row. Values are
	 * clamped to 0..255 before the byte cast, so 200 is stored with the same bits as (byte) -56.
	 */
	static void writeChannelBytes(Object[] result, Object[] src, int outH, int w, int h, int rep) {
		short[][] som = (short[][]) src[rep];
		for(int y = 0; y < outH; y++) {
			byte[] row = (byte[]) result[y];
			for(int x = 0; x < w; x++) {
				short val = som[x][y];
				if(val > 255) {
					val = 255;
				} else if(val < 0) {
					val = 0;
				}
				row[h * w + x] = (byte) val;
			}
		}
	}

	/**
	 * Interleaves chs channels per pixel into byte rows. w is scaled by chs, so rep*w is the byte
	 * start of the MCU. With chs = 3, w = 16 and rep = 1, channel 1 of pixel 2 goes to byte 48 + 6
	 * + 1 = 55.
	 */
	static void writeComponentBytes(Object[] result, int chs, Object[] src, int h, int w, int rep) {
		short[][][] srcBlocks = new short[src.length][][];
		for(int i = 0; i < srcBlocks.length; i++) {
			srcBlocks[i] = (short[][]) src[i];
		}
		w *= chs;
		for(int y = 0; y < h; y++) {
			byte[] row = (byte[]) result[y];
			// Dividing by chs recovers the pixel count per MCU row.
			for(int x = 0; x < w / chs; x++) {
				for(int c = 0; c < chs; c++) {
					short val = srcBlocks[c][x][y];
					if(val > 255) {
						val = 255;
					} else if(val < 0) {
						val = 0;
					}
					row[rep * w + x * chs + c] = (byte) val;
				}
			}
		}
	}

	/**
	 * For each frame component, its Hi by Vi blocks starting at that component's offset are
	 * gathered into componentBuffers[i] and then replicated up to the upsampledBuffers size. The
	 * replication must run second because it reads the buffer that was just filled.
	 */
	static void transformComponents(DecodeHelper decoderContext, Object[] src, Object[] dest) {
		ComponentSpecification[] css = decoderContext.frame.frameHeader.getCss();
		for(int i = 0; i < decoderContext.frame.frameHeader.getNf(); i++) {
			gatherBlocks(src, decoderContext.frame.frameHeader.getcOffset()[i], (short[][]) decoderContext.componentBuffers[i], css[i].Hi, css[i].Vi);
			dest[i] = replicateBlock((short[][]) decoderContext.componentBuffers[i], (short[][]) decoderContext.upsampledBuffers[i]);
		}
	}

	static void writeMcuBlocks(DecodeHelper decoderContext, boolean subsampled, int row, boolean directToBlock) {
		// The stack size is read once up front because each pop shrinks it.
		int qs = decoderContext.blockStack.size();
		int nf = decoderContext.frame.frameHeader.getNf();
		// A single-component frame uses 8x8 MCUs. Otherwise an MCU spans 8*maxH by 8*maxV samples,
		// so maxH = 2 and maxV = 1 give 16x8.
		int w = nf == 1 ? 8 : 8 * decoderContext.frame.frameHeader.getMaxH();
		int h = nf == 1 ? 8 : 8 * decoderContext.frame.frameHeader.getMaxV();
		for(int i = 0; i < qs; i++) {
			MemoryBlock block = decoderContext.blockStack.pop();
			Object[] data = block.data;
			// upsampledComponents is shared and is overwritten on every pass, so each block's
			// bytes are written before the next pop.
			if(subsampled) {
				transformComponents(decoderContext, data, decoderContext.upsampledComponents);
				data = decoderContext.upsampledComponents;
			}
			writeComponentBytes(decoderContext.getRows(), nf, data, h, w, i);
		}
		// Each filled row buffer is handed to writeScanLine with the image row offset row + i.
		if(directToBlock) {
			Object[] data = decoderContext.getRows();
			for(int i = 0; i < data.length; i++) {
				byte[] scanLine = (byte[]) data[i];
				BlockDecoder.writeScanLine(decoderContext, scanLine, row + i);
			}
		}
	}

	static void decodeRow(DecodeHelper decoderContext, int row) throws ImageEndException {
		boolean subsampled = decoderContext.frame.frameHeader.subsampled();
		String model = decoderContext.imageInfo.getImageType();
		// The per-mode decoders below are used only when decode4decoder is false. Otherwise, every
		// model other than literals[1] falls through to writeMcuBlocks.
		boolean decode = !decoderContext.decode4decoder;
		if(decode) {
			// A value of -1 means no single component was selected.
			if(decoderContext.selectedComponent != -1) {
				BlockDecoder.decodeComponent(decoderContext, subsampled, decoderContext.selectedComponent, row);
				return;
			}
			if(model == literals[1]) {
				BlockDecoder.decodeRowDirect(decoderContext, row);
				return;
			}
			// This image type is rejected with a RuntimeException instead of being decoded.
			if(model == literals[0]) {
				throw new RuntimeException(literals[2]);
			}
			int decodeMode = BlockDecoder.getDecodeMode(model, decoderContext.outputType);
			BlockDecoder.decodeConverted(decoderContext, subsampled, row, decodeMode);
			return;
		} else if(model == literals[1]) {
			BlockDecoder.decodeRowDirect(decoderContext, row);
			return;
		}
		writeMcuBlocks(decoderContext, subsampled, row, true);
	}

	/**
	 * Dequantizes each channel into a new 8x8 array with no inverse transform. The table for a
	 * channel is found through nfPtr[ch] and then mcuTq.
	 */
	static public short[][][] decodeBlock(short[][][] mcu, DecodeHelper decoderContext) {
		short[][][] dest = new short[mcu.length][8][8];
		for(int ch = 0; ch < mcu.length; ch++) {
			short[][] chan = mcu[ch];
			short[][] n = new short[8][8];
			int nfIndex = decoderContext.frame.frameHeader.nfPtr[ch];
			int table = decoderContext.frame.frameHeader.mcuTq[nfIndex];
			decoderContext.quantizer.dequantize(chan, n, table);
			dest[ch] = n;
		}
		return dest;
	}

	/**
	 * n is shared scratch that receives each channel's coefficients in turn, passed in by
	 * decodeIDCTs as one buffer for the whole decode.
	 */
	static void processMcu(short[][][] mcu, DecodeHelper decoderContext, short[][] n, int mcuIdx, Object[] data) {
		int ch = mcu.length;
		for(int ch2 = 0; ch2 < ch; ch2++) {
			short[][] chan = mcu[ch2];
			int nfIndex = decoderContext.frame.frameHeader.nfPtr[ch2];
			int table = decoderContext.frame.frameHeader.mcuTq[nfIndex];
			decoderContext.quantizer.dequantize(chan, n, table);
			// Each MCU column and channel has its own output block. For example, ch = 3, mcuIdx =
			// 2 and ch2 = 1 give index 7.
			short[][] level = (short[][]) decoderContext.blocks[mcuIdx * ch + ch2];
			data[ch2] = decoderContext.idct.transform(n, level);
		}
	}

	/**
	 * A null decoderContext falls back to the image's own helper, and a null rect means every MCU.
	 * Coordinates and sizes are in MCU units.
	 */
	public static
	void decodeIDCTs(DCTImage dctImage, DecodeHelper decoderContext, Rectangle rect) {
		if(decoderContext == null) {
			decoderContext = dctImage.decodeHelper;
		}
		int x = rect == null ? 0 : rect.x;
		int y = rect == null ? 0 : rect.y;
		int w = rect == null ? decoderContext.frame.frameHeader.getMCUsInRow() : rect.width;
		int h = rect == null ? decoderContext.frame.frameHeader.getMCUsInColumn() : rect.height;
		// Clips the rectangle to the image edge. With 40 MCUs per row, x = 35 and width = 10, w
		// becomes 5.
		if(rect != null) {
			if(w > decoderContext.frame.frameHeader.getMCUsInRow() - x) {
				w = decoderContext.frame.frameHeader.getMCUsInRow() - x;
			}
			if(h > decoderContext.frame.frameHeader.getMCUsInColumn() - y) {
				h = decoderContext.frame.frameHeader.getMCUsInColumn() - y;
			}
		}
		decoderContext.quantizer.active = true;
		short[][] n = new short[8][8];
		for(int j = y; j < y + h; j++) {
			for(int i = x; i < x + w; i++) {
				// The pool slot is taken relative to the rectangle's left edge, so the first
				// column uses slot 0.
				MemoryBlock mb = decoderContext.getFreeBlock(i - x);
				Object[] data = mb.data;
				decoderContext.blockStack.push(mb);
				processMcu(dctImage.getMcu(i, j), decoderContext, n, i, data);
			}
			// After each MCU row is pushed, decodeRow consumes it. An ImageEndException stops the
			// remaining rows, and the finally block returns the pooled blocks in every case before
			// the next row.
			try {
				decodeRow(decoderContext, j);
			} catch(ImageEndException ex) {
				break;
			} finally {
				decoderContext.freeBlocks();
			}
		}
	}

	// XOR-obfuscated string constants, decoded once and interned
	private static String[] literals = {decodeLiteral(""), decodeLiteral(""), decodeLiteral("")};

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, and the
	 * result is interned.
	 */
	private static String decodeLiteral(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 67;
					break;
				case 1:
					key = 112;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 79;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
