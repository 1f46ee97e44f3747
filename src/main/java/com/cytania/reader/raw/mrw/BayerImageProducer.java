/*
 * Streams the raw sensor samples of an MRW file to an ImageConsumer one row at a time. Either
 * constructor opens a view of the input that starts at the raw data offset and takes the PRD
 * block. It then calls initGeometry, which sizes the crop and the row buffers from the sensor
 * dimensions. startProduction announces size, colour model and hints, then produceRow seeks, reads
 * 16-bit samples and passes them on as ints. rowBuffer and pixels are reused for every row, so one
 * production must end before the next begins.
 */
package com.cytania.reader.raw.mrw;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.IOException;

/**
 * Produces image from Bayer Pattern.
 * 
 */
public class BayerImageProducer implements ImageProducer {
	int cropX;
	int cropY;
	int width;
	int height;

	MrwFile mrwFile;
	PRDBlock prdBlock;
	IRectangle cropRect;
	RandomAccessInput rawInput;

	char[] rowBuffer;
	int[] pixels;

	public BayerImageProducer(MrwFile mrwFile) throws IOException {
		this.mrwFile = mrwFile;
		rawInput = new UIOStreamBuilder(mrwFile.getInput()).setStart(
				mrwFile.rawDataStart).create();
		prdBlock = mrwFile.prdBlock;
		initGeometry();
	}

	public BayerImageProducer(MRWReader reader) throws IOException {
		rawInput = new UIOStreamBuilder(reader.getInput()).setStart(
				reader.dataOffset).create();
		prdBlock = reader.prd;
		initGeometry();
	}

	public void addConsumer(ImageConsumer ic) {
	}

	public boolean isConsumer(ImageConsumer ic) {
		return false;
	}

	public void removeConsumer(ImageConsumer ic) {
	}

	public void startProduction(ImageConsumer ic) {
		ic.setDimensions(width, height);
		ic.setColorModel(colorModel);
		ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT
				| ImageConsumer.COMPLETESCANLINES);
		// Rows are counted in sensor coordinates, and produceRow subtracts cropY so the consumer's
		// rows start at 0. An IOException on one row is printed and the loop goes on, so
		// imageComplete is still sent.
		for (int j = cropY; j < cropY + height; j++) {
			try {
				produceRow(ic, j);
			} catch (IOException ex) {
				Debug.print(ex);
			}
		}
		ic.imageComplete(ImageConsumer.STATICIMAGEDONE);
	}

	public void requestTopDownLeftRightResend(ImageConsumer ic) {
	}

	/**
	 * Initializes internal data structures.
	 * 
	 */
	private void initGeometry() {
		int ccdX = prdBlock.ccdSizeX;
		int ccdY = prdBlock.ccdSizeY;

		cropX = cropRect == null ? 0 : cropRect.x;
		cropY = cropRect == null ? 0 : cropRect.y;
		width = cropRect == null ? ccdX : cropRect.width;
		height = cropRect == null ? ccdY : cropRect.height;

		// Both buffers hold exactly one output row, so readFully reads width chars for each row.
		rowBuffer = new char[width];
		pixels = new int[width];
	}

	/**
	 * Loads row from raw file and returns it.
	 * 
	 * @param ic
	 *            ImageConsumer
	 * @param row
	 * @return row
	 * @throws IOException
	 */
	char[] produceRow(ImageConsumer ic, int row) throws IOException {
		// Each sample takes two bytes, so the byte position is twice the sample index: ccdSizeX
		// 3000, row 2 and cropX 10 start the read (6000 + 10) * 2 = 12020 bytes past the raw data
		// start.
		long pos = ((row * prdBlock.ccdSizeX) + cropX) * 2;
		rawInput.seek(pos);
		ReadUtil.readFully(rawInput, rowBuffer);
		for (int j = 0; j < rowBuffer.length; j++) {
			// Masking with 0xFFFF keeps each sample unsigned once it is widened to an int.
			pixels[j] = rowBuffer[j] & 0xFFFF;
		}
		ic.setPixels(0, row - cropY, cropRect == null ? (int) prdBlock.ccdSizeX
				: width, 1, colorModel, pixels, 0, pixels.length);
		return rowBuffer;
	}

	private static byte[] gammaTable = new byte[1 << 12];

	static {
		// Maps each 12-bit value k to the square root of k * 16, so 0..4095 spans 0..255: k = 100
		// gives sqrt(1600) = 40, and k = 4095 gives 255.
		for (int k = 0; k < gammaTable.length; k++) {
			double x = k * 16;
			gammaTable[k] = (byte) Math.sqrt(x);
		}
	}

	IndexColorModel colorModel = new IndexColorModel(12, 256, gammaTable, 0,
			false);

}
