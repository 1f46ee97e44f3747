package com.cytania.reader.ps6;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

public class PSDReader extends ImageReader {
	public final PsdFile fileInfo;
	// layer index
	public int imageIndex;

	public PSDReader(PsdFile fi, int index) {
		super(fi.getImageInfo(index));
		this.ro = fi.getInput();
		this.fileInfo = fi;
		this.imageIndex = index;
	}

	public int getLeft() {
		return imageIndex == fileInfo.getImageCount() - 1 ? 0 : fileInfo.layerMaskInfo.layerInfo.layerData.layerArray[imageIndex].left;
	}

	public int getTop() {
		return imageIndex == fileInfo.getImageCount() - 1 ? 0 : fileInfo.layerMaskInfo.layerInfo.layerData.layerArray[imageIndex].top;
	}

	public int getWidth() {
		int w = fileInfo.fileHeader.columns;
		return imageIndex == fileInfo.getImageCount() - 1 ? w
				: fileInfo.layerMaskInfo.layerInfo.layerData.layerArray[imageIndex].right - fileInfo.layerMaskInfo.layerInfo.layerData.layerArray[imageIndex].left;
	}

	public int getHeight() {
		int h = fileInfo.fileHeader.rows;
		return imageIndex == fileInfo.getImageCount() - 1 ? h
				: fileInfo.layerMaskInfo.layerInfo.layerData.layerArray[imageIndex].bottom - fileInfo.layerMaskInfo.layerInfo.layerData.layerArray[imageIndex].top;
	}

	protected Layer getLayer() {
		return fileInfo.layers[imageIndex];
	}

	@Override
	public int getEndian() {
		// 'MM' - big endian
		return 19789;
	}

	@Override
	public RandomAccessInput getInput() {
		return super.getInput();
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle bounds) throws IOException {
		if (imageIndex == fileInfo.getImageCount() - 1) {
			return new PsdDecoder(this, bounds.x, bounds.y, bounds.width, bounds.height);
		} else {
			return new PsdLayerDecoder(this, bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	@Override
	public void close() {
		IOutils.closeStream(ro);
	}

	/**
	 * Undoes horizontal differencing of one row; 2 bytes per sample are handled as big endian shorts.
	 */
	public static void predictRow(byte[] row, int bytesPerSample) {
		if(bytesPerSample == 2) {
			boolean bigEndian = true;
			short[] tmp = new short[row.length / 2];
			Transformer.byteToShort(row, 0, tmp.length, tmp, 0, bigEndian);
			for(int j = 1; j < tmp.length; j++) {
				tmp[j] = (short) ((tmp[j] & 0xffff) + (tmp[j - 1] & 0xffff));
			}
			Transformer.shortToByte(tmp, 0, tmp.length, row, 0, bigEndian);
		} else {
			for(int j = 1; j < row.length; j++) {
				row[j] = (byte) ((row[j] & 0xff) + (row[j - 1] & 0xff));
			}
		}
	}

	public static byte[][] createDst(int desNum, int rowSize) {
		byte[][] dst = new byte[desNum][];
		for(int i = 0; i < dst.length; i++) {
			dst[i] = new byte[rowSize];
		}
		return dst;
	}
}
