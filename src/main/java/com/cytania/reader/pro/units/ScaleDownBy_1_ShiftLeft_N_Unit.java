/*
 * Casts the option to ScaleDownBy_1_ShiftLeft_N_Option and returns a ScaleDownBy_1_ShiftLeft_N_Op
 * built from the source and the option's N.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.ScaleDownBy_1_ShiftLeft_N_Op;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.ScaleDownBy_1_ShiftLeft_N_Option;

public class ScaleDownBy_1_ShiftLeft_N_Unit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        ScaleDownBy_1_ShiftLeft_N_Option dopt = (ScaleDownBy_1_ShiftLeft_N_Option) option;
        return new ScaleDownBy_1_ShiftLeft_N_Op(source, dopt.N);
    }
}
