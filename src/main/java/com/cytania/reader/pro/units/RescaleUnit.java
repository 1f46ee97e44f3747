/*
 * Casts the option to RescaleOption and passes the whole option object, with the source, to a new
 * RescaleOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.RescaleOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.RescaleOption;

public class RescaleUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        RescaleOption opt = (RescaleOption) option;
        return new RescaleOp(source, opt);
    }
}
