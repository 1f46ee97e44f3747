/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (gone since JDK 7): encodes through
 * javax.imageio's JPEG writer with the chosen quality. Images with alpha are written through an RGB
 * copy, and the stream is flushed after each image; the caller closes it.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {

	OutputStream m_out;
	JPEGEncodeParam m_param = new JPEGEncodeParam();

	JPEGImageEncoder(OutputStream dest) {
		m_out = dest;
	}

	/**
	 * The image argument is ignored, and every call returns a fresh param at quality 0.75. The
	 * com.sun codec instead sets up the param for the given image's colour type.
	 */
	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		return new JPEGEncodeParam();
	}

	public void setJPEGEncodeParam(JPEGEncodeParam param) {
		m_param = param;
	}

	public void encode(BufferedImage image) throws IOException {
		BufferedImage rgb = image;
		if (image.getColorModel().hasAlpha()) {
			rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.getGraphics().drawImage(image, 0, 0, null);
		}
		ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(m_param.m_quality);
		ImageOutputStream ios = ImageIO.createImageOutputStream(m_out);
		try {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(rgb, null, null), param);
		} finally {
			writer.dispose();
			ios.close();
		}
		m_out.flush();
	}
}
