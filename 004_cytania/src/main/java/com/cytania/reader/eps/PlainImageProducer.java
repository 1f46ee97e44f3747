/*
 * Renders a palette-indexed raster from an EpsImageReader. It opens a stream at the raster offset,
 * and PaletteReader reads three bytes into a scratch array and then the rest of the payload into
 * memory. That payload is read through a MarkerInputStream built with 0xfd. Each row's indexes,
 * taken from packed 2- or 4-bit samples or one byte per pixel, are looked up in the source's ARGB
 * palette and sent with setPixels.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Produces an image from palette indexed data.
 */
class PlainImageProducer extends ImageProducerAdapter {
	EpsImageReader source;
	RandomAccessInput input;

	public PlainImageProducer(EpsImageReader source, ActionListener listener) throws IOException {
		super(source.getFileInfo().getImageInfo(0));
		this.source = source;
		setListener(listener);

	}

	public PlainImageProducer(EpsImageReader source, int channelIndex, ActionListener listener) throws IOException {
		super(source.getFileInfo().getImageInfo(0));
		this.source = source;
		roi = source.roi;
		setListener(listener);
		setChannelToRead(channelIndex);
	}

	public int getWidth() {
		return source.width;
	}

	public int getHeight() {
		return source.height;
	}

	protected void loadImage() throws IOException {
		int contentLength = source.contentLength;

		input = new UIOStreamBuilder(source.data).setStart(source.rasterOffset).create();

		PaletteReader paletteReader = new PaletteReader();

		int[] pixels = new int[source.width];
		// Packed row size rounded up to whole bytes: width 5 at 4 bits gives (20 + 7) / 8 = 3
		// bytes.
		byte[] channelBytes = new byte[(source.width * source.pixelSize + 7) / 8];

		paletteReader.read(new byte[3], input);
		// A contentLength of 2000 gives (2000 - 1536) / 2 = 232 bytes; anything below 1536 goes
		// negative and is rejected.
		int paletteLength = (contentLength - 256 * 3 * 2) / 2;
		if(paletteLength < 0) {
			throw new IOException();
		}
		byte[] paletteBytes = new byte[paletteLength];
		paletteReader.read(paletteBytes, input);

		ByteArrayInputStream bais = new ByteArrayInputStream(paletteBytes);
		MarkerInputStream ais = new MarkerInputStream(bais, 0xfd);
		for(int y = 0; y < source.height; y++) {
			// a read error ends loading
			try {
				if(source.pixelSize == 2 || source.pixelSize == 4) {
					IOutils.readFully(ais, channelBytes);
					BitInputStream bis = new BitInputStream(new ByteArrayInputStream(channelBytes));
					bis.setBitsToRead(source.pixelSize);

					for(int x = 0; x < source.width; x++) {
						int c = bis.read();
						// Masking keeps the index within 0 to 255 before the palette lookup.
						pixels[x] = source.argbPalette[c & 0xff];
					}
				} else {
					for(int x = 0; x < source.width; x++) {
						// Masking to 0 to 255 makes the byte a valid palette index.
						int c = ais.read() & 0xff;
						pixels[x] = source.argbPalette[c];
					}
				}
				setPixels(0, y, source.width, 1, ColorModel.getRGBdefault(), pixels, 0, source.width);
			} catch (IOException e) {
				// Rows already passed to setPixels stay delivered; the remaining rows are simply
				// not produced.
				return;
			}
		}
	}
}
