/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam (gone since JDK 7): keeps the quality
 * (0..1) that JPEGImageEncoder hands to javax.imageio's JPEG writer.
 */
package com.sun.image.codec.jpeg;

public class JPEGEncodeParam {

	float m_quality = 0.75f;

	/**
	 * forceBaseline is ignored: the javax.imageio writer always writes baseline JPEG.
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		m_quality = quality;
	}
}
