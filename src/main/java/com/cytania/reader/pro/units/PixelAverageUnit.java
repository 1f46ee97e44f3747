/*
 * Casts the option to PixelAverageOption and combines the source with the option's timage through
 * a PixelAverageOp weighted by alpha.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.PixelAverageOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.PixelAverageOption;

public class PixelAverageUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        PixelAverageOption opt = (PixelAverageOption) option;
        return new PixelAverageOp(source, opt.timage, opt.alpha);
    }
}
