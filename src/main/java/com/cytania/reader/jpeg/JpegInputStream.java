/*
 * An input stream that forwards every read to the current StreamReader, which starts as dataState;
 * createException maps a marker code to an exception object, first reading the marker's data for
 * header-type markers. A caller can store an exception in pendingException and collect it once
 * through getException.
 */
package com.cytania.reader.jpeg;

import com.cytania.reader.marker.Marker;
import com.cytania.reader.marker.MarkerFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder input.<br/>
 */

public class JpegInputStream extends InputStream {

	public final InputStream in;

	/**
	 * Starts at the constructor's offset and grows by each marker length read in createException.
	 */
	long position;
	MarkerFactory markerFactory = new MarkerFactory();

	IOException pendingException;

	StreamReader dataState = new UnstuffingReader(this);
	StreamReader markerState = new ErrorReader(this);
	/**
	 * Reader that currently serves read requests.
	 */
	StreamReader currentState;

	public JpegInputStream(long offset, InputStream in) {
		this.in = in;
		position = offset;
		currentState = dataState;
	}

	@Override
	public final int read() throws IOException {
		return currentState.read();
	}

	/**
	 * Returns the pending exception and clears it, so a second call returns null until another one
	 * is stored.
	 */
	public IOException getException() {
		IOException ex = pendingException;
		if (ex != null) {
			pendingException = null;
		}
		return ex;
	}

	/**
	 * Returns the exception instead of throwing it; an IOException can still escape while marker
	 * data is read.
	 */
	final IOException createException(int marker) throws IOException {
		IOException ex = null;

		switch (marker) {
		/*
		 * Markers followed by marker data, which is read here.
		 */
		/*
		 * Frame markers, DHT and DAC.
		 */
		case 192:
		case 193:
		case 194:
		case 195:
		case 196:
		case 197:
		case 198:
		case 199:
		case 201:
		case 202:
		case 203:
		case 204:
		case 205:
		case 206:
		case 207:
			/*
			 * SOI, SOS, DQT, DRI and DHP.
			 */
		case 216:
		case 218:
		case 219:
		case 221:
		case 222:
			/*
			 * APP markers.
			 */
		case 224:
		case 225:
		case 226:
		case 227:
		case 228:
		case 229:
		case 230:
		case 231:
		case 232:
		case 233:
		case 234:
		case 235:
		case 236:
		case 237:
		case 238:
		case 239:
			/*
			 * Comment.
			 */
		case 254: {
			// Marker data is read straight from the underlying stream in, not through
			// currentState.
			Marker m = markerFactory.createMarker(marker, in);
			m.readMarker();
			position += m.getLength();
			ex = new MarkerFoundException(m);
		}
			break;
			/*
			 * RST markers.
			 */
		case 208:
		case 209:
		case 210:
		case 211:
		case 212:
		case 213:
		case 214:
		case 215:
			ex = new RestartException();

			break;
			/*
			 * EOI.
			 */
		case 217:
			ex = new ImageEndException();

			break;
			/*
			 * DNL.
			 */
		case 220:
			ex = new ScanEndException();
			break;
		default:
			/*
			 * Unknown marker.
			 */
			ex = new BadFormatException(Integer.toHexString(marker));

			break;
		}

		return ex;
	}

	@Override
	public final int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public final int read(byte[] b, int off, int len) throws IOException {
		// Bulk reads use the same current reader as single-byte reads.
		return currentState.read(b, off, len);
	}
}
