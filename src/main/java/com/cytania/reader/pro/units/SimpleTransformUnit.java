/*
 * Applies a SimpleTransformOp when a SimpleTransformOption is given, and otherwise returns the
 * source unchanged.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SimpleTransformOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.SimpleTransformOption;

public class SimpleTransformUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        SimpleTransformOption opt = (SimpleTransformOption) option;
        // Casting null succeeds in Java, so a null option reaches this check and yields the
        // untouched source.
        if (opt != null) {
            return new SimpleTransformOp(source, opt);
        }
        return source;
    }
}
