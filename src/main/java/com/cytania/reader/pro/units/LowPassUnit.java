/*
 * Returns a LowPassOp over the source whose alpha comes from the LowPassOption, unlike the fixed
 * 0.2 used by HighPassUnit.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LowPassOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.LowPassOption;

public class LowPassUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        LowPassOption lopt = (LowPassOption) option;
        return new LowPassOp(source, lopt.alpha);
    }
}
