/*
 * Builds the encoder's PNG header from one image of an ImageFile and then streams that image's
 * pixels through RowSource.send. The constructor must run before writeRows because it sets ihdr,
 * bytesPerRow and bytesPerPixel on the shared encoder, and send reads them.
 */
package com.cytania.reader.png;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.Cytania;
import com.cytania.reader.png.chunks.png.IHDRchunk;

import java.io.IOException;

class ImageFileRowSource extends RowSource {

	ImageFile imageFile;
	int index;

	public ImageFileRowSource(PngEncoder encoder, ImageFile imageFile, int index) throws IOException {
		super(encoder);
		this.imageFile = imageFile;
		this.index = index;
		ImageInfo imageInfo = imageFile.getImageInfo(index);
		ColorInfo colorInfo = imageInfo.colorInfo;
		int bitDepth = colorInfo.getBitsPerSample(index);
		int colorType;
		// Sample count chooses the color type: one sample is indexed (3) or gray (0) depending on
		// the first color name, two is gray with alpha (4), three is RGB (2), and four is RGB with
		// alpha (6); any other count throws.
		switch (colorInfo.samplesPerPixel) {
		case 1:
			String s = colorInfo.getColorNames()[0];
			if (s.equals(strings[1])) {
				// indexed color
				colorType = 3;
			} else {
				colorType = 0;
			}
			break;
		case 2:
			colorType = 4;
			break;
		case 3:
			colorType = 2;
			break;
		case 4:
			colorType = 6;
			break;
		default:
			throw new RuntimeException(strings[0] + colorInfo.samplesPerPixel);
		}
		width = imageInfo.width;
		height = imageInfo.height;
		encoder.ihdr = new IHDRchunk(width, height, bitDepth, colorType, 0);
		// With width 10, 8 bits and 3 samples, this gives (240+7)/8 = 30 bytes per row and 3 bytes
		// per pixel.
		encoder.bytesPerRow = (encoder.ihdr.width * encoder.ihdr.bitDepth * Chunks.getSPP(encoder.ihdr.colorType) + 7) / 8;
		encoder.bytesPerPixel = (encoder.ihdr.bitDepth * Chunks.getSPP(encoder.ihdr.colorType) + 7) / 8;
	}

	@Override
	void writeRows() throws IOException {
		ImageProcOptions ipo = new ImageProcOptions(imageFile);
		ipo.setIndex(index);
		// The array's runtime type decides how send splits it into rows; a type other than byte[]
		// or int[] produces no rows.
		final Object pixels = Cytania.getAsArray(ipo);
		send(pixels);
	}

	private static final String[] strings = { "".intern(), "".intern() };
}
