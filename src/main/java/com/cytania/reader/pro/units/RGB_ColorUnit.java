/*
 * Casts the option to RGB_ColorOption and returns an RGB_ColorOp built from the source and the
 * option's src and dst.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.RGB_ColorOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.RGB_ColorOption;

public class RGB_ColorUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        RGB_ColorOption opt = (RGB_ColorOption) option;
        return new RGB_ColorOp(source, opt.src, opt.dst);
    }

}
