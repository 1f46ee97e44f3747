/*
 * Reads 12 bytes at the offset and tests them, from index 0, against JFIF first and then JFXX; the
 * first match picks the subclass, and a segment matching neither becomes a plain Marker.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class JfifJfxxMarkerCreator extends MarkerFactory.MarkerCreator {

	/**
	 * @see com.cytania.reader.marker.MarkerFactory.MarkerCreator#createMarker(com.cytania.uio.RandomAccessInput, long)
	 */
	public Marker createMarker(RandomAccessInput ro, long offset) throws IOException {
		byte[] buffer = new byte[12];
		ro.seek(offset);
		ro.readFully(buffer);
		if (JFIFApp0.isJFIF(buffer, 0)) {
			return new JFIFApp0(ro, offset);
		} else if (JFXXApp0.isJFXX(buffer, 0)) {
			return new JFXXApp0(ro, offset);
		} else {
			return new Marker(ro, offset);
		}
	}
	

}
