/*
 * Gives MarkerFactory a creator that turns the marker found at the given input offset into a
 * TLMMarker read from that input.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.MarkerFactory;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class TLMMarkerCreator extends MarkerFactory.MarkerCreator {

	@Override
	public Marker createMarker(RandomAccessInput ro, long offset) throws IOException {
		return new TLMMarker(ro, offset);
	}

}
