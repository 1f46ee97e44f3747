/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec (the JPEG codec of old JDKs, gone since JDK 7):
 * only the factory the editor calls, handing the work to javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {

	private JPEGCodec() {
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream dest) {
		return new JPEGImageEncoder(dest);
	}
}
