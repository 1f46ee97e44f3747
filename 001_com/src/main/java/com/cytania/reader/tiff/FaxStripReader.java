/*
 * Decodes CCITT-compressed TIFF strips into packed rows and sends them to the pixel sink one row
 * at a time. The constructor records fill order, compression and strip count. loadImage walks
 * every strip, or, with a region of interest, strips from the first up to the one holding the
 * region's last row. Each loadStrip call reads the strip's raw bytes, decodes them as 1D, T4 or T6
 * for compression codes 2, 3 or 4, and passes the result to sendStrip, which relies on the
 * bytesPerRow value loadStrip set for doSend.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.Sys;

import java.awt.event.ActionListener;
import java.io.EOFException;
import java.io.IOException;

/**
 * Implementation for CCITT fax decoding (1D, T4 and T6)
 * 
 */
class FaxStripReader extends AbstractTiffReader {
	FaxDecoder decoder;
	int fillOrder;
	int compression;
	int t4Options;
	int t6Options;
	int bitsPerRow;
	int stripCount;

	int bytesPerRow;

	public FaxStripReader(RandomAccessRO in, ImageFileDirectory directory, int imageIndex, ActionListener al) {
		super(in, directory, imageIndex, al);
		this.fillOrder = directory.getFillOrder();
		this.compression = directory.getCompression();
		// Clamped to at least 1 so the ceiling division cannot divide by zero; e.g. height 100
		// with 30 rows per strip gives (100+29)/30 = 4 strips.
		int rowsPerStrip = Math.max(1, directory.getRowsPerStrip());
		this.stripCount = (directory.getImageHeight() + rowsPerStrip - 1) / rowsPerStrip;
	}

	protected void loadImage() throws IOException {
		if (roi == null) {
			for (int s = 0; s < stripOffsets.length; s++) {
				loadStrip(s);
			}
		} else {
			int startStrip = 0;
			// Ceiling division of the region's bottom edge, capped by stripCount; e.g. y=10,
			// height=25, 30 rows per strip gives (10+25+29)/30 = 2 strips, starting from strip 0.
			int endStrip = Math.min((roi.y + roi.height + rowsPerStrip - 1) / rowsPerStrip, stripCount);
			for (int s = startStrip; s < endStrip; s++) {
				loadStrip(s);
			}
		}
	}

	void loadStrip(int s) throws IOException {
		// The last strip holds the remaining rows; e.g. height 100 with 30 rows per strip leaves
		// 100 - 3*30 = 10.
		int recHeight = s != stripOffsets.length - 1 ? rowsPerStrip : (imageHeight - (stripOffsets.length - 1)
				* rowsPerStrip);
		int recBitsPerPixel = 0;
		for (int bps : imageFileDirectory.getBitsPerSample()) {
			recBitsPerPixel += bps;
		}
		// Rounded up to whole bytes, so a 1-bit row 1000 pixels wide takes 125 bytes and 1001
		// pixels takes 126.
		bytesPerRow = (this.imageWidth * recBitsPerPixel + 7) / 8;
		bitsPerRow = bytesPerRow * 8;

		// Sized for the decoded strip, independent of the compressed length read below.
		byte[] data = new byte[bytesPerRow * recHeight];
		int dataOffset = this.stripOffsets[s];

		in.seek(dataOffset);
		if (s >= stripByteCounts.length) {
			throw new IOException("No byte count for strip " + s);
		}
		int length = stripByteCounts[s];
		// A strip with no bytes sends no rows at all.
		if (length <= 0) {
			return;
		}
		// Rejects a negative offset or a byte count that would run past the end of the input
		// before any buffer is allocated.
		if (dataOffset < 0 || length > in.length() - dataOffset) {
			throw new EOFException();
		}
		byte[] buf = new byte[length];
		in.readFully(buf);

		// A new decoder per strip, sized to this strip's height.
		decoder = new FaxDecoder(this.fillOrder, this.imageWidth, recHeight);

		try {
			// Decoder errors are printed and not rethrown, so whatever reached data is still sent
			// at the end.
			if (compression == 2) {
				try {
					decoder.decode1D(data, buf, 0, recHeight);

				} catch (Throwable er) {
					er.printStackTrace();
				}

			}
			if (compression == 3) {
				t4Options = imageFileDirectory.getT4Options();
				try {
					decoder.decode2D(data, buf, 0, recHeight, t4Options);
				} catch (Throwable er) {
					er.printStackTrace();

				}
			}
			if (compression == 4) {
				t6Options = imageFileDirectory.getT6Options();
				try {
					decoder.decodeT6(data, buf, 0, recHeight, t6Options);
				} catch (Throwable er) {
					er.printStackTrace();

				}
			}
		} catch (ArrayIndexOutOfBoundsException er) {
			Sys.err.println(s + " " + data.length + " " + buf.length + " " + this.imageWidth);
			er.printStackTrace(Sys.err.getPrintStream());
		}
		// Strip s begins at image row s * rowsPerStrip; x is the region's left edge when a region
		// is set.
		sendStrip(roi == null ? 0 : roi.x, s * rowsPerStrip, recHeight, data);
	}

	protected void sendStrip(int x, int y, int height, byte[] data) {
		doSend(data, x, y, roi == null ? imageWidth : roi.width, height);
	}

	protected void doSend(byte[] data, int x, int y, int width, int height) {
		int i = 0;
		while (i < height) {
			// Each row is sent on its own with bytesPerRow as the scan stride; an index out of
			// range stops sending the remaining rows of the strip.
			int offset = i * bytesPerRow + x;
			try {
				setPixels(x, y + i, width, 1, model, data, offset, bytesPerRow);
			} catch (ArrayIndexOutOfBoundsException th) {
				th.printStackTrace();
				return;
			}
			i++;
		}
	}

}
