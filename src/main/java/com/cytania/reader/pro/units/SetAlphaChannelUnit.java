/*
 * Casts the option to SetAlphaChannelOption and passes the whole option object, with the source,
 * to a new SetAlphaChannelOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SetAlphaChannelOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.SetAlphaChannelOption;

public class SetAlphaChannelUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        SetAlphaChannelOption opt = (SetAlphaChannelOption) option;
        return new SetAlphaChannelOp(source, opt);
    }
}
