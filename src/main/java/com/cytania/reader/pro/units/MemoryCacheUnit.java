/*
 * Ignores its option and returns the source wrapped in a MemoryCacheOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.MemoryCacheOp;
import com.cytania.reader.pro.options.IProcOption;

public class MemoryCacheUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        return new MemoryCacheOp(source);
    }
}
