/*
 * Returns a ClipValuesOp over the input using the ranges from the option's getRanges; the option
 * must be a ClipValuesOption.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ClipValuesOp;
import com.cytania.reader.pro.options.ClipValuesOption;
import com.cytania.reader.pro.options.IProcOption;

public class ClipValuesUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        ClipValuesOption opt = (ClipValuesOption) option;
        return new ClipValuesOp(image, opt.getRanges());
    }

}
