/*
 * Wraps the input in an AffineTransformOp built from the option's affineTransform.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.AffineTransformOp;
import com.cytania.reader.pro.options.AffineTransformOption;
import com.cytania.reader.pro.options.IProcOption;

import java.awt.geom.NoninvertibleTransformException;

public class AffineTransformUnit extends IProcUnit {
	@Override
	public TiledImage process(IProcOption option, TiledImage image) {
		AffineTransformOption opt = (AffineTransformOption) option;
		try {
			return new AffineTransformOp(image, opt.affineTransform);
		} catch (NoninvertibleTransformException e) {
			e.printStackTrace();
			return image;
		}
	}
}
