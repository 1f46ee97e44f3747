/*
 * Reads EPS image data through the input ro taken from ImageData. saveJPEG decodes hex or ASCII85
 * text back to bytes and copies them to the destination until the JPEG end is detected.
 * createDecoder uses ImageData's JPEG reader when one is present and falls back to
 * EPSImageDataDecoder. Both seek ro to 0 first, so either may run first.
 */
package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.IRProxy;
import com.cytania.reader.ImageReader;
import com.cytania.reader.chars.BCharSequence;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.io.HexInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Data reader for EPS images
 */
public class ImageDataReader extends ImageReader {
	public final ImageData imageData;

	public ImageDataReader(ImageData imageData) {
		super(imageData.imageInfo);
		this.imageData = imageData;
		ro = imageData.ro;
	}

	/**
	 * save as JPEG. truncate all non JPEG specific data if any
	 */
	public boolean saveJPEG(IOParameterBlock param) throws IOException {
		// A nonzero control flag ends the copy after the first chunk.
		int d = EPSPixelConverterFactory.controlFlag;
		ro.seek(0);
		byte data[] = new byte[20];
		// Only the first line, read into a 20-byte buffer, is used to test for the hex magic in
		// its first four bytes.
		ro.readByteLine(data);
		BCharSequence seq = new BCharSequence(data);
		InputStream stream = null;
		if (seq.subSequence(0, 4).equals(ImageData.hexMagic)) {
			ro.seek(0);
			stream = new HexInputStream(new RandomAccessInputStream(ro, 0));
		} else if (imageData.format > 2) {
			ro.seek(0);
			stream = ImageData.openAscii85Stream(ro);
		}

		if (stream != null) {
			OutputStream out = param.getDestinationStream().createOutputStream(0);
			JpegEndDetectingOutputStream stream2 = new JpegEndDetectingOutputStream(out);
			try {
				byte buff[] = new byte[4096];
				int length;
				while ((length = stream.read(buff)) > 0) {
					stream2.write(buff, 0, length);
					if (d != 0)
						break;
				}
				// Reports whether the end-detecting stream saw the JPEG end before the input ran
				// out.
				return stream2.endReached;
			} catch (StopWriteException ex) {
				return true;
			} finally {
				IOutils.closeStream(stream2);
			}
		}
		return false;
	}

	@Override
	public int getEndian() {
		return 19789;
	}

	@Override
	protected ImageDecoder createDecoder(IRectangle param) throws IOException {
		try {
			// A JpegReader, when present, decodes through IRProxy in place of the EPS decoder.
			JpegReader reader = imageData.getJpegReader();
			if (reader != null) {
				ImageDecoder decoder = new IRProxy(reader).createDecoder(param);
				return decoder;
			}
			ro.seek(0);
			EPSImageDataDecoder decoder = new EPSImageDataDecoder(this, param.x, param.y, param.width, param.height);
			return decoder;
		} catch (IOException ex) {
			Debug.print(ex);
		}

		return null;
	}

	@Override
	public void close() {
		IOutils.closeStream(ro);
	}

}
