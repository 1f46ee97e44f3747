/*
 * Hands a PPM reader's decoded pixels to setPixels one row at a time. loadImage opens a view of
 * the input starting at the reader's data offset and decodes each row with the reader's row
 * reader. It then passes on only the rows and columns inside roi, or all of them when roi is null.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.IOException;

class PPMImageProducer extends ImageProducerAdapter {
	private PPMReader reader;

	public PPMImageProducer(PPMReader reader, ActionListener listener) throws IOException {
		super(reader.getFileInfo().getImageInfo(0));
		setListener(listener);
		this.reader = reader;
	}

	public int getWidth() {
		return reader.width;
	}

	public int getHeight() {
		return reader.height;
	}

	protected void loadImage() throws IOException {
		int startX = (roi == null) ? 0 : roi.x;
		int startY = (roi == null) ? 0 : roi.y;
		int w = (roi == null) ? reader.width : roi.width;
		int h = (roi == null) ? reader.height : roi.height;

		RandomAccessInput fi = new UIOStreamBuilder(reader.getInput()).setStart(reader.dataOffset).setLength(reader.getInput().length() - reader.dataOffset).create();
		fi.seek(0);

		int[] pixels = new int[reader.width];

		// Rows outside the region are still decoded, because the stream is read in order.
		for (int y = 0; y < reader.height; y++) {
			if (channelToRead == -1) {
				reader.rowReader.readRow(pixels, fi);
			} else {
				reader.rowReader.readRow(pixels, getChannelPosition(channelToRead), fi);
			}
			if (roi == null || (y >= startY && y < (startY + h))) {
				// With startX as the offset and reader.width as the scan size, only the region's
				// columns are taken from the full row.
				setPixels(0, y, w, 1, ColorModel.getRGBdefault(), pixels, startX, reader.width);
			}
		}
	}
}
