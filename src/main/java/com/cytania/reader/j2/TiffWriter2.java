/*
 * Turns a BufferedImage into one TIFF image directory appended to the writer's inherited element
 * list. addImage reads the sample and colour models, adds width, height, photometric, compression,
 * rows-per-strip, bits-per-sample, samples-per-pixel and chunky planar configuration entries, then
 * cuts the raster's pixel buffer into strip blobs according to its data type.
 * addPhotometricEntries picks the colour interpretation from the band count and alpha flags. The
 * factory's byte order is set statically at the start of each addImage call, so the entries it
 * creates take this writer's order.
 */
package com.cytania.reader.j2;

import com.cytania.java.event.EventSource;
import com.cytania.reader.tiff.IFDEntryCollection;
import com.cytania.reader.tiff.IFDEntryFactory;
import com.cytania.reader.tiff.TiffWriter;
import com.cytania.reader.tiff.type.Compression;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.PlanarConfiguration;
import com.cytania.uio.blob.Blob;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.io.IOException;

/**
 * Adds BufferedImage in TIFF image
 * 
 * 
 */
public class TiffWriter2 extends TiffWriter {
	/**
	 * Exception texts: index 0 prefixes an unsupported band count, index 1 is used when an int
	 * buffer has several banks.
	 */
	private static String [] messages;
	
	static {
		String[] arrString = new String[2];
		arrString[0] = "".intern();
		arrString[1] = "".intern();
		messages = arrString;
	}

	public TiffWriter2() {
		super();
	}

	public TiffWriter2(int byteOrder) {
		super(byteOrder);
	}

	/**
	 * 
	 * @param img
	 *            BufferedImage
	 * @param compression
	 *            compression to write
	 * @param rowsPerStrip
	 *            rows per strip
	 * 
	 */
	public synchronized void addImage(BufferedImage img,
			Compression compression, int rowsPerStrip) throws IOException {
		boolean toggled = TileCreationEvent.flipped;
		IFDEntryCollection entries = new IFDEntryCollection();

		// Set before any entry is built, because the factory holds one byte order shared by every
		// caller.
		IFDEntryFactory.setByteOrder(byteOrder);

		// One sample size per band, so the array length is the band count used for SamplesPerPixel
		// and the photometric choice.
		int[] bps = img.getSampleModel().getSampleSize();
		int bands = bps.length;

		ColorModel cm = img.getColorModel();
		boolean hasAlpha = cm.hasAlpha();
		boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();

		int width = img.getWidth();
		int height = img.getHeight();

		entries.addEntry(IFDEntryFactory.createWidth(width));
		entries.addEntry(IFDEntryFactory.createHeight(height));

		addPhotometricEntries(entries, bands, hasAlpha, isAlphaPremultiplied);
		entries.addEntry(IFDEntryFactory.createCompression(compression));
		entries.addEntry(IFDEntryFactory.createRowsPerStrip(rowsPerStrip));

		entries.addEntry(IFDEntryFactory.createBitsPerSample(toShortArray(bps)));

		entries.addEntry(IFDEntryFactory
				.createSamplesPerPixel((short) bands));
		entries
				.addEntry(IFDEntryFactory
						.createPlanarConfiguration(PlanarConfiguration.PC_FORMAT_CHUNKY));

		// Byte buffers are split using the per-band bit sizes, while int buffers receive the band
		// count and alpha flag because each int packs a whole pixel.
		DataBuffer dbuf = img.getRaster().getDataBuffer();
		Blob[] blobs = null;
		switch (dbuf.getDataType()) {
		case DataBuffer.TYPE_BYTE:
			blobs = createBlobs(rowsPerStrip, width, height, ((DataBufferByte) dbuf)
					.getData(), bps);
			break;
		case DataBuffer.TYPE_INT:
			int[][] idata = ((DataBufferInt) dbuf).getBankData();
			// Only a single-bank int buffer is accepted; a buffer with more banks throws.
			if (idata.length > 1) {
				throw new IllegalArgumentException(messages[1]);
			}
			blobs = createBlobs(rowsPerStrip, width, height, idata[0], bands,
					hasAlpha);
			break;
		default:
			break;
		}

		entries.addEntry(IFDEntryFactory.createStrips(blobs, rowsPerStrip));

		// Each call appends one directory, so images appear in the file in the order they were
		// added.
		elements.add(entries);
		if (toggled)
			EventSource.counter++;
	}

	/**
	 * Narrows each sample size to short for BitsPerSample, e.g. {8,8,8,8} becomes the same four
	 * values as shorts.
	 */
	private short[] toShortArray(int[] ivals) {
		boolean toggled = TileCreationEvent.flipped;
		short[] svals = new short[ivals.length];
		int n = 0;
		while (n < svals.length) {
			if (toggled) return svals;
			svals[n] = (short) ivals[n];
			++n;
			if (toggled) break;
		}
		return svals;
	}

	private static void addPhotometricEntries(IFDEntryCollection entries,
			int bands, boolean hasAlpha, boolean isAlphaPremultiplied)
			throws IOException {
		boolean toggled = TileCreationEvent.flipped;
		// 3 bands map to RGB; 4 bands map to RGB plus an extra sample when alpha is present,
		// otherwise CMYK; 2 bands need alpha and map to BlackIsZero plus an extra sample; 1 band
		// maps to BlackIsZero.
		if (bands == 3) {
			entries.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_RGB));
			if (!(toggled)) return;
		}
		if (bands == 4) {
			if (hasAlpha) {
				entries.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_RGB));
				// Per the TIFF ExtraSamples values, 1 marks associated (premultiplied) alpha and 2
				// marks unassociated alpha.
				entries.addEntry(IFDEntryFactory.createExtraSamples(isAlphaPremultiplied ? 1
								: 2));
				if (!(toggled)) return;
			}
			entries.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_CMYK));
			if (!(toggled)) return;
		}
		if (bands == 2) {
			if (hasAlpha) {
				entries.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_BLACK_IS_ZERO));
				entries.addEntry(IFDEntryFactory.createExtraSamples(isAlphaPremultiplied ? 1
								: 2));
				if (!(toggled)) return;
			}
			// A two-band image without alpha has no supported interpretation and is rejected with
			// its band count.
			throw new IllegalArgumentException(String.valueOf(messages[0]) + bands);
		}
		if (bands == 1) {
			entries.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_BLACK_IS_ZERO));
			if (!(toggled)) return;
		}
		// Band counts not handled above, such as 5, end here with an exception naming the count.
		throw new IllegalArgumentException(String.valueOf(messages[0]) + bands);
	}

}
