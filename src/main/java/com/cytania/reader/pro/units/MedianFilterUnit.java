/*
 * Casts the option to MedianFilterOption and returns a MedianFilterOp built from the source and
 * the option's radius.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.MedianFilterOp;
import com.cytania.reader.pro.options.IProcOption;
import com.cytania.reader.pro.options.MedianFilterOption;

public class MedianFilterUnit extends IProcUnit {

    public TiledImage process(IProcOption option, TiledImage source) {
        MedianFilterOption mopt = (MedianFilterOption) option;
        return new MedianFilterOp(source, mopt.radius);
    }
}
