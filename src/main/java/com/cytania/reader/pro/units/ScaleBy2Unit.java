/*
 * Ignores its option and returns the source wrapped in a ScaleUpBy2Op.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ScaleUpBy2Op;
import com.cytania.reader.pro.options.IProcOption;

public class ScaleBy2Unit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        return new ScaleUpBy2Op(source);
    }
}
