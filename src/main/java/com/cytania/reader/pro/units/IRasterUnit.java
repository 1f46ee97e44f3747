/*
 * Casts the option to IRasterOption and hands its rasterOp value, together with the source, to a
 * new IRasterOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.jb.IRasterOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.IRasterOption;

public class IRasterUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        IRasterOption ropt = (IRasterOption) option;
        return new IRasterOp(source, ropt.rasterOp);
    }
}
