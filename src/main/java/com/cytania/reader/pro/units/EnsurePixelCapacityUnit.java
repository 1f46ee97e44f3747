/*
 * Wraps the input in an EnsurePixelCapacityOp given the option's bitsPerSample; the op, not this
 * unit, acts on that value.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.EnsurePixelCapacityOp;
import com.cytania.reader.pro.options.EnsurePixelCapacityOption;
import com.cytania.reader.pro.options.IProcOption;

public class EnsurePixelCapacityUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        EnsurePixelCapacityOption opt = (EnsurePixelCapacityOption) option;
        return new EnsurePixelCapacityOp(image, opt.bitsPerSample);
    }
}
