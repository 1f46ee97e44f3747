/*
 * Casts the option to ICC_ColorConvertOption and returns an ICC_ColorConvertOp built from the
 * source and the option's srcCS and dstCS.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ICC_ColorConvertOp;
import com.cytania.reader.pro.options.ICC_ColorConvertOption;
import com.cytania.reader.pro.options.IProcOption;

public class ICC_ColorConvertUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        // Passing any other option type throws ClassCastException here.
        ICC_ColorConvertOption opt = (ICC_ColorConvertOption) option;
        return new ICC_ColorConvertOp(source, opt.srcCS, opt.dstCS);
    }
}
