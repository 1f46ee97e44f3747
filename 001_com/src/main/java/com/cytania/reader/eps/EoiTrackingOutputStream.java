/*
 * Passes bytes through to the wrapped stream and watches for 0xFF followed by 0xD9. After that
 * pair is written, the next write throws EndOfImageException. Array writes reach this check
 * because FilterOutputStream writes them one byte at a time.
 */
package com.cytania.reader.eps;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class EoiTrackingOutputStream extends FilterOutputStream {
	boolean endOfImage;
	boolean afterMarkerPrefix;

	public EoiTrackingOutputStream(OutputStream out) {
		super(out);
	}

	public void write(int b) throws IOException {
		if(endOfImage)
			throw new EndOfImageException();
		int value = b & 0xff;
		// 0xFF 0xD9 is the JPEG end-of-image marker
		if(afterMarkerPrefix && value == 0xd9)
			endOfImage = true;
		// Only the previous byte matters, so the flag is reset by every byte.
		afterMarkerPrefix = (value == 0xff && EPSReader.controlFlag == 0);
		super.write(b);
	}
}
