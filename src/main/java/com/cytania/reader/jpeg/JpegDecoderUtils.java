package com.cytania.reader.jpeg;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.marker.ComponentSpecification;

public class JpegDecoderUtils {
	private static final String imageType = "".intern();

	/**
	 * Upsamples components
	 * 
	 * @param lores
	 *            component to upsample
	 * @param hires
	 *            final component to put output to
	 * @return component with original size (hires)
	 */
	static short[][] upsample(short[][] lores, short[][] hires) {

		int xScale = hires.length / lores.length;
		int yScale = hires[0].length / lores[0].length;
		if (xScale == 1 && yScale == 1)
			return lores;
		int y = 0;
		int xCount = xScale;
		for (int x = 0; x < hires.length; x++) {
			int yy = 0;
			int yCount = yScale;
			for (int xx = 0; xx < hires[0].length; xx++) {
				hires[x][xx] = lores[y][yy];
				// advance source column after yScale target columns
				if (yCount-- == 1) {
					yy++;
					yCount = yScale;
				}
			}
			// advance source row after xScale target rows
			if (xCount-- == 1) {
				y++;
				xCount = xScale;
			}
		}

		return hires;
	}

	/**
	 * Assembles a number of component blocks in an internal component buffer
	 * 
	 * @param src
	 *            component blocks
	 * @param startIndex
	 *            index of the first block of the component in src
	 * @param dest
	 *            internal component buffer
	 * @param bsw
	 *            horizontal block count
	 * @param bsh
	 *            vertical block count
	 */
	static short[][] assembleComponent(Object[] src, int startIndex, short[][] dest, int bsw, int bsh) {
		int blockIndex = startIndex;
		for (int my = 0; my < bsh; my++) {
			for (int mx = 0; mx < bsw; mx++) {
				short[][] block = (short[][]) src[blockIndex++];
				copyBlock(block, dest, mx * block[0].length, my * block.length);
			}
		}
		return dest;
	}

	/**
	 * Copies source block to dest. block.
	 *
	 * @param block
	 *            source block
	 * @param compBuffer
	 *            dest block
	 * @param xOff
	 *            block offset
	 * @param yOff
	 *            block offset
	 */
	static void copyBlock(short[][] block, short[][] compBuffer, int xOff, int yOff) {
		for (int x = 0; x < block.length; x++) {
			for (int y = 0; y < block[0].length; y++) {
				compBuffer[x + xOff][y + yOff] = block[x][y];
			}
		}
	}

	/**
	 * Writes component data of one MCU into the output rows, interleaving the
	 * components and clamping the samples to 0..255.
	 *
	 * @param out
	 *            Packed component data.
	 */
	static void packComponentBytes(byte[][] out, int comps, Object[] mcu, int yscale, int xscale, int line) {

		short[][][] inMCU = new short[mcu.length][][];
		for (int i = 0; i < inMCU.length; i++) {
			inMCU[i] = (short[][]) mcu[i];
		}
		int mcuOffset = xscale * comps;

		for (int y = 0; y < yscale; y++) {
			for (int x = 0; x < xscale; x++) {
				for (int i = 0; i < comps; i++) {
					short n = inMCU[i][x][y];

					out[y][line * mcuOffset + x * comps + i] = (byte) (n < 0 ? 0 : n > 255 ? 255 : n);
				}
			}
		}
	}

	static void processComponents(final DecodeHelper helper, Object[] src, Object[] dest) {
		ComponentSpecification[] css = helper.frame.frameHeader.getCss();
		byte nf = helper.frame.frameHeader.getNf();
		int[] blockOffsets = helper.frame.frameHeader.getcOffset();
		for (int c = 0; c < nf; c++) {
			short[][] out = (short[][]) helper.chromaBuffers[c];
			assembleComponent(src, blockOffsets[c], out, css[c].Hi, css[c].Vi);
			dest[c] = upsample(out, (short[][]) helper.lumaBuffers[c]);
		}
	}

	/**
	 * write single output line from several scan lines and components
	 * 
	 * @param helper
	 *            DecodeHelper
	 * @param line
	 *            output line
	 * @throws ImageEndException 
	 */
	static void writeFrameOutput(DecodeHelper helper, int line) throws ImageEndException {
		boolean isSubsampledImage = helper.frame.frameHeader.subsampled();
		if (helper.channelMap.getImageType() == imageType){
			ScanlineWriter.emitRows(helper, line, true);
			return;
		}
		writeOutput(helper, isSubsampledImage, line);
	}

	/**
	 * write single output line from several scan lines and components
	 * 
	 * @param helper
	 *            DecodeHelper
	 * @param rows
	 *            AWT bytes to write to
	 */
	static void writeFrameBytes(DecodeHelper helper, byte[][] rows) {
		boolean isSubsampledImage = helper.frame.frameHeader.subsampled();
		if (helper.channelMap.getImageType() == imageType){
			ScanlineWriter.convertSamples(helper, rows);
			return;
		}
		writeMcuRowsTo(helper, rows, isSubsampledImage);
	}

	/**
	 * writes buffered MCUs to the helper rows and then the rows to the output
	 */
	static void writeOutput(DecodeHelper helper, boolean processComponents, int line) {
		writeMcuRows(helper, processComponents);
		writeComponentRows(helper, line);
	}

