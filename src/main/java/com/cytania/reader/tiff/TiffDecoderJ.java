/*
 * Decodes JPEG-compressed TIFF strips or tiles with a baseline JPEG decoder. When the directory
 * supplies shared JPEG tables, they are parsed once into markers. Those markers are passed with
 * every block's stream, so each block can be decoded with them.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.jpeg.BaselineDecoder;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.marker.JpegMetadataReader;
import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.blob.Blob;

import java.io.IOException;

public class TiffDecoderJ extends TiffDecoder {

	byte[] jpegTables;
	/**
	 * Stays null when no JPEG tables were given.
	 */
	Marker[] markers;

	public TiffDecoderJ(IFDReader reader, int width, int height, int type, int subsamples, byte[] jpegTables) throws IOException {
		super(reader, width, height, type, subsamples);
		this.jpegTables = jpegTables;
		if (jpegTables != null) {
			JpegMetadataReader markerReader = new JpegMetadataReader(new IOParameterBlock(jpegTables).getSourceStream());
			this.markers = markerReader.getMarkers();
		}
	}

	@Override
	protected byte[] decompress(Blob blob, int blockHeight, int scanline, int size) {
		// The output buffer size is fixed before decoding; a failed decode still returns it.
		byte[] buf = new byte[scanline * size * samplesPerPixel];
		try {
			RandomAccessInput stream = new UIOStreamBuilder(blob).create();
			IOParameterBlock ioPb = new IOParameterBlock(stream);
			// The shared table markers accompany each block's own stream.
			JpegFile file = new JpegFile(ioPb, markers);
			JpegReader imageReader = (JpegReader) file.getImageReader(0);
			BaselineDecoder decoder = new BaselineDecoder(ioPb, imageReader, null);
			decoder.decodeFrame(buf);
		} catch (IOException e) {
			// Errors are logged and not rethrown, so the caller receives the buffer as far as it
			// was filled.
			Debug.error(e);
		}
		return buf;
	}
}
