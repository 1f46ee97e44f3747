/*
 * Reads 16 bytes at the offset and builds an ICCApp2 when ICCApp2.isICCApp2 accepts them; any
 * other segment becomes a plain Marker, so the check itself rejects nothing.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class IccApp2MarkerCreator extends MarkerFactory.MarkerCreator {

	/**
	 * @see com.cytania.reader.marker.MarkerFactory.MarkerCreator#createMarker(com.cytania.uio.RandomAccessInput, long)
	 */
	public Marker createMarker(RandomAccessInput ro, long offset) throws IOException {
		byte[] buffer = new byte[16];
		ro.seek(offset);
		ro.readFully(buffer);
		if (ICCApp2.isICCApp2(buffer)) {
			return new ICCApp2(ro, offset);
		} else {
			return new Marker(ro, offset);
		}
	}
}
