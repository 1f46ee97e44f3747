/*
 * Keeps another TImageRetriever and lazily creates one ImageSwithUnit. createUnit returns that
 * shared unit each time. Because the option is itself a TImageRetriever, getImage reads from the
 * same unit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ImageSwithUnit;
import com.cytania.reader.pro.units.TImageRetriever;

public class ImageSwithOption extends IProcOption implements TImageRetriever {
	/**
	 * Stored as given; may be another ImageSwithOption.
	 */
	public final TImageRetriever imageStateOption;

	public ImageSwithOption(TImageRetriever imageStateOption) {
		this.imageStateOption = imageStateOption;
	}

	@Override
	public IProcUnit createUnit() {
        return getUnit();
	}

    ImageSwithUnit unit;

    /**
     * Created on first use; later calls return the same instance.
     */
    public ImageSwithUnit getUnit() {
        if(unit == null){
            unit = new ImageSwithUnit();
        }
        return unit;
    }

    public TiledImage getImage() {
        return getUnit().getImage();
    }

}
