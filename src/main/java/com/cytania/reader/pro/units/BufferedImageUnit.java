/*
 * Brings a BufferedImageOp from the option into the tiled pipeline by wrapping the input in an
 * IBufferedImageOp; the returned image is that new op object.
 */
package com.cytania.reader.pro.units;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.jb.IBufferedImageOp;
import com.cytania.reader.pro.options.IBufferedImageOption;
import com.cytania.reader.pro.options.IProcOption;

public class BufferedImageUnit extends IProcUnit {
    @Override
    public TiledImage process(IProcOption option, TiledImage image) {
        IBufferedImageOption opt = (IBufferedImageOption) option;
        return new IBufferedImageOp(image, opt.bufferedImageOp);
    }
}
