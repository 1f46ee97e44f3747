/*
 * Encodes an AWT Image by running its producer into an ArrayImageConsumer, then picking 8-bit RGB
 * or RGBA from the consumer's color model and sending the pixel array. Width and height are known
 * only after the pixels are fetched, so the header is built in writeRows, not in the constructor.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.tools.ArrayImageConsumer;

import java.awt.Image;
import java.awt.image.ImageProducer;
import java.io.IOException;

class ImageRowSource extends RowSource {
	Image image;
	ArrayImageConsumer consumer;

	public ImageRowSource(Image image, PngEncoder encoder) {
		super(encoder);
		this.image = image;
		consumer = new ArrayImageConsumer(0);
	}

	@Override
	void writeRows() throws IOException {
		// Must come first, because it fills width, height and the color model that the header code
		// below reads.
		final Object data = fetchPixels();
		// 8 bit RGB (color type 2) or RGB with alpha (color type 6)
		if (consumer.getColorModel().hasAlpha()) {
			encoder.ihdr = new IHDRchunk(width, height, 8, 6, 0);
		} else {
			encoder.ihdr = new IHDRchunk(width, height, 8, 2, 0);
		}
		encoder.bytesPerRow = (encoder.ihdr.width * encoder.ihdr.bitDepth * Chunks.getSPP(encoder.ihdr.colorType) + 7) / 8;
		encoder.bytesPerPixel = (encoder.ihdr.bitDepth * Chunks.getSPP(encoder.ihdr.colorType) + 7) / 8;
		send(data);
	}

	private Object fetchPixels() {
		ImageProducer ip = image.getSource();
		ip.startProduction(consumer);
		final Object data = consumer.getArray();
		height = consumer.getHeight();
		width = consumer.getWidth();
		return data;
	}
}
