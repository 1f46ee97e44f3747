/*
 * Casts the option to MoveToOption and returns a MoveToOp built from the source and the option's x
 * and y.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.MoveToOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.MoveToOption;

public class MoveToUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        MoveToOption opt = (MoveToOption) option;
        return new MoveToOp(source, opt.x, opt.y);
    }
}
