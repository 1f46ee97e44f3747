/*
 * Casts the option to IColorConvertOption and builds an IColorConvertOp from the source and the
 * option's src and dst values, so the op can run as a unit.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.jb.IColorConvertOp;
import com.cytania.reader.pro.options.IColorConvertOption;
import com.cytania.reader.pro.options.IProcOption;

/**
 * Wrapper Unit for jb.IColorConvertOp
 */
public class IColorConvertUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        IColorConvertOption opt = (IColorConvertOption) option;
        return new IColorConvertOp(source, opt.src, opt.dst);
    }
}
