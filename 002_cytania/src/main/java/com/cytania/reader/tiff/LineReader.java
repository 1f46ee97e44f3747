/*
 * Holds one line as a bit buffer of (bitsPerLine + 7) / 8 bytes, e.g. 216 for 1728 bits. It
 * registers itself as owner.lineWriter before owner.nextLine() runs, and its skipUnits advances
 * rowByteOffset by whole lines instead of moving bitPos.
 */
package com.cytania.reader.tiff;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class LineReader extends BitWriter2 {
	int rowByteOffset;
	ByteArrayInputStream lineStream;
	TiffLineReader owner;

	public LineReader(TiffLineReader owner) throws IOException {
		super(new byte[(owner.bitsPerLine + 7) / 8], owner.bitsPerLine);
		this.owner = owner;
		owner.lineWriter = this;
		lineStream = new LineFeedStream(this);
		owner.nextLine();
	}

	void skipUnits(int count) {
		this.rowByteOffset += (count * buffer.length);
		clearBuffer();
	}

	void clearBuffer() {
		int debug = IFD_Entry.debugLevel;
		lineStream.reset();
		int i = 0;
		do {
			if (debug == 0) {
				if (i < buffer.length) {
				} else {
					break;
				}
			}
			buffer[i] = 0;
			i++;
		} while (debug == 0);
	}
}
