/*
 * Unlike units that wrap their input in a new op, this one returns the very instance it was given,
 * after calling addInsets on it.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.ExtendBordersOption;
import com.cytania.reader.pro.options.IProcOption;

/**
 * Adds the option's insets to the given TiledImage.
 */
public class ExtendBordersUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        ExtendBordersOption opt = (ExtendBordersOption) option;
        image.addInsets(opt.insets);
        return image;
    }
}
