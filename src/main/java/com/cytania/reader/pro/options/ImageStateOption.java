/*
 * Lazily creates a single ImageStateUnit and shares it. createUnit and getImage both go through
 * that one instance, so the image is read from the unit this option produced.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ImageStateUnit;
import com.cytania.reader.pro.units.TImageRetriever;

public class ImageStateOption extends IProcOption implements TImageRetriever {
	/**
	 * Unlike most options, this returns the same unit on every call.
	 */
	public IProcUnit createUnit() {
        return getUnit();
	}

    ImageStateUnit unit;

    public ImageStateUnit getUnit() {
        if(unit == null){
            unit = new ImageStateUnit();
        }
        return unit;
    }

    public TiledImage getImage() {
        return getUnit().getImage();
    }
}