	/**
	 * write component blocks to AWT bytes
	 * 
	 * @param helper
	 *            DecodeHelper holding the buffered MCUs
	 * @param process
	 *            whether components have to be assembled and upsampled
	 */
	static void writeMcuRows(DecodeHelper helper, boolean process) {
		int len = helper.mcuBuffer.size();

		byte nf = helper.frame.frameHeader.getNf();
		int mx = nf == 1 ? 8 : 8 * helper.frame.frameHeader.getMaxH();
		int my = nf == 1 ? 8 : 8 * helper.frame.frameHeader.getMaxV();

		for (int mcu = 0; mcu < len; mcu++) {
			Object[] o = helper.mcuBuffer.pop().data;
			if (process) {
				processComponents(helper, o, helper.channelBuffers);
				o = helper.channelBuffers;
			}
			packComponentBytes(helper.getRows(), nf, o, my, mx, mcu);
		}
	}

	/**
	 * write component blocks to rows
	 * 
	 * @param helper
	 *            DecodeHelper holding the buffered MCUs
	 * @param buff
	 *            rows to write to
	 * @param process
	 *            whether components have to be assembled and upsampled
	 */
	static void writeMcuRowsTo(DecodeHelper helper, byte[][] buff, boolean process) {
		int len = helper.mcuBuffer.size();

		byte nf = helper.frame.frameHeader.getNf();
		int mx = nf == 1 ? 8 : 8 * helper.frame.frameHeader.getMaxH();
		int my = nf == 1 ? 8 : 8 * helper.frame.frameHeader.getMaxV();

		for (int mcu = 0; mcu < len; mcu++) {
			Object[] o = helper.mcuBuffer.pop().data;
			if (process) {
				processComponents(helper, o, helper.channelBuffers);
				o = helper.channelBuffers;
			}
			packComponentBytes(buff, nf, o, my, mx, mcu);
		}
	}

	/**
	 * Writes the helper rows to the output
	 * 
	 * @param helper
	 *            DecodeHelper holding the rows
	 * @param line
	 *            output line (not buffer line)
	 */
	private static void writeComponentRows(DecodeHelper helper, int line) {
		byte[][] rows = helper.getRows();
		for (int i = 0; i < rows.length; i++) {
			ScanlineWriter.postRow(helper, (byte[]) rows[i], line + i);
		}
	}

	/**
	 * Decodes the MCUs inside the given area to sample rows.
	 * 
	 * @param dctImage
	 *            jpeg DCT image
	 * @param helper
	 *            DecodeHelper
	 * @param toDecode
	 *            area to decode in MCUs, or null for the whole image
	 * @return decoded image
	 */
	public static byte[][] decodeIDCTs(DCTImage dctImage, DecodeHelper helper, IRectangle toDecode) {
		if (helper == null) {
			helper = dctImage.decodeHelper;
		}
		int x0 = (toDecode != null ? toDecode.x : 0);
		int y0 = (toDecode != null ? toDecode.y : 0);
		int w = (toDecode != null ? Math.min(toDecode.width, helper.frame.frameHeader.getMCUsInRow() - x0)
				: helper.frame.frameHeader.getMCUsInRow());
		int h = (toDecode != null ? Math.min(toDecode.height, helper.frame.frameHeader.getMCUsInColumn() - y0)
				: helper.frame.frameHeader.getMCUsInColumn());

		helper.huffmanDecoder.idctMode = true;

		short[][] tmp = new short[8][8];

		int targetWidth = dctImage.mcuToPixelH(w);
		int targetHeight = dctImage.mcuToPixelV(h);
		int targetRowHeight = dctImage.mcuToPixelV(1);
		int mcuWidth = dctImage.getNf();

		byte[][] out = new byte[targetHeight][];
		int line = 0;

		for (int y = 0; y < h; y++) {
			byte[][] data = new byte[targetRowHeight][mcuWidth * targetWidth];

			for (int x = 0; x < w; x++) {
				MemoryBlock block = helper.getFreeBlock(x);
				Object[] blocks = block.data;
				helper.mcuBuffer.push(block);
				short[][][] mcu = dctImage.getMcu(x + x0, y + y0);

				dequantizeMcu(mcu, helper, tmp, x + x0, blocks);
			}
			writeFrameBytes(helper, data);
			for (int i = 0; i < data.length; i++) {
				out[line++] = data[i];
			}
		}
		return out;
	}

	/**
	 * Dequantize single MCU
	 * 
	 * @param mcu
	 *            mcu data - coefficients
	 * @param tmp
	 *            temp buffer for DCT sample values
	 * @param mcuIndex
	 *            mcu index
	 * @param out
	 *            output(store DCT values to this)
	 */
	static void dequantizeMcu(short[][][] mcu, DecodeHelper helper, short[][] tmp, int mcuIndex, Object[] out) {

		int nf = mcu.length;

		for (int c = 0; c < nf; c++) {
			short[][] block = mcu[c];
			int frameComponentID = helper.frame.frameHeader.nfPtr[c];
			int qt = helper.frame.frameHeader.mcuTq[frameComponentID];
			helper.huffmanDecoder.dequantize(block, tmp, qt);
			short[][] tmpOut = (short[][]) helper.blocks[mcuIndex * mcu.length + c];
			out[c] = helper.blockPool.transform(tmp, tmpOut);
		}
	}

	/**
	 * Dequantizes the blocks of a single MCU
	 * 
	 * @param mcu
	 *            DCT values
	 * @param helper
	 *            DecodeHelper
	 * @return dequantized blocks
	 */
	public static short[][][] decodeBlock(short[][][] mcu, DecodeHelper helper) {
		short[][][] out = new short[mcu.length][8][8];

		for (int c = 0; c < mcu.length; c++) {
			short[][] block = mcu[c];
			short[][] decoded = new short[8][8];
			int frameComponentID = helper.frame.frameHeader.nfPtr[c];
			int qt = helper.frame.frameHeader.mcuTq[frameComponentID];
			helper.huffmanDecoder.dequantize(block, decoded, qt);

			out[c] = decoded;
		}
		return out;
	}
}
