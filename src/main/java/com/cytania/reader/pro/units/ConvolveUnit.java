/*
 * Applies a convolution by wrapping the input in a ConvolveOp built from the option's m; the
 * option must be a ConvolveOption.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ConvolveOp;
import com.cytania.reader.pro.options.ConvolveOption;
import com.cytania.reader.pro.options.IProcOption;

public class ConvolveUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        ConvolveOption opt = (ConvolveOption) option;
        return new ConvolveOp(image, opt.m);
    }
}
