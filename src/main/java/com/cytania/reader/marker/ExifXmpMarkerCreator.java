/*
 * Picks the marker subclass for a segment: it reads the first 12 bytes at the offset, builds an
 * ExifApp1 when ExifApp1.isExif accepts them, and otherwise builds an XmpApp1.
 */
package com.cytania.reader.marker;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class ExifXmpMarkerCreator extends MarkerFactory.MarkerCreator {

	/**
	 * @see com.cytania.reader.marker.MarkerFactory.MarkerCreator#createMarker(com.cytania.uio.RandomAccessInput, long)
	 */
	public Marker createMarker(RandomAccessInput ro, long offset) throws IOException {
		byte[] buffer = new byte[12];
		ro.seek(offset);
		ro.readFully(buffer);
		if (ExifApp1.isExif(buffer)) {
			return new ExifApp1(ro, offset);
		} else {
			return new XmpApp1(ro, offset);
		}
	}

}
