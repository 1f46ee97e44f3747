/*
 * Casts the option to MeanFilterOption and returns a MeanFilterOp built from the source and the
 * option's radius.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.MeanFilterOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.MeanFilterOption;

public class MeanFilterUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        MeanFilterOption mopt = (MeanFilterOption) option;
        return new MeanFilterOp(source, mopt.radius);
    }
}
