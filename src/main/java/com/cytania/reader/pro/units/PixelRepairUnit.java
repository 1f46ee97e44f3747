/*
 * Casts the option to PixelRepairOption and passes its threshold, radius and type, with the
 * source, to a new PixelRepairOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.PixelRepairOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.PixelRepairOption;

public class PixelRepairUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        PixelRepairOption opt = (PixelRepairOption) option;
        return new PixelRepairOp(source, opt.threshold, opt.radius, opt.type);
    }
}
