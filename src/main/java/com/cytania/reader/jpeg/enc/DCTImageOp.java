/*
 * Each method sets the image's region of interest to the given bounds, takes the sub-image from
 * it, then applies one rotation or color removal to that sub-image and returns it.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.java.geom.IRectangle;

public class DCTImageOp {

	public static DCTImage rotate180(DCTImage img, IRectangle bounds) {
		// The region of interest is set first so that getSubImage covers the given bounds; img
		// keeps this region after the call.
		img.setROI(bounds);
		DCTImage img2 = img.getSubImage();
		img2.rotate180();
		return img2;
	}

	public static DCTImage rotate90(DCTImage img, IRectangle bounds) {
		img.setROI(bounds);
		DCTImage img2 = img.getSubImage();
		img2.rotate90();
		return img2;
	}

	public static DCTImage rotate270(DCTImage img, IRectangle bounds) {
		img.setROI(bounds);
		DCTImage img2 = img.getSubImage();
		img2.rotate270();
		return img2;
	}

	/**
	 * Color removal is applied to the returned sub-image, not called on img itself.
	 */
	public static DCTImage removeColor(DCTImage img, IRectangle bounds) {
		img.setROI(bounds);
		DCTImage img2 = img.getSubImage();
		img2.removeColor();
		return img2;
	}
}
