/*
 * Each operation sets the given ROI on the input image (null selects the whole image), copies that
 * region out with getSubImage, and applies the transform to the copy only; the input keeps the new
 * ROI.
 */
package com.cytania.reader.jpeg.enc;

import java.awt.Rectangle;

public class DCTImageOp {
	public static DCTImage rotate180(DCTImage img, Rectangle roi) {
		img.setROI(roi);
		DCTImage subImage = img.getSubImage();
		subImage.rotate180();
		return subImage;
	}

	public static DCTImage rotate90(DCTImage img, Rectangle roi) {
		img.setROI(roi);
		DCTImage subImage = img.getSubImage();
		subImage.rotate90();
		return subImage;
	}

	public static DCTImage rotate270(DCTImage img, Rectangle roi) {
		img.setROI(roi);
		DCTImage subImage = img.getSubImage();
		subImage.rotate270();
		return subImage;
	}

	public static DCTImage removeColor(DCTImage img, Rectangle roi) {
		img.setROI(roi);
		DCTImage subImage = img.getSubImage();
		subImage.removeColor();
		return subImage;
	}
}
