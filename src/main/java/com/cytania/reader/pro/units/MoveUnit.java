/*
 * Casts the option to MoveOption and returns a MoveOp built from the source and the option's x and
 * y.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.MoveOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.MoveOption;

public class MoveUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        MoveOption opt = (MoveOption) option;
        return new MoveOp(source, opt.x, opt.y);
    }
}
