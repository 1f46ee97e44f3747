/*
 * Fallback creator that wraps the segment at the given offset in a plain Marker, without reading
 * or checking any bytes itself.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class GenericMarkerCreator extends MarkerFactory.MarkerCreator {

	/**
	 * @see com.cytania.reader.marker.MarkerFactory.MarkerCreator#createMarker(com.cytania.uio.RandomAccessInput, long)
	 */
	public Marker createMarker(RandomAccessInput ro, long offset) throws IOException {
		return new Marker(ro, offset);
	}
}
