/*
 * Ignores its option and returns the source wrapped in a HistogrammOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.HistogrammOp;
import com.cytania.reader.pro.options.IProcOption;

public class HistogrammUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        return new HistogrammOp(source);
    }
}
