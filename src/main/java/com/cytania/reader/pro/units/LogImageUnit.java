/*
 * Casts the option to LogImageOption and returns a LogImageOp over the source, using the option's
 * base.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LogImageOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.LogImageOption;

public class LogImageUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        LogImageOption lopt = (LogImageOption) option;
        return new LogImageOp(source, lopt.base);
    }
}
