/*
 * Casts the option to RubberStampOption and passes the whole option object, with the source, to a
 * new RubberStampOp.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.RubberStampOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.RubberStampOption;

public class RubberStampUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        RubberStampOption opt = (RubberStampOption) option;
        return new RubberStampOp(source, opt);
    }
}
