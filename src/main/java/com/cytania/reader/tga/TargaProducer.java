package com.cytania.reader.tga;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessInputStream;
import com.cytania.uio.io.TargaRLEInputStream;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Producer for Targa images
 */
class TargaProducer extends ImageProducerAdapter {

	TargaReader reader;

	/**
	 * Is this image colormapped
	 */
	boolean colorMapped;
	/**
	 * Is this image compressed
	 */
	boolean rleCompressed;

	/**
	 * The depth of the pixel
	 */
	int bytesPerPixel;

	public TargaProducer(TargaReader reader, ActionListener listener) {
		this.reader = reader;
		setListener(listener);
	}

	public int getWidth() {
		return reader.roi != null ? reader.roi.width : reader.header.width;
	}

	public int getHeight() {
		return reader.roi != null ? reader.roi.height : reader.header.height;
	}

	protected void loadImage() throws IOException {
		//Get the offset form the TargaHeader
		long dataOffset = reader.header.getImageDataOffset();

		//Store informations about the image data
		switch (reader.header.imageType) {
			case 1:
				colorMapped = true;
				break;
			case 2:
				break;
			case 9:
				colorMapped = true;
				rleCompressed = true;
				break;
			case 10:
				rleCompressed = true;
				break;
			default:
				throw new IllegalArgumentException(messagePrefix + reader.header.imageType);
		}

		//Calculate the depth
		bytesPerPixel = colorMapped ? 1 : reader.header.pixelDepth / 8;

		//Allocate a row
		byte row[] = new byte[bytesPerPixel * reader.header.width];
		int pixels[] = new int[reader.header.width];

		//Image dimensions
		int width = reader.header.width;
		int height = reader.header.height;

		//Stream of the raw (or RLE decoded) image data
		InputStream in;

		if (rleCompressed) {
			//Gain access to the stream, start at the offset from the TargaHeader
			RandomAccessInputStream rain = new RandomAccessInputStream(reader.getInput(), dataOffset);
			//Prepare RLE decoder
			TargaRLEInputStream trle = new TargaRLEInputStream(rain, bytesPerPixel);
			//Initialize the interface
			in = trle;

		} else {
			//Read uncompressed data starting at the offset from the TargaHeader
			in = new RandomAccessInputStream(reader.getInput(), dataOffset);
		}

		//If this image has Color Map
		if (colorMapped) {

			//Decode the rows, e.g. 1 byte per pixel
			for (int i = 0; i < height; i++) {
				//Clear the row
				for (int j = 0; j < row.length; j++) {
					row[j] = 0;
				}
				//Read the row
				IOutils.readFully(in, row);
				if (reader.ignoreAlpha) {
					for (int l = 0; l < pixels.length; l++)
						pixels[l] = 0xff000000 | reader.converter.convert(row[l]);
				} else {
					for (int k = 0; k < pixels.length; k++)
						pixels[k] = reader.converter.convert(row[k]);
				}

				//Push the line to the image consumers
				setPixels(0, i, width, 1, ColorModel.getRGBdefault(), pixels, 0, width);
			}
		} else {
			//Decode the rows, 2, 3 or 4 bytes per pixel
			for (int i = 0; i < height; i++) {
				//Clear the row
				for (int j = 0; j < row.length; j++) {
					row[j] = 0;
				}
				//Read the row
				IOutils.readFully(in, row);

				//cursor
				int cur = 0;

				//Decide how we will cast the pixel
				switch (reader.header.pixelDepth) {
					case 16:
						//Create a reader to parse the color components
						int a;
						BitInputStream bin = new BitInputStream(new ByteArrayInputStream(row));

						//parse the row
						if (reader.ignoreAlpha) {
							for (int j = 0; j < pixels.length; j++) {
								//read alpha (ignored anyways)
								a = bin.read(1);

								//Create the output pixel
								pixels[j] =
										//No alpha
										0xFF000000 |
												//R << 16
												((bin.read(5) << 3) & 0xFF) << 16 |
												//G << 8
												((bin.read(5) << 3) & 0xFF) << 8 |
												//B
												((bin.read(5) << 3) & 0xFF);
							}
						} else {
							for (int j = 0; j < pixels.length; j++) {
								//read alpha bit
								a = bin.read(1);

								//Create the output pixel
								pixels[j] =
										//Opaque if the alpha bit is set
										(-0x1000000 * a) |
												//R << 16
												((bin.read(5) << 3) & 0xFF) << 16 |
												//G << 8
												((bin.read(5) << 3) & 0xFF) << 8 |
												//B
												((bin.read(5) << 3) & 0xFF);
							}
						}
						bin.close();
						break;
					case 24:
						//parse the row, stored as blue, green, red
						for (int j = 0; j < pixels.length; j++) {
							int blue = row[cur++] & 0xFF;
							int green = row[cur++] & 0xFF;
							pixels[j] =
									//No Alpha
									0xFF000000 |
											//Red
											((row[cur++] & 0xFF)) << 16 |
											//Green
											green << 8 |
											//Blue
											blue;
						}
						break;
					case 32:
						//parse the row, stored as blue, green, red, alpha
						if (reader.ignoreAlpha) {
							for (int j = 0; j < pixels.length; j++) {
								int blue = row[cur++] & 0xFF;
								int green = row[cur++] & 0xFF;
								int red = row[cur++] & 0xFF;
								//Alpha (ignored)
								cur++;
								pixels[j] =
										//No Alpha
										0xFF000000 |
												//Red
												red << 16 |
												//Green
												green << 8 |
												//Blue
												blue;
							}
						} else {
							for (int j = 0; j < pixels.length; j++) {
								int blue = row[cur++] & 0xFF;
								int green = row[cur++] & 0xFF;
								int red = row[cur++] & 0xFF;
								pixels[j] =
										//Alpha
										((row[cur++] & 0xFF)) << 24 |
												//Red
												red << 16 |
												//Green
												green << 8 |
												//Blue
												blue;
							}
						}
						break;
					default:
						//Not rendered
				}

				//Push the line to the image consumers
				setPixels(0, height - i - 1, width, 1, ColorModel.getRGBdefault(), pixels, 0, width);
			}
		}
	}

	private static String messagePrefix;
	static {
		char[] delta = "".toCharArray();
		for (int i = 0; i < delta.length; i++)
			delta[i] ^= xorKey(i);
		messagePrefix = new String(delta).intern();
	}

	/**
	 * Key used to decode the scrambled string, cycling every 5 characters
	 */
	private static int xorKey(int index) {
		switch (index % 5) {
			case 0:
				return 29;
			case 1:
				return 43;
			case 2:
				return 114;
			case 3:
				return 127;
			default:
				return 93;
		}
	}

}
